/*
 * Stands a seated mortar maid up when her mortar task has an errand whose chest lies within her
 * leash for the task's kind. The base class checks that the task is ours first and reuses each
 * sample for twenty ticks.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.handmade.mortar.MortarRoute;
import com.bellalix.maidassemblyline.handmade.mortar.MortarTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.server.level.ServerLevel;

public class MortarStandUpTask extends MaidWakeStandUpTask {
    @Override
    protected boolean taskIsOurs(EntityMaid maid) {
        return maid.getTask() instanceof MortarTask;
    }

    @Override
    protected boolean sampleWork(ServerLevel level, EntityMaid maid) {
        // The cast holds because the inherited check calls taskIsOurs before sampling.
        MortarTask task = (MortarTask) maid.getTask();
        MortarRoute.Errand errand = MortarRoute.errand(level, maid, task.kind());
        return errand != null && MortarRoute.inLeash(maid, task.kind(), errand.chest());
    }
}
