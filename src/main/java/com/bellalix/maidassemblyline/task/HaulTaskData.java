package com.bellalix.maidassemblyline.task;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * The haul task's entity-data keys.
 */
public final class HaulTaskData {

    /** The haul settings stored on the maid. */
    public static TaskDataKey<HaulData> HAUL;

    /** The haul mode stored on the maid. */
    public static TaskDataKey<HaulModeData> MODE;

    /**
     * Only a holder for the static keys, so it is never constructed.
     */
    private HaulTaskData() {
    }
}
