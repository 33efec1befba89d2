package com.bellalix.maidassemblyline.task;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Shared behaviour of this add-on's tasks.
 */
public interface DutyTask extends IMaidTask {
    /**
     * Whether this task has the maid carry packages.
     */
    default boolean carriesPackages() {
        // Among these tasks, only HaulTask returns true.
        return false;
    }

    /**
     * The maid's home spot for this task, or {@code null} where the task has none.
     */
    @Nullable
    default BlockPos homePoint(EntityMaid maid) {
        // The default is null, so every caller must handle a null result.
        return null;
    }
}
