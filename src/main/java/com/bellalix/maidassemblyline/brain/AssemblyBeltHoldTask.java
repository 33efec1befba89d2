/*
 * A brain behavior that keeps calling AssemblyOperations.holdBeltItem on every tick while the maid
 * stands at her bound station. The start check and the continue check are the same test. The
 * behavior therefore stops as soon as she loses her station binding or moves away from it.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.Behavior;

/**
 * Keeps her belt item held for as long as she stands at her bound station.
 */
public class AssemblyBeltHoldTask extends Behavior<EntityMaid> {

    /**
     * It has no memory requirements, and its maximum duration is Integer.MAX_VALUE, so only the
     * continue check ends it.
     */
    public AssemblyBeltHoldTask() {
        super(ImmutableMap.of(), Integer.MAX_VALUE);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        return station(maid) != null;
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        return station(maid) != null;
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        // The station is read again on every tick, because the binding can change between the
        // continue check and the tick.
        BlockPos station = MaidStation.get(maid);
        if (station != null)
            AssemblyOperations.holdBeltItem(level, maid, station);
    }

    /**
     * Gives the bound station only while she is at it, and null otherwise.
     */
    private static BlockPos station(EntityMaid maid) {
        BlockPos station = MaidStation.get(maid);
        return station != null && MaidStation.isAt(maid, station) ? station : null;
    }
}
