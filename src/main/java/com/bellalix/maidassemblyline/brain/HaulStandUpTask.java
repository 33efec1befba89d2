/*
 * Adapts MaidWakeStandUpTask to hauling maids by answering its two hooks: one checks for a
 * HaulTask, the other asks HaulOperations whether a job exists.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.create.HaulOperations;
import com.bellalix.maidassemblyline.task.HaulTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.server.level.ServerLevel;

public class HaulStandUpTask extends MaidWakeStandUpTask {

    /**
     * Reads the maid's current task each call, so a maid switched off hauling stops matching.
     */
    @Override
    protected boolean taskIsOurs(EntityMaid maid) {
        return maid.getTask() instanceof HaulTask;
    }

    @Override
    protected boolean sampleWork(ServerLevel level, EntityMaid maid) {
        return HaulOperations.hasJob(level, maid);
    }
}
