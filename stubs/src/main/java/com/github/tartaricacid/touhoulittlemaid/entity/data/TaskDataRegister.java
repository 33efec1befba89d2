// Stand-in for TLM 1.20.1 entity.data.TaskDataRegister: registry of per-maid task-data keys and their codecs.
package com.github.tartaricacid.touhoulittlemaid.entity.data;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.mojang.serialization.Codec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class TaskDataRegister {
    private static final Map<ResourceLocation, TaskDataKey<?>> KEYS = new LinkedHashMap<>();

    /**
     * The codec is ignored and only the id goes into the key, unlike TLM, which keeps the codec
     * with the key to write the data to her NBT.
     */
    public <T> TaskDataKey<T> register(ResourceLocation key, Codec<T> codec) {
        if (KEYS.containsKey(key)) {
            throw new IllegalArgumentException("Task data key already registered: " + key);
        }
        TaskDataKey<T> dataKey = new TaskDataKey<>(key);
        KEYS.put(key, dataKey);
        return dataKey;
    }

    /** Host: every registered key, in registration order. */
    public static Map<ResourceLocation, TaskDataKey<?>> getKeys() {
        return Collections.unmodifiableMap(KEYS);
    }
}
