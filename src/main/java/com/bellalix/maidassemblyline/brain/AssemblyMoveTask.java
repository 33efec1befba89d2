package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

/**
 * Walks her to her station, or first to a supply when the material for the station's current step is needed,
 * and restocks from that supply once she gets there.
 */
public class AssemblyMoveTask extends MaidMoveTask {

    /** How often, in ticks, she re-reads what her station needs */
    private static final int NEED_CHECK_INTERVAL = 10;

    private static final String KEY_NO_STATION = "chat_bubble.maidassemblyline.inner.assembly.no_station";
    private static final String KEY_STATION_ELSEWHERE = "chat_bubble.maidassemblyline.inner.assembly.station_elsewhere";
    private static final String KEY_RESTOCK = "chat_bubble.maidassemblyline.inner.assembly.restock";

    /** Walking to `fetchTarget` instead of to her station */
    private boolean restocking;
    /** No restock errand before this game time, after a supply came up empty */
    private long nextRestockAttempt;
    /** Last answer of `wantsFetch`, reused until `nextNeedCheck` */
    private boolean fetchWanted;
    /** Game time of the next need check */
    private long nextNeedCheck;
    /** Set while she is on a restock errand, so the errand is not decided again until it ends */
    private boolean fetchCommitted;
    /** The supply she is fetching from */
    @Nullable
    private BlockPos fetchTarget;

    public AssemblyMoveTask(float speed) {
        super(speed);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        BlockPos station = MaidStation.get(maid);
        // With no station, the errand state is cleared so that an old supply is not walked to
        // after she is bound again.
        if (station == null) {
            // a station bound in another dimension is reported by that dimension's name
            BoundSpot bound = MaidStation.spot(maid);
            if (bound != null && bound.dimension() != null)
                chat.post(maid, KEY_STATION_ELSEWHERE, bound.dimension().m_135782_().m_135815_());
            else
                chat.post(maid, KEY_NO_STATION);
            fetchCommitted = false;
            fetchTarget = null;
            return false;
        }
        // She is seated at her post and has nothing to walk to.
        if (maid.isMaidInSittingPose())
            return false;
        if (!AssemblyOperations.stationIsUsable(level, station)) {
            chat.post(maid, AssemblyChat.KEY_STATION_GONE);
            return false;
        }

        long gameTime = level.m_46467_();
        boolean fetchPending;
        // committed: she is on this errand, and the need is not read again until it ends
        if (fetchCommitted && fetchTarget != null) {
            fetchPending = true;
            restocking = true;
        } else {
            fetchCommitted = false;
            fetchPending = wantsFetch(level, maid, gameTime, station);
            // A fetch that is wanted but still inside the retry wait is not an errand. She heads
            // for her station instead.
            restocking = fetchPending && gameTime >= nextRestockAttempt;
            fetchCommitted = restocking;
        }
        BlockPos destination = restocking ? fetchTarget : station;
        // No place to go, so the errand state is cleared and nothing starts.
        if (destination == null) {
            fetchCommitted = false;
            fetchTarget = null;
            return false;
        }
        boolean there = MaidStation.isAt(maid, destination);
        // at her station, with a fetch wanted but not yet allowed: nothing to walk to
        if (there && fetchPending && !restocking)
            return false;
        // no place to stand at the destination: do not start a walk that cannot end
        if (!there && MaidStation.findStandPosition(level, destination, maid) == null) {
            fetchCommitted = false;
            fetchTarget = null;
            return false;
        }
        target = destination;
        done = false;
        return true;
    }

    /** Does her station need material for its step, and is there a supply to fetch it from? */
    private boolean wantsFetch(ServerLevel level, EntityMaid maid, long gameTime, BlockPos station) {
        // With no supplies bound, a fetch is never wanted.
        if (MaidStation.getSupplies(maid).isEmpty()) {
            fetchWanted = false;
            fetchTarget = null;
            return false;
        }
        // Between checks the cached answer is returned. The need is read at most once every 10
        // ticks.
        if (gameTime < nextNeedCheck && (!fetchWanted || fetchTarget != null))
            return fetchWanted;
        nextNeedCheck = gameTime + NEED_CHECK_INTERVAL;
        Optional<Ingredient> need = AssemblyOperations.neededAt(level, maid, station);
        // A fetch target is set only when something is needed and a supply can give it.
        fetchTarget = need.isEmpty() ? null : AssemblyOperations.restockPoint(level, maid, need.get()).orElse(null);
        fetchWanted = fetchTarget != null;
        return fetchWanted;
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        if (target == null || done)
            return;

        BlockPos station = MaidStation.get(maid);
        // Her belt item stays held while she walks, including on a restock errand.
        if (station != null)
            AssemblyOperations.holdBeltItem(level, maid, station);

        if (!MaidStation.isAt(maid, target)) {
            keepWalking(level, maid);
            return;
        }
        if (restocking) {
            restock(level, maid, gameTime);
            return;
        }
        // arriving outside work time ends the walk without sitting her down
        if (!AssemblyDuty.isWorkTime(level, maid)) {
            done = true;
            return;
        }
        AssemblyDuty.sitDown(level, maid, target);
        done = true;
    }

    /** Takes what her station needs from the supply she walked to, or puts restocking off for a while if it had nothing */
    private void restock(ServerLevel level, EntityMaid maid, long gameTime) {
        // The errand ends whatever comes of it, and the next start decides afresh.
        done = true;
        fetchCommitted = false;
        BlockPos supply = fetchTarget;
        fetchTarget = null;
        BlockPos station = MaidStation.get(maid);
        if (supply == null || station == null)
            return;

        // the need may have changed during the walk
        Optional<Ingredient> need = AssemblyOperations.neededAt(level, maid, station);
        if (need.isEmpty())
            return;

        int moved = AssemblyOperations.withdrawFromSupply(level, maid, supply, need.get());
        if (moved > 0) {
            // Setting this to 0 forces a fresh need read at the next start rather than reusing the
            // cached answer.
            nextNeedCheck = 0L;
            fetchWanted = false;
            chat.post(maid, KEY_RESTOCK);
            return;
        }

        // No restock errand for 200 ticks. For example, failing at 1000 allows the next try at
        // 1200.
        nextRestockAttempt = gameTime + AssemblyDuty.RESTOCK_RETRY_TICKS;
        chat.post(maid, AssemblyChat.KEY_SUPPLY_EMPTY);
    }
}
