/*
 * Tells the shared wake-and-stand-up logic when a maid on the packing task should get up: when she
 * holds a package or a site is ready to pack.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.create.PackOperations;
import com.bellalix.maidassemblyline.task.PackTask;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.server.level.ServerLevel;

/**
 * 打包任务的起身判定：身上有包或场地可以打包时就该起来干活。
 */
public class PackStandUpTask extends MaidWakeStandUpTask {
    @Override
    protected boolean taskIsOurs(EntityMaid maid) {
        return maid.getTask() instanceof PackTask;
    }

    @Override
    protected boolean sampleWork(ServerLevel level, EntityMaid maid) {
        // 身上有包要接着送；或者有场地可以打包
        return MaidPack.carriedPackage(maid) != null
                || PackOperations.siteReadyToPack(level, maid, MaidPack.minStock(maid)).isPresent();
    }
}
