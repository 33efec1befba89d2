/*
 * Static key for a maid's StirringData; non-final and null until something assigns it.
 */
package com.bellalix.maidassemblyline.handmade.stirring;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

public final class StirringTaskData {
    private StirringTaskData() {
    }

    public static TaskDataKey<StirringData> STIRRING;
}
