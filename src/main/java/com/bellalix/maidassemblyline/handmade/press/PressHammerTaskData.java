package com.bellalix.maidassemblyline.handmade.press;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * Per-maid data for the press hammer: the site she stands at and the supply she
 * refills from.
 */
public final class PressHammerTaskData {

    /**
     * Not final, and null until assigned. Any read before that gets null.
     */
    public static TaskDataKey<PressHammerData> PRESS_HAMMER;

    private PressHammerTaskData() {
    }
}
