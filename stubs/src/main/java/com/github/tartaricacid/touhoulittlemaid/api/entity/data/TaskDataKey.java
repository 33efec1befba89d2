// Stand-in for TLM 1.20.1 api.entity.data.TaskDataKey: a registered per-maid task-data slot (id + codec).
package com.github.tartaricacid.touhoulittlemaid.api.entity.data;

import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceLocation;

public final class TaskDataKey<T> {
    private final ResourceLocation key;
    private final Codec<T> codec;

    public TaskDataKey(ResourceLocation key, Codec<T> codec) {
        this.key = key;
        this.codec = codec;
    }

    public ResourceLocation getKey() {
        return key;
    }

    public Codec<T> getCodec() {
        return codec;
    }

    @Override
    public String toString() {
        return "TaskDataKey[" + key + "]";
    }
}
