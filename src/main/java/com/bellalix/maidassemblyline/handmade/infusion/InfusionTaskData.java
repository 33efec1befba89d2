/*
 * Holds the TaskDataKey under which a maid's InfusionData is stored for the infusion gun task.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * 枪灌注女仆的 {@link TaskDataKey}，数据见 {@link InfusionData}。
 */
public final class InfusionTaskData {

    public static TaskDataKey<InfusionData> INFUSION;

    private InfusionTaskData() {
    }
}
