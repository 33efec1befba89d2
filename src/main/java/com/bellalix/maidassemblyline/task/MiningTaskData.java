/*
 * Uninstantiable holder for the key that stores a maid's MiningData.
 */
package com.bellalix.maidassemblyline.task;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * The {@link MiningTask}'s entity-data key.
 */
public final class MiningTaskData {

    /**
     * Not final, so it reads null until assigned.
     */
    public static TaskDataKey<MiningData> MINING;

    private MiningTaskData() {
    }
}
