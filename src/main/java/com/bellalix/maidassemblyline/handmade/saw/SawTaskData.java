package com.bellalix.maidassemblyline.handmade.saw;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * The task data key under which a maid keeps her saw data.
 */
public final class SawTaskData {

    /**
     * This is not final and is left null here, so it must be assigned before any use.
     */
    public static TaskDataKey<SawData> SAW;

    private SawTaskData() {
    }
}
