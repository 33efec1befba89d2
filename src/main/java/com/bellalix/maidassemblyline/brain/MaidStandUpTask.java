package com.bellalix.maidassemblyline.brain;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.Behavior;

/**
 * The stand-up half of a work post: stands a maid we seated once the
 * subclass says she has reason to.
 */
abstract class MaidStandUpTask extends Behavior<EntityMaid> {
    protected MaidStandUpTask() {
        // With no memory conditions given, the start check below is the only gate on this
        // behaviour.
        super(ImmutableMap.of());
    }

    @Override
    protected final boolean m_6114_(ServerLevel level, EntityMaid maid) {
        // The seated-by-us test runs first, so the subclass is never asked about a maid this post
        // did not seat.
        return AssemblyDuty.seatedByUs(maid) && shouldStandUp(level, maid);
    }

    /** True when the maid should leave her seat now. */
    protected abstract boolean shouldStandUp(ServerLevel level, EntityMaid maid);


    @Override
    protected final boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        // One-shot: all the work is done in start.
        return false;
    }

    @Override
    protected final void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        AssemblyDuty.standUp(maid);
        // Runs after standUp, so each post's follow-up always comes after the stand-up, never in
        // place of it.
        afterStandUp(level, maid);
    }

    /** Whatever the post still owes the maid once she is up. */
    protected abstract void afterStandUp(ServerLevel level, EntityMaid maid);
}
