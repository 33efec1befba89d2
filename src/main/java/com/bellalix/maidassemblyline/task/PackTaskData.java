/*
 * Uninstantiable holder for the key that stores a maid's PackData.
 */
package com.bellalix.maidassemblyline.task;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * The {@link PackTask}'s entity-data key.
 */
public final class PackTaskData {

    /**
     * Not final, so it reads null until assigned.
     */
    public static TaskDataKey<PackData> PACK;

    private PackTaskData() {
    }
}
