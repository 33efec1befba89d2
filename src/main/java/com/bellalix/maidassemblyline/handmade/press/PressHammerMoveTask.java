package com.bellalix.maidassemblyline.handmade.press;

import com.bellalix.maidassemblyline.brain.MaidRouteMoveTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Walks the maid for the press hammer task.
 *
 * <p>Two pins: the site (where she strikes) and the supply chest (where she refills).
 * While she holds a hammer, she goes to the site and strikes. When she has none,
 * she walks to the chest and takes another.
 */
public final class PressHammerMoveTask extends MaidRouteMoveTask {

    /**
     * This is in game ticks and is added to the level's game time. At twenty ticks per second, 200
     * is ten seconds.
     */
    private static final int FAILURE_COOLDOWN = 200;

    private static final String KEY_NO_SITE = "chat_bubble.maidassemblyline.inner.press_hammer.no_site";
    private static final String NOTICE_NO_SITE = "message.maidassemblyline.press_hammer.need_site";
    static final String KEY_NO_HAMMER = "chat_bubble.maidassemblyline.inner.press_hammer.no_hammer";
    private static final String KEY_SITE_FAR = "chat_bubble.maidassemblyline.inner.press_hammer.site_far";

    private enum Phase {
        PRESS, SUPPLY, IDLE
    }

    private Phase phase = Phase.IDLE;
    /**
     * Earliest game time for the next trip to the chest after a trip that found
     * no hammer there.
     */
    private long nextErrand;

    public PressHammerMoveTask(float speedModifier) {
        super(speedModifier);
    }

    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        // Reset on every sample, so a stale target or phase never carries over. Each early return
        // leaves her IDLE with no target.
        sampledTarget = null;
        phase = Phase.IDLE;

        BlockPos site = MaidPressHammer.getSite(maid);
        if (site == null) {
            chat.notice(maid, KEY_NO_SITE, NOTICE_NO_SITE);
            return;
        }

        // A hammer in hand always sends her to the site. Without one, she goes to a chest that
        // holds a hammer, or else stops with the no-hammer bubble.
        long now = level.m_46467_();
        if (PressHammerTool.inMainHand(maid) == null) {
            BlockPos supply = MaidPressHammer.getSupply(maid);
            if (supply != null && PressHammerStores.hasHammer(level, supply)) {
                // While the cooldown runs she gets no target and no message.
                if (now >= nextErrand) {
                    errand(maid, now, site, Phase.SUPPLY, supply);
                }
                return;
            }
            stopFor(maid, now, KEY_NO_HAMMER);
            return;
        }

        sampledTarget = site;
        phase = Phase.PRESS;
    }

    /**
     * Sends her off to the chest, unless the chest is farther from the site than
     * the work range.
     */
    private boolean errand(EntityMaid maid, long now, BlockPos site, Phase next, BlockPos chest) {
        // Only horizontal distance counts; height is ignored. The squares are taken in double so
        // large coordinates cannot overflow int. Example: range 16, chest 10 east and 13 south
        // gives 100 + 169 = 269, which is more than 256, so it is too far.
        int dx = site.m_123341_() - chest.m_123341_();
        int dz = site.m_123343_() - chest.m_123343_();
        int range = MaidPressHammer.workRange();
        if (dx * (double) dx + dz * (double) dz > range * (double) range) {
            stopFor(maid, now, KEY_SITE_FAR);
            return false;
        }
        sampledTarget = chest;
        phase = next;
        // Clears a nextAttempt left by an earlier stopFor.
        nextAttempt = 0;
        return true;
    }

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long now) {
        // IDLE waits just like PRESS does.
        switch (phase) {
            case PRESS -> wait(level, maid);
            case SUPPLY -> runSupply(level, maid, now);
            case IDLE -> wait(level, maid);
        }
    }

    /**
     * Keeps holding the site's belt while she walks.
     */
    @Override
    protected void enRoute(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos site = MaidPressHammer.getSite(maid);
        if (site != null) PressOperations.holdBelt(level, maid, site);
    }

    private void runSupply(ServerLevel level, EntityMaid maid, long now) {
        // The leg ends whatever the take gives. nextSample is 0, so the next sample can send her
        // straight to the site.
        done = true;
        boolean fresh = PressHammerStores.takeHammer(level, maid, target);
        nextSample = 0;
        if (!fresh) {
            // No hammer could be taken; the cooldown keeps her from
            // retrying the chest at once.
            nextAttempt = now + FAILURE_COOLDOWN;
            // Both times are pushed back. sample then keeps her off the chest for 200 ticks, even
            // if it holds a hammer again.
            nextErrand = now + FAILURE_COOLDOWN;
            chat.post(maid, KEY_NO_HAMMER);
        }
    }

    private void stopFor(EntityMaid maid, long now, String failureKey) {
        done = true;
        nextAttempt = now + FAILURE_COOLDOWN;
        chat.post(maid, failureKey);
    }

    @Override
    protected boolean isWaitingLeg() {
        return phase == Phase.PRESS;
    }
}
