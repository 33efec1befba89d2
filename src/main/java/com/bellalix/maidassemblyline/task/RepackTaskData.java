/*
 * Uninstantiable holder for the key that stores a maid's RepackData.
 */
package com.bellalix.maidassemblyline.task;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * The {@link RepackTask}'s entity-data key.
 */
public final class RepackTaskData {

    /**
     * Not final, so it reads null until assigned.
     */
    public static TaskDataKey<RepackData> REPACK;

    private RepackTaskData() {
    }
}
