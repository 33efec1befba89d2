/*
 * This generic behavior has no time limit and runs while the maid is at the site returned by the
 * given station function. On every tick it hands that site to a Hold callback, which works the
 * belt.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.Behavior;

import org.jetbrains.annotations.Nullable;

/**
 * 女仆待在手作站点上时，每 tick 调用 {@link Hold} 处理传送带。
 */
public class HandmadeBeltHoldTask extends Behavior<EntityMaid> {
    private final Function<EntityMaid, BlockPos> station;
    private final Hold hold;

    /**
     * The station function decides which handmade site this instance serves, and returning null
     * keeps the behavior from starting.
     */
    public HandmadeBeltHoldTask(Function<EntityMaid, BlockPos> station, Hold hold) {
        super(ImmutableMap.of(), Integer.MAX_VALUE);
        this.station = station;
        this.hold = hold;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        return at(maid) != null;
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        // 离开站点就停。
        return at(maid) != null;
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        // The site is looked up again on each tick, since it can go away between the keep-running
        // check and the tick.
        BlockPos site = at(maid);
        if (site != null) {
            hold.holdBelt(level, maid, site);
        }
    }

    @Nullable
    private BlockPos at(EntityMaid maid) {
        BlockPos site = station.apply(maid);
        return site != null && MaidStation.isAt(maid, site) ? site : null;
    }

    @FunctionalInterface
    public interface Hold {
        void holdBelt(ServerLevel level, EntityMaid maid, BlockPos site);
    }
}
