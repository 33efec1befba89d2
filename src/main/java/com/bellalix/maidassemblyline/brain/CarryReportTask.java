/*
 * While the maid's task carries packages, this behavior, which has no time limit, stows and syncs
 * her carried items every tick, and it stops as soon as the task no longer carries packages.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidCarry;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.Behavior;

/**
 * 女仆的任务携带包裹期间，每 tick 收好并同步携带物。
 */
public final class CarryReportTask extends Behavior<EntityMaid> {
    public CarryReportTask() {
        super(ImmutableMap.of(), Integer.MAX_VALUE);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        return MaidCarry.carriesPackages(maid.getTask());
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        return MaidCarry.carriesPackages(maid.getTask());
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Stowing runs before syncing, so the synced state already includes the stowed items.
        MaidCarry.stow(maid);
        MaidCarry.sync(maid);
    }
}
