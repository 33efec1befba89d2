/*
 * Binds the wake-check stand-up to the single-block task: sampling only happens for a maid running
 * SingleBlockTask, and its result is reused for twenty ticks.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.task.SingleBlockTask;
import com.bellalix.maidassemblyline.util.SingleBlockRoute;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.server.level.ServerLevel;

/**
 * Stands a single-block maid up while she has an errand pending.
 */
public class SingleBlockStandUpTask extends MaidWakeStandUpTask {
    @Override
    protected boolean taskIsOurs(EntityMaid maid) {
        return maid.getTask() instanceof SingleBlockTask;
    }

    @Override
    protected boolean sampleWork(ServerLevel level, EntityMaid maid) {
        // Any pending errand counts, whether supply or deposit; the cached answer is cleared once
        // she stands.
        return SingleBlockRoute.errand(level, maid) != null;
    }
}
