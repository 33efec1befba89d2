package com.bellalix.maidassemblyline.handmade.stirring;

import com.bellalix.maidassemblyline.brain.MaidRouteMoveTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Walks her to where she is needed: the bound basin when she is stirring, the bound chest while
 * she looks for another staff.
 */
public final class StirringMoveTask extends MaidRouteMoveTask {
    /**
     * STIR and SUPPLY decide what onArrival does; IDLE means sample found nowhere to go this
     * round.
     */
    private enum Phase { STIR, SUPPLY, IDLE }

    private static final int FAILURE_COOLDOWN = 200;
    private static final String KEY_NO_SITE = "chat_bubble.maidassemblyline.inner.stirring.no_site";
    private static final String NOTICE_NO_SITE = "message.maidassemblyline.stirring.need_site";
    static final String KEY_NO_STAFF = "chat_bubble.maidassemblyline.inner.stirring.no_staff";
    private static final String KEY_SITE_FAR = "chat_bubble.maidassemblyline.inner.stirring.site_far";

    private Phase phase = Phase.IDLE;

    /** When she may go looking for a staff again, so an empty chest is not re-walked. */
    private long nextErrand;

    public StirringMoveTask(float speedModifier) {
        super(speedModifier);
    }

    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        // Cleared first so every early return below leaves her with no target and in IDLE.
        sampledTarget = null;
        phase = Phase.IDLE;

        BlockPos site = MaidStirring.getSite(maid);
        if (site == null) {
            chat.notice(maid, KEY_NO_SITE, NOTICE_NO_SITE);
            return;
        }
        long now = level.m_46467_();

        // A staff is fetched only while her mainhand holds none; with one she heads to the basin.
        if (StirringTool.inMainHand(maid) == null) {
            // Without a bound chest holding a staff there is nothing to fetch, so she stops and says so.
            BlockPos chest = MaidStirring.getSupply(maid);
            if (chest == null || !StirringStores.hasStaff(level, chest)) {
                stopFor(maid, now, KEY_NO_STAFF);
                return;
            }
            // Until the cooldown from a fruitless trip runs out she stays put.
            if (now < nextErrand) {
                return;
            }
            errand(maid, now, site, Phase.SUPPLY, chest);
            return;
        }
        sampledTarget = site;
        phase = Phase.STIR;
    }

    /**
     * Sends her to the chest, unless it lies outside the work range of the site.
     */
    private boolean errand(EntityMaid maid, long now, BlockPos site, Phase leg, BlockPos chest) {
        int dx = site.m_123341_() - chest.m_123341_();
        int dz = site.m_123343_() - chest.m_123343_();
        int range = MaidStirring.workRange();
        // Only X and Z count, squared in doubles so large coordinates cannot overflow int. E.g.
        // range 8 with the chest 6 east and 6 south: 72 > 64, so too far.
        if ((double) dx * dx + (double) dz * dz > (double) range * range) {
            stopFor(maid, now, KEY_SITE_FAR);
            return false;
        }
        sampledTarget = chest;
        phase = leg;
        // Clears any cooldown stopFor left, so the walk to the chest starts at once.
        nextAttempt = 0L;
        return true;
    }

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long now) {
        switch (phase) {
            case STIR -> wait(level, maid);
            case SUPPLY -> runSupply(level, maid, now);
            case IDLE -> wait(level, maid);
        }
    }

    private void runSupply(ServerLevel level, EntityMaid maid, long now) {
        // The leg ends here whether or not a staff was found.
        done = true;
        boolean found = StirringStores.takeStaff(level, maid, target);
        // Re-sampled at once, so she heads back to the basin with the new staff.
        nextSample = 0L;
        if (found) {
            return;
        }
        // The cooldown counts from finding no staff at the chest.
        nextAttempt = now + FAILURE_COOLDOWN;
        nextErrand = now + FAILURE_COOLDOWN;
        chat.post(maid, KEY_NO_STAFF);
    }

    /** Stops her for the whole dead time after finding she cannot stir here at all. */
    private void stopFor(EntityMaid maid, long now, String bubbleKey) {
        done = true;
        nextAttempt = now + FAILURE_COOLDOWN;
        chat.post(maid, bubbleKey);
    }

    @Override
    protected boolean isWaitingLeg() {
        // Only the basin leg counts as waiting; the chest errand does not.
        return phase == Phase.STIR;
    }
}
