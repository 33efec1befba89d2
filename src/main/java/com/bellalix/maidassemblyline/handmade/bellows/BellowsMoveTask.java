package com.bellalix.maidassemblyline.handmade.bellows;

import com.bellalix.maidassemblyline.brain.MaidRouteMoveTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Walks the maid between the bellows site and the bellows supply: with a bellows in hand she
 * goes to the site to blow; empty-handed she fetches a bellows from the supply, provided the
 * supply lies within the site's work range.
 */
public final class BellowsMoveTask extends MaidRouteMoveTask {

    /**
     * 200 ticks is 10 seconds at the standard 20 ticks per second.
     */
    private static final int FAILURE_COOLDOWN = 200; // ticks
    private static final String KEY_NO_SITE = "chat_bubble.maidassemblyline.inner.bellows.no_site";
    private static final String NOTICE_NO_SITE = "message.maidassemblyline.bellows.need_site";
    static final String KEY_NO_BELLOWS = "chat_bubble.maidassemblyline.inner.bellows.no_bellows";
    static final String KEY_NO_MEDIUM = "chat_bubble.maidassemblyline.inner.bellows.no_medium";
    private static final String KEY_SITE_FAR = "chat_bubble.maidassemblyline.inner.bellows.site_far";

    /** What the current leg is for. */
    private enum Phase { BLOW, SUPPLY, IDLE }

    private Phase phase = Phase.IDLE;
    private long nextErrand; // the supply cadence, tracked apart from the retarget cadence

    public BellowsMoveTask(float speedModifier) {
        super(speedModifier);
    }

    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        // Cleared at the start of every sample, so an early return leaves no target and the phase
        // at IDLE.
        sampledTarget = null;
        phase = Phase.IDLE;
        BlockPos site = MaidBellows.getSite(maid);
        if (site == null) {
            chat.notice(maid, KEY_NO_SITE, NOTICE_NO_SITE);
            return; // unbound: nothing to do
        }
        long now = level.m_46467_();
        if (BellowsTool.inMainHand(maid) == null) {
            // Empty-handed: walk to the supply to fetch a bellows.
            BlockPos supply = MaidBellows.getSupply(maid);
            // A missing supply and a supply with no bellows both end the leg with the same
            // cooldown and bubble.
            if (supply == null || !BellowsStores.hasBellows(level, supply)) {
                stopFor(maid, now, KEY_NO_BELLOWS);
                return;
            }
            // While nextErrand is still ahead, this returns with no target and posts no bubble;
            // both branches return, so the if exists only to call errand.
            if (now >= nextErrand && errand(maid, now, site, Phase.SUPPLY, supply)) return;
            return; // on cooldown, or out of the site's range
        }
        // Bellows in hand: the off hand must hold a medium.
        if (BellowsOperations.medium(maid.m_21206_()) == null) {
            stopFor(maid, now, KEY_NO_MEDIUM);
            return;
        }
        sampledTarget = site;
        phase = Phase.BLOW;
    }

    /**
     * Start a leg toward chest {@code to} if it lies within the site's work range. Returns
     * {@code true} when the leg is armed.
     */
    private boolean errand(EntityMaid maid, long now, BlockPos site, Phase leg, BlockPos to) {
        // Only horizontal distance counts, and Y is ignored. The casts to double keep the squares
        // from overflowing int. For example, with range 16, dx 10 and dz 13 give 100 + 169 = 269 >
        // 256, so the supply is too far.
        int dx = site.m_123341_() - to.m_123341_();
        int dz = site.m_123343_() - to.m_123343_();
        int range = MaidBellows.workRange();
        if ((double) dx * dx + (double) dz * dz > (double) range * range) {
            stopFor(maid, now, KEY_SITE_FAR);
            return false;
        }
        sampledTarget = to;
        phase = leg;
        // This clears any retry cooldown, which is why a failed supply run also sets nextErrand;
        // otherwise the next errand would wipe the backoff straight away.
        nextAttempt = 0L; // a fresh leg supersedes the cooldown
        return true;
    }

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long now) {
        // IDLE and BLOW both just wait on arrival; only SUPPLY acts.
        switch (phase) {
            case BLOW -> wait(level, maid);
            case SUPPLY -> runSupply(level, maid, now);
            case IDLE -> wait(level, maid);
        }
    }

    @Override
    protected void enRoute(ServerLevel level, EntityMaid maid, long now) {
        BlockPos site = MaidBellows.getSite(maid);
        // Runs on every en-route call, and only while a site is bound.
        if (site != null) BellowsOperations.holdBelt(level, maid, site);
    }

    /** Arrived at the supply: take a bellows from it. */
    private void runSupply(ServerLevel level, EntityMaid maid, long now) {
        // The leg ends whether or not the take works, and nextSample = 0 forces a fresh sample
        // right after.
        done = true;
        boolean took = BellowsStores.takeBellows(level, maid, target);
        nextSample = 0;
        if (took) return;
        // Nothing taken: back off, notify, retry later.
        nextAttempt = now + FAILURE_COOLDOWN;
        nextErrand = now + FAILURE_COOLDOWN;
        chat.post(maid, KEY_NO_BELLOWS);
    }

    private void stopFor(EntityMaid maid, long now, String bubbleKey) {
        // This ends the leg and delays the next attempt, but leaves nextErrand untouched.
        done = true;
        nextAttempt = now + FAILURE_COOLDOWN;
        chat.post(maid, bubbleKey);
    }

    @Override
    protected boolean isWaitingLeg() {
        // Only the blowing leg at the site counts as waiting; supply and idle legs do not.
        return phase == Phase.BLOW;
    }
}
