/*
 * Tells the shared wake-and-stand-up logic when a maid on the repacking task should get up: when
 * she carries anything, or a site or the ground holds packages ready to repack.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.create.RepackOperations;
import com.bellalix.maidassemblyline.task.RepackMode;
import com.bellalix.maidassemblyline.task.RepackTask;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidRepack;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.server.level.ServerLevel;

/**
 * 重新打包任务的起身判定：身上有东西、场地或脚下有可以重新打包的包时就该起来干活。
 */
public class RepackStandUpTask extends MaidWakeStandUpTask {
    @Override
    protected boolean taskIsOurs(EntityMaid maid) {
        return maid.getTask() instanceof RepackTask;
    }

    @Override
    protected boolean sampleWork(ServerLevel level, EntityMaid maid) {
        // 身上有东西：接着干；场地或脚下有可重新打包的：开动
        RepackMode mode = MaidRepack.mode(maid);
        int minPackages = MaidRepack.minPackages(maid);
        boolean cleanEmpty = MaidRepack.cleanEmpty(maid);
        // The checks short-circuit in order, so the ground scan runs only when she carries nothing
        // and no site is ready.
        return MaidCarry.count(maid) > 0
                || RepackOperations.siteReadyToRepack(level, maid, mode, minPackages, cleanEmpty).isPresent()
                || RepackOperations.groundReadyToRepack(level, maid, mode, minPackages, cleanEmpty);
    }
}
