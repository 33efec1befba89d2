package com.bellalix.maidassemblyline.brain;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.server.level.ServerLevel;

/**
 * A stand-up that is only asked when there is something to stand up for.
 *
 * <p>Work is sampled at a fixed interval and the last result is reused in
 * between, so the check stays cheap while the maid sits.
 */
abstract class MaidWakeStandUpTask extends MaidStandUpTask {
    /** Ticks between work samples. */
    private static final int WAKE_CHECK_INTERVAL = 20;

    /**
     * The last sample, reused until nextCheck. It stays false until the first sample.
     */
    private boolean workWaiting;
    private long nextCheck;

    @Override
    protected final boolean shouldStandUp(ServerLevel level, EntityMaid maid) {
        // Checked on every call, ahead of the cached sample, so a task switch stops the stand-up
        // even while workWaiting is still true.
        if (!taskIsOurs(maid)) {
            return false;
        }
        long gameTime = level.m_46467_();
        // nextCheck starts at 0, so the first call always samples. Example: a sample at tick 100
        // answers every call through tick 119.
        if (gameTime >= nextCheck) {
            nextCheck = gameTime + WAKE_CHECK_INTERVAL;
            workWaiting = sampleWork(level, maid);
        }
        return workWaiting;
    }

    @Override
    protected final void afterStandUp(ServerLevel level, EntityMaid maid) {
        // Clearing both makes the next seated maid sample fresh instead of reusing the answer that
        // stood this one up.
        workWaiting = false;
        nextCheck = 0L;
    }

    /** True when this maid is running the task this stand-up belongs to. */
    protected abstract boolean taskIsOurs(EntityMaid maid);

    /** True when this maid has standing work. */
    protected abstract boolean sampleWork(ServerLevel level, EntityMaid maid);
}
