package com.bellalix.maidassemblyline.handmade.mortar;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * Per-maid data keys of the two mortar tasks.
 */
public final class MortarTaskData {
    /**
     * These fields are not final and not set here, so they are null until assigned.
     */
    public static TaskDataKey<MortarData> MORTAR;
    public static TaskDataKey<MortarData> CRUSHER_MORTAR;

    private MortarTaskData() {
    }
}
