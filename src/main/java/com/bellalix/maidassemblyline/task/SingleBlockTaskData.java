package com.bellalix.maidassemblyline.task;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/** Task data key holding the maid's {@link SingleBlockData}. */
public final class SingleBlockTaskData {

    /**
     * Not final, so it starts null and must be assigned before any read.
     */
    public static TaskDataKey<SingleBlockData> SINGLE_BLOCK;

    private SingleBlockTaskData() {
    }
}
