package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.create.PackOperations;
import com.bellalix.maidassemblyline.create.RepackOperations;
import com.bellalix.maidassemblyline.task.RepackMode;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.bellalix.maidassemblyline.util.MaidRepack;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Walks a repack maid between the repack site, her drop spot and her waiting
 * spot, and does the repack or the drop on arrival.
 */
public class RepackMoveTask extends MaidRouteMoveTask {
    /**
     * Ticks to wait before retrying a drop that left the maid still carrying.
     */
    private static final int DROP_RETRY_TICKS = 20;

    private static final String KEY_NEED_SITE = "chat_bubble.maidassemblyline.inner.repack.need_site";
    private static final String KEY_NOTHING = "chat_bubble.maidassemblyline.inner.repack.nothing";
    private static final String KEY_NO_ROOM = "chat_bubble.maidassemblyline.inner.repack.no_room";
    private static final String KEY_DROP_BLOCKED = "chat_bubble.maidassemblyline.inner.repack.drop_blocked";
    private static final String KEY_ELSEWHERE = "chat_bubble.maidassemblyline.inner.repack.elsewhere";
    private static final String NOTICE_NEED_SITE = "message.maidassemblyline.repack.need_site";
    private static final String NOTICE_NOTHING = "message.maidassemblyline.repack.nothing";
    private static final String NOTICE_NO_ROOM = "message.maidassemblyline.repack.no_room";
    private static final String NOTICE_DROP_BLOCKED = "message.maidassemblyline.repack.drop_blocked";
    private static final String NOTICE_ELSEWHERE = "message.maidassemblyline.repack.elsewhere";

    /** Where the maid is currently walking to. */
    private Phase phase = Phase.IDLE;
    /** The repack site sampled together with the target, if any. */
    @Nullable
    private BlockPos sampledSite;
    /** The next time a blocked drop is tried, so it is not retried every tick. */
    private long nextDropAttempt;

    public RepackMoveTask(float speed) {
        super(speed);
    }

    /**
     * Picks where the maid goes next: a carry is dropped first, then a site
     * ready to repack, then the ground under her, then her waiting spot.
     */
    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        // Reset on every sample so no stale target, site or phase outlives it. If nothing below
        // matches, she has no target and stays IDLE.
        sampledTarget = null;
        sampledSite = null;
        phase = Phase.IDLE;

        // A carry outranks everything else, so no repack is sampled while she holds anything.
        if (MaidCarry.count(maid) > 0) {
            BlockPos drop = MaidRepack.getDrop(maid);
            // With no drop spot set, she targets her own block, and drop() sets the carry down
            // there.
            sampledTarget = drop == null ? maid.m_20183_() : drop;
            phase = Phase.DROP;
            return;
        }

        RepackMode mode = MaidRepack.mode(maid);
        int minPackages = MaidRepack.minPackages(maid);
        boolean cleanEmpty = MaidRepack.cleanEmpty(maid);
        Optional<BlockPos> ready = RepackOperations.siteReadyToRepack(level, maid, mode, minPackages, cleanEmpty);
        if (ready.isPresent()) {
            sampledTarget = ready.get();
            // Kept apart from the target so load() can tell a site repack from a ground repack,
            // where sampledSite stays null.
            sampledSite = ready.get();
            phase = Phase.LOAD;
            return;
        }
        // Nothing at a site, but packages around her can be repacked where she stands.
        if (RepackOperations.groundReadyToRepack(level, maid, mode, minPackages, cleanEmpty)) {
            // sampledSite stays null here, and load() passes that null on as the ground case.
            sampledTarget = maid.m_20183_();
            phase = Phase.LOAD;
            return;
        }

        // No repack to do: walk to the waiting spot and say why.
        Optional<BlockPos> site = PackOperations.waitSite(level, maid);
        if (site.isPresent()) {
            sampledTarget = site.get();
            phase = Phase.IDLE;
            // A full pack is given as the reason ahead of an empty site.
            if (MaidCarry.packRoom(maid) <= 0) {
                chat.notice(maid, KEY_NO_ROOM, NOTICE_NO_ROOM);
            } else {
                chat.notice(maid, KEY_NOTHING, NOTICE_NOTHING);
            }
            return;
        }

        // No waiting spot either: with no store spots she needs a site, otherwise work is elsewhere.
        if (MaidHaul.storeSpots(maid).isEmpty()) {
            chat.notice(maid, KEY_NEED_SITE, NOTICE_NEED_SITE);
        } else {
            chat.notice(maid, KEY_ELSEWHERE, NOTICE_ELSEWHERE);
        }
    }

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long gameTime) {
        switch (phase) {
            case LOAD -> load(level, maid, gameTime);
            case DROP -> drop(level, maid, gameTime);
            case IDLE -> wait(level, maid);
            default -> {
            }
        }
    }

    @Override
    protected boolean isWaitingLeg() {
        return phase == Phase.IDLE;
    }

    /** Runs one repack, then the route samples again. */
    private void load(ServerLevel level, EntityMaid maid, long gameTime) {
        // Marked done and resampled at once whatever the result, so she picks her next leg right
        // after one repack.
        done = true;
        nextSample = 0L;
        RepackOperations.Result result = RepackOperations.repack(
            level, maid, sampledSite,
            MaidRepack.mode(maid), MaidRepack.minPackages(maid), MaidRepack.cleanEmpty(maid)
        );
        switch (result) {
            case NOTHING -> chat.notice(maid, KEY_NOTHING, NOTICE_NOTHING);
            case NO_ROOM -> {
                // A full pack holds off the next attempt for 200 ticks instead of retrying on
                // every sample.
                nextAttempt = gameTime + 200L;
                chat.notice(maid, KEY_NO_ROOM, NOTICE_NO_ROOM);
            }
            default -> {
            }
        }
    }

    /**
     * Sets the carry down at the drop spot, and says so when it will not fit.
     */
    private void drop(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos spot = MaidRepack.getDrop(maid);
        // With no drop spot, the carry goes down where she stands, with no retry delay.
        if (spot == null) {
            // No drop spot set: drop the carry where she stands.
            MaidPack.dropCarried(maid);
            done = true;
            nextSample = 0L;
            return;
        }
        // Skipped until the retry delay set by an earlier blocked drop has passed.
        if (gameTime < nextDropAttempt) {
            return;
        }
        // Keeps dropping while each drop succeeds, and ends early only once nothing is carried. A
        // failed drop with a carry left falls through to the delay.
        while (PackOperations.drop(level, maid, spot)) {
            if (MaidPack.carriedPackage(maid) == null) {
                done = true;
                nextSample = 0L;
                return;
            }
        }
        // Example: blocked at tick 500, she tries again at tick 520.
        nextDropAttempt = gameTime + DROP_RETRY_TICKS;
        chat.notice(maid, KEY_DROP_BLOCKED, NOTICE_DROP_BLOCKED);
    }

    /** What the maid is walking to do. */
    private enum Phase {
        LOAD,
        DROP,
        IDLE
    }
}
