package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidSingleBlock;
import com.bellalix.maidassemblyline.util.SingleBlockRoute;
import com.bellalix.maidassemblyline.util.SingleBlockStores;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class SingleBlockMoveTask extends MaidRouteMoveTask {
    private static final String KEY_NO_SITE = "chat_bubble.maidassemblyline.inner.single_block.no_site";
    private static final String NOTICE_NO_SITE = "message.maidassemblyline.single_block.need_site";

    /** What the maid is walking to do. */
    private enum Phase { WORK, SUPPLY, DEPOSIT, IDLE }

    private Phase phase = Phase.IDLE;

    public SingleBlockMoveTask(float speed) {
        super(speed);
    }

    /**
     * Picks where the maid goes next: the chest of a pending errand if there
     * is one, otherwise her site.
     */
    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        // With no site, she is left with no target and the IDLE phase.
        sampledTarget = null;
        phase = Phase.IDLE;
        BlockPos site = MaidSingleBlock.getSite(maid);
        // A site is required even for errands. Without one, no chest is ever targeted.
        if (site == null) {
            chat.notice(maid, KEY_NO_SITE, NOTICE_NO_SITE);
            return;
        }
        SingleBlockRoute.Errand errand = SingleBlockRoute.errand(level, maid);
        if (errand != null) {
            sampledTarget = errand.chest();
            // Any leg other than SUPPLY is handled as a deposit.
            phase = errand.leg() == SingleBlockRoute.Leg.SUPPLY ? Phase.SUPPLY : Phase.DEPOSIT;
            return;
        }
        sampledTarget = site;
        phase = Phase.WORK;
    }

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long gameTime) {
        switch (phase) {
            // At the site the route only waits, and SingleBlockWorkTask mines while she is seated
            // there.
            case WORK -> wait(level, maid);
            case SUPPLY -> runSupply(level, maid);
            case DEPOSIT -> runDeposit(level, maid);
            case IDLE -> wait(level, maid);
        }
    }

    /**
     * Empties the carry into the target chest, and says so when nothing fit.
     */
    private void runDeposit(ServerLevel level, EntityMaid maid) {
        // done is set before the chest call, so the leg ends whether or not anything moves.
        done = true;
        int moved = SingleBlockStores.emptyInto(level, maid, target);
        nextSample = 0L;
        // Only a deposit of zero items is reported. A partial deposit is silent.
        if (moved == 0) {
            chat.post(maid, "chat_bubble.maidassemblyline.inner.single_block.deposit_full");
        }
    }

    /**
     * Takes a pickaxe from the target chest, and says so when there was none.
     */
    private void runSupply(ServerLevel level, EntityMaid maid) {
        done = true;
        boolean took = SingleBlockStores.takePickaxe(level, maid, target);
        nextSample = 0L;
        if (!took) {
            chat.post(maid, "chat_bubble.maidassemblyline.inner.single_block.no_pickaxe");
        }
    }

    @Override
    protected boolean isWaitingLeg() {
        // Only the site leg counts as waiting. IDLE, which has no target, does not.
        return phase == Phase.WORK;
    }
}
