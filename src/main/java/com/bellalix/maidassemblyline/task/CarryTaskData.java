package com.bellalix.maidassemblyline.task;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/** Task data key of the maid's carried package counts, see {@link CarryData}. */
public final class CarryTaskData {
    /**
     * Stays null until AssemblyMaidExtension.registerTaskData assigns it.
     */
    public static TaskDataKey<CarryData> CARRY;

    private CarryTaskData() {}
}
