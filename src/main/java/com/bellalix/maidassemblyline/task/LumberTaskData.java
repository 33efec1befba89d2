/*
 * Uninstantiable holder for the key that stores a maid's LumberData.
 */
package com.bellalix.maidassemblyline.task;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * The {@link LumberTask}'s entity-data key.
 */
public final class LumberTaskData {

    /**
     * Not final, so it reads null until assigned.
     */
    public static TaskDataKey<LumberData> LUMBER;

    private LumberTaskData() {
    }
}
