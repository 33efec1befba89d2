/*
 * Adds a sample-and-go cycle to MaidMoveTask. Each start check calls decide, which runs sample at
 * most once every 20 ticks, otherwise reuses sampledTarget, and withholds the target while
 * gameTime is below nextAttempt. Each tick walks toward target until isAt holds, then calls
 * onArrival. Subclasses end a leg with done and can force an early sample by zeroing nextSample;
 * wait is the shared arrival for standing legs.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * 按路线走的行为基类：子类定期选出目标点，走到后执行到达逻辑。
 */
public abstract class MaidRouteMoveTask extends MaidMoveTask {
    /** 重新选点的间隔 tick */
    private static final int NEED_CHECK_INTERVAL = 20;

    /** 最近一次选出的点 */
    @Nullable
    protected BlockPos sampledTarget;
    /**
     * Game time from which decide samples again. Subclasses set it to 0 to force a sample at the
     * next start check.
     */
    protected long nextSample;
    /**
     * Failure cooldown: no target is handed out while gameTime is below this value.
     */
    protected long nextAttempt;

    protected MaidRouteMoveTask(float speed) {
        super(speed);
    }

    @Override
    protected final boolean m_6114_(ServerLevel level, EntityMaid maid) {
        // The sitting check comes before decide, so no sampling happens while she sits.
        if (maid.isMaidInSittingPose()) return false;
        long gameTime = level.m_46467_();
        decide(level, maid, gameTime);
        if (this.target == null) return false;

        // 不在目标处且目标旁没有站位：放弃
        if (!MaidStation.isAt(maid, this.target) && MaidStation.findStandPosition(level, this.target, maid) == null) {
            this.target = null;
            return false;
        }

        // A waiting leg the maid already stands at does not restart unless
        // AssemblyDuty.shouldBeSeated says she should sit, so arrival is not re-run needlessly.
        if (isWaitingLeg() && MaidStation.isAt(maid, this.target) && !AssemblyDuty.shouldBeSeated(level, maid)) {
            return false;
        }
        // done is reset only here, so each successful start begins a fresh leg.
        this.done = false;
        return true;
    }

    @Override
    protected final void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        if (this.target == null || this.done) return;
        // enRoute runs on every tick, the arrival tick included, before the isAt check.
        enRoute(level, maid, gameTime);
        if (!MaidStation.isAt(maid, this.target)) {
            keepWalking(level, maid);
            return;
        }
        onArrival(level, maid, gameTime);
    }

    /**
     * 到点就重新选点；冷却期内不出门。
     */
    private void decide(ServerLevel level, EntityMaid maid, long gameTime) {
        // Example: sampling at tick 100 sets nextSample to 120, and start checks from 101 to 119
        // reuse sampledTarget.
        if (gameTime >= this.nextSample) {
            this.nextSample = gameTime + NEED_CHECK_INTERVAL;
            sample(level, maid);
        }
        this.target = gameTime < this.nextAttempt ? null : this.sampledTarget;
    }

    /**
     * 在目标处等待：目标仍可用且该落座时坐下。
     */
    protected final void wait(ServerLevel level, EntityMaid maid) {
        // done is set first, so the leg ends whatever follows. target is non-null here because
        // ticks only run while a target is set.
        this.done = true;
        if (waitDestinationGone(level, maid)) return;
        if (!AssemblyDuty.shouldBeSeated(level, maid)) return;
        AssemblyDuty.sitDown(level, maid, this.target);
    }

    /** 选出本轮要去的点，写入 {@link #sampledTarget} */
    protected abstract void sample(ServerLevel level, EntityMaid maid);

    /** 这一段是否是等待段 */
    protected abstract boolean isWaitingLeg();

    /** 到达目标后执行 */
    protected abstract void onArrival(ServerLevel level, EntityMaid maid, long gameTime);

    /** 每个 tick 在路上时调用 */
    protected void enRoute(ServerLevel level, EntityMaid maid, long gameTime) {
    }

    /** 等待的目标已不可用时返回 true */
    protected boolean waitDestinationGone(ServerLevel level, EntityMaid maid) {
        return false;
    }
}
