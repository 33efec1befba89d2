// Stand-in for TLM 1.20.1 api.entity.data.TaskDataKey: a registered per-maid task-data slot (the host keeps task data unsaved, so only its id).
package com.github.tartaricacid.touhoulittlemaid.api.entity.data;

import net.minecraft.resources.ResourceLocation;

public final class TaskDataKey<T> {
    private final ResourceLocation key;

    public TaskDataKey(ResourceLocation key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "TaskDataKey[" + key + "]";
    }
}
