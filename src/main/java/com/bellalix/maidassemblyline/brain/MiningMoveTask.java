package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidMining;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.bellalix.maidassemblyline.util.MiningDig;
import com.bellalix.maidassemblyline.util.MiningPick;
import com.bellalix.maidassemblyline.util.MiningStores;
import com.bellalix.maidassemblyline.util.MiningTunnel;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.SchedulePos;
import com.github.tartaricacid.touhoulittlemaid.util.TeleportHelper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The mining brain: plans the next stretch of tunnel from the marked site,
 * digs it job by job at the face, and runs errands to the deposit and supply
 * chests.
 */
public class MiningMoveTask extends MaidRouteMoveTask {

    /** Steps planned ahead of the face per batch. */
    private static final int BATCH_STEPS = 4;

    /** How far from the face a vein of ore is followed. */
    private static final int DIG_REACH = 8;

    /** Most ore cells queued in one batch; the rest wait for a later one. */
    private static final int MAX_ORE_PER_BATCH = 32;

    /** Ticks between jobs at the face. */
    private static final int MINE_INTERVAL = 5;

    /** Torch every this many steps. */
    private static final int TORCH_SPACING = 6;
    /** Support frame every this many steps. */
    private static final int SUPPORT_SPACING = 4;
    /** How long a freshly filled wet cell is trusted before it counts as wet again. */
    private static final long FILL_COOLDOWN = 600L;
    /** Ticks without progress before a check counts as stuck. */
    private static final long STUCK_TICKS = 600;
    private static final int TRAVEL_REACH = 2;

    /** Stuck checks in a row before the run is halted. */
    private static final int STUCK_LIMIT = 3;
    /** How long a halted run stays halted. */
    private static final long HALT_TICKS = 1200;
    /** Wait after a failed attempt or errand. */
    private static final long FAILURE_COOLDOWN = 200L;
    /** Farthest she may be from a destination and still go on when she could not be placed. */
    private static final int WALK_REACH = 56;
    /** Tries at teleporting into her restriction. */
    private static final int TELEPORT_ATTEMPTS = 100;

    private static final String KEY_NO_SITE = "chat_bubble.maidassemblyline.inner.mining.no_site";
    private static final String NOTICE_NO_SITE = "message.maidassemblyline.mining.need_site";
    private static final String KEY_NO_PICKAXE = "chat_bubble.maidassemblyline.inner.mining.no_pickaxe";
    private static final String KEY_BLOCKED = "chat_bubble.maidassemblyline.inner.mining.blocked";

    private static final String KEY_NO_FILL = "chat_bubble.maidassemblyline.inner.mining.no_fill";
    private static final String KEY_STUCK = "chat_bubble.maidassemblyline.inner.mining.stuck";
    private static final String KEY_INVENTORY_FULL = "chat_bubble.maidassemblyline.inner.mining.inventory_full";
    private static final String KEY_DEPOSIT_FULL = "chat_bubble.maidassemblyline.inner.mining.deposit_full";
    private static final String KEY_TOO_FAR = "chat_bubble.maidassemblyline.inner.mining.too_far";
    // ---- phase ----

    private enum Phase { DIG, DEPOSIT, SUPPLY, IDLE }

    private Phase phase = Phase.IDLE;

    // ---- the batch ----

    /** Jobs left in the current batch. */
    @Nullable
    private Deque<Job> pending;

    /** The step count the batch reaches once every job is done. */
    private int plannedTo;

    /** Ore cells queued in the current batch. */
    private int oreQueued;

    /** Ore found past the batch cap, kept for later batches. */
    private final Set<BlockPos> oreDebt = new LinkedHashSet<>();

    /** The wet cell filled last, and until when it is trusted to stay dry. */
    @Nullable
    private BlockPos filledCell;
    private long filledUntil;

    /** The wet cell being filled before the cell beside it is dug. */
    @Nullable
    private BlockPos plugging;

    /** A fill that failed for lack of blocks; while set, fill blocks are fetched. */
    @Nullable
    private BlockPos wantFill;

    /** Step of the last torch. */
    private int lastTorchStep;

    /** Step of the last support frame. */
    private int lastSupportStep;

    /** Step of the last rail. */
    private int lastRailStep;

    /**
     * Earliest tick the next job at the face may run.
     */
    private long nextDig;

    /** Earliest tick a failed errand may be tried again. */
    private long nextErrand;

    /** The destination she was last placed for. */
    @Nullable
    private BlockPos teleportedFor;

    // ---- stuck detection ----

    private long lastProgress = -1L;

    /**
     * Stuck checks in a row. Any progress resets it to 0.
     */
    private int stuckCount;

    /** Where she stood when movement last counted as progress. */
    @Nullable
    private BlockPos watchedFrom;

    private enum Kind { DIG, FILL, PLUG }

    /**
     * One unit of work on a single cell. Jobs run in queue order.
     */
    private record Job(Kind kind, BlockPos pos) {}


    public MiningMoveTask(float speedModifier) {
        super(speedModifier);
    }

    // ---- planning ----

    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        // Cleared first so that every early return below leaves her with no target and in IDLE.
        sampledTarget = null;
        phase = Phase.IDLE;

        BlockPos site = MaidMining.getSite(maid);
        if (site == null) {
            forgetBatch();
            teleportedFor = null;
            // Counted as progress, so time spent without a site is never taken as being stuck.
            progress(level.m_46467_());
            // Nothing to mine without a site.
            chat.notice(maid, KEY_NO_SITE, NOTICE_NO_SITE);            return;
        }
        long now = level.m_46467_();
        Direction facing = MaidMining.facing(maid);
        int targetY = MaidMining.targetY(maid);

        // Errands come before digging.
        if (errands(level, maid, now)) {
            return;
        }

        int steps = MaidMining.steps(maid);
        int length = MaidMining.length(maid);
        int size = MaidMining.size(maid);
        // A length of 0 means no limit. A finished tunnel counts as progress, so standing idle at
        // its end is not taken as stuck.
        if (length > 0 && steps >= length) {
            forgetBatch();
            progress(now);
            return;
        }
        // This check runs only after errands, so a halt never holds back a deposit or supply trip.
        if (watch(maid, now, site, MaidMining.facingIndex(maid), targetY, size)) {
            return;
        }

        // Ore the old queue still holds becomes ore debt, so the new plan follows its vein on.
        if (pending != null && MaidMining.ore(maid)) {
            pending.stream().filter(job -> job.kind() == Kind.DIG && MiningDig.isOre(level.m_8055_(job.pos())))
                    .forEach(job -> oreDebt.add(job.pos()));
        }
        // Plan the next stretch.
        Deque<Job> jobs = new ArrayDeque<>();
        if (!plan(level, maid, site, facing, targetY, steps, length, size, jobs)) {
            // A cell on the tunnel's profile cannot be mined.
            forgetBatch();
            progress(now);
            stopFor(maid, now, KEY_BLOCKED);
            return;
        }
        // Each sample replaces the whole queue; its ore was kept as debt above. Any plug belonged
        // to the old queue, so it is cleared too.
        pending = jobs;
        plugging = null;

        phase = Phase.DIG;
        // Jobs are done from the feet cell at the current step count, not at the far end of the
        // batch.
        BlockPos face = MiningTunnel.feet(site, facing, targetY, steps);
        if (!travel(level, maid, face, face)) {
            forgetBatch();
            teleportedFor = null;
            progress(now);
            stopFor(maid, now, "chat_bubble.maidassemblyline.inner.mining.too_far");
            return;
        }
        // Cleared so the wait set by an earlier stopFor does not hold back this walk.
        nextAttempt = 0L;
        sampledTarget = face;
    }

    /**
     * Deposit the haul, or fetch a pickaxe or material, when needed.
     *
     * Stops everything when the pack is full and there is nowhere to put the
     * haul, or when there is no pickaxe to be had.
     *
     * @return whether she is off on an errand, or stopped altogether
     */
    private boolean errands(ServerLevel level, EntityMaid maid, long now) {
        // Full pack with something to deposit.
        boolean full = MaidCarry.packRoom(maid) == 0 && MiningStores.hasDepositable(maid);
        // A full pack with no deposit chest falls through, so supply errands can still run. It
        // only stops with inventory_full further down.
        if (full) {
            BlockPos chest = MaidMining.getDeposit(maid);
            if (chest != null) {
                progress(now);
                if (now >= nextErrand) {
                    errand(level, maid, now, Phase.DEPOSIT, chest);
                }
                return true;
            }
        }

        // Without a pickaxe she cannot dig at all.
        if (MiningPick.inMainHand(maid) == null) {
            BlockPos chest = MaidMining.getSupply(maid);
            // With no supply chest, or no pickaxe in it, there is nothing to fetch, so the run
            // stops.
            if (chest == null || !MiningStores.hasPickaxe(level, chest)) {
                forgetBatch();
                progress(now);
                stopFor(maid, now, "chat_bubble.maidassemblyline.inner.mining.no_pickaxe");
                return true;
            }
            progress(now);
            // This still returns true while on cooldown, so she waits instead of digging without a
            // pickaxe.
            if (now >= nextErrand) {
                errand(level, maid, now, Phase.SUPPLY, chest);
            }
            return true;
        }

        // Fill blocks first, then torches, timber and rails.
        if (materialErrand(level, maid, now, wantFill != null && MiningStores.wantsBlocks(maid),
                MiningStores::hasFill)) {
            return true;
        }
        if (materialErrand(level, maid, now, torchesWanted(maid), MiningStores::hasTorch)) {
            return true;
        }
        // Timber is a supply of two things - fences for the legs and planks
        // for the roof - so a chest is only worth the walk when it has both.
        if (materialErrand(level, maid, now, timberWanted(maid),
                (lvl, pos) -> MiningStores.hasFence(lvl, pos) && MiningStores.hasPlank(lvl, pos))) {
            return true;
        }
        if (materialErrand(level, maid, now, railsWanted(maid), MiningStores::hasRail)) {
            return true;
        }
        // Reached only when full and no deposit chest is set.
        if (full) {
            progress(now);
            stopFor(maid, now, "chat_bubble.maidassemblyline.inner.mining.inventory_full");
            return true;
        }
        return false;
    }

    /** Head for the supply chest when a material is wanted and is there. */
    private boolean materialErrand(ServerLevel level, EntityMaid maid, long now,
                                   boolean wanted, BiPredicate<ServerLevel, BlockPos> stocked) {
        // Returning false on cooldown lets digging go on rather than waiting for the errand.
        if (!wanted || now < nextErrand) {
            return false;
        }
        BlockPos chest = MaidMining.getSupply(maid);
        if (chest == null || !stocked.test(level, chest)) {
            return false;
        }
        progress(now);
        errand(level, maid, now, Phase.SUPPLY, chest);
        return true;
    }

    private void errand(ServerLevel level, EntityMaid maid, long now, Phase leg, BlockPos chest) {
        // She stands on the cell above the chest.
        if (!travel(level, maid, chest, chest.m_7494_())) {
            teleportedFor = null;
            stopFor(maid, now, "chat_bubble.maidassemblyline.inner.mining.too_far");
            // A failed trip waits 200 ticks before any errand is tried again.
            nextErrand = now + 200;
            return;
        }
        // The batch is thrown away and nextSample zeroed, so the plan is made fresh from the face
        // after the errand.
        dropBatch();
        sampledTarget = chest;
        phase = leg;
        nextAttempt = 0L;
    }

    /**
     * Get her to {@code dest}: hop onto {@code stand}, or else teleport her
     * into her restriction, once per destination.
     *
     * @return whether the trip can go ahead; false when she is beyond walking
     * reach and could not be placed.
     */
    private boolean travel(ServerLevel level, EntityMaid maid, BlockPos dest, BlockPos stand) {
        // Reaching the destination clears the marker, so a later trip to the same place may place
        // her again.
        if (MaidStation.isAt(maid, dest)) {
            teleportedFor = null;
            return true;
        }
        // Keeps her from being placed again on every sample while she walks there.
        if (dest.equals(teleportedFor)) {
            // Already placed for this destination.
            return true;
        }
        if (level.m_46805_(dest)) {
            // Marked before trying, so a failed placement is not retried. She then goes on only
            // within walking reach.
            teleportedFor = dest;
            // Move the schedule's work position to the destination, so the
            // teleport lands near it.
            aimScheduleAt(maid, dest);

            // The hop onto the stand cell is tried first. The restriction centre is the fallback.
            if (hopTo(maid, stand)) {
                return true;
            }
            if (teleportTo(maid)) {
                return true;
            }
        }
        // Otherwise go on only while she is within walking reach.
        return maid.m_20183_().m_123331_(dest) <= 56.0 * 56.0;
    }

    /**
     * Point the schedule's work position at the destination and restrict her
     * around it. Home mode only.
     */
    private static void aimScheduleAt(EntityMaid maid, BlockPos dest) {
        // Outside home mode the schedule is left alone and teleportTo refuses, so only the hop is
        // tried.
        if (!maid.isHomeModeEnable()) {
            return;
        }
        SchedulePos schedule = maid.getSchedulePos();
        schedule.setWorkPos(dest);
        schedule.restrictTo(maid);
    }

    /** Try to teleport her onto the cell. */
    private static boolean hopTo(EntityMaid maid, BlockPos cell) {
        // Adding 0.5 centres her on the block in x and z.
        return maid.m_20984_(
                cell.m_123341_() + 0.5,
                cell.m_123342_(),
                cell.m_123343_() + 0.5,
                false
        );
    }

    /**
     * Teleport her to the centre of her restriction, in home mode only.
     *
     * @return whether it worked
     */
    private boolean teleportTo(EntityMaid maid) {
        if (!maid.isHomeModeEnable()) {
            return false;
        }
        // A single try can fail, so up to TELEPORT_ATTEMPTS tries are made.
        for (int i = 0; i < TELEPORT_ATTEMPTS; i++) {
            if (TeleportHelper.teleportToRestrictCenter(maid)) {
                // The old path led somewhere else, so navigation is reset.
                maid.getNavigationManager().resetNavigation();
                return true;
            }
        }
        return false;
    }


    /**
     * Unlike forgetBatch, this also zeroes nextSample, so the next sample plans again at once.
     */
    private void dropBatch() {
        forgetBatch();
        nextSample = 0L;
    }

    private void forgetBatch() {
        pending = null;
        plugging = null;
        wantFill = null;
    }

    /**
     * Fill the queue with the next stretch: floor fills, plugs, the tunnel
     * profile and any ore found along it.
     *
     * @return false when a profile cell cannot be mined.
     */
    private boolean plan(ServerLevel level, EntityMaid maid, BlockPos site, Direction facing,
                         int targetY, int steps, int length, int size, Deque<Job> jobs) {
        // Starts at the current count, so a batch that plans no step advances nothing. It rises
        // only after a step's whole profile is queued.
        plannedTo = steps;
        oreQueued = 0;
        Set<BlockPos> planned = new HashSet<>();
        // Checked once per batch. With no fill blocks in stock, no plugs are planned.
        boolean canPlug = MiningStores.fillStock(maid) > 0;
        // Ore reach is measured from the current face.
        BlockPos anchor = MiningTunnel.feet(site, facing, targetY, steps);

        // Ore left over from earlier batches comes first.
        if (MaidMining.ore(maid)) {
            drainOreDebt(level, maid, jobs, planned, anchor);
        }

        // Open the side branches at a junction.
        if (MaidMining.tunnel(maid).opensBranches() && MiningTunnel.junction(site, targetY, steps)) {
            for (BlockPos cell : MiningTunnel.branches(site, facing, targetY, steps, size)) {
                addSideCell(level, maid, jobs, planned, cell, anchor);
            }
        }

        // Up to BATCH_STEPS past the face, never past the tunnel's length.
        int last = length > 0
                ? Math.min(steps + BATCH_STEPS, length)
                : steps + BATCH_STEPS;
        // For example, steps 10 and length 12 plan steps 11 and 12. With length 0 it plans 11
        // through 14.
        for (int step = steps + 1; step <= last; step++) {
            // Fill holes under the floor.
            for (BlockPos floor : MiningTunnel.floorRow(site, facing, targetY, step, size)) {
                // The cell under each floor cell is filled when it needs support.
                if (MiningDig.needsSupport(level, floor.m_7495_())) {
                    addFill(jobs, planned, floor.m_7495_());
                }
            }
            // Plug fluid around the profile when there are blocks to fill with.
            if (canPlug) {
                for (BlockPos cell : MiningTunnel.ring(site, facing, targetY, step, size)) {
                    addPlug(level, jobs, planned, cell);
                }
            }

            // The tunnel's profile at this step.
            for (BlockPos cell : MiningTunnel.profile(site, facing, targetY, step, size)) {
                // One unmineable profile cell fails the whole plan. The caller then discards every
                // job queued so far.
                if (!addLineCell(level, maid, jobs, planned, cell, anchor)) {
                    return false;
                }
            }
            plannedTo = step;
        }
        return true;
    }

    /**
     * A cell on the tunnel's own profile.
     *
     * @return false when it cannot be mined.
     */
    private boolean addLineCell(ServerLevel level, EntityMaid maid, Deque<Job> jobs,
                                Set<BlockPos> planned, BlockPos cell, BlockPos anchor) {
        // A cell already planned by a branch, an earlier step or a vein is skipped and counts as
        // fine.
        if (!planned.add(cell)) {
            return true;
        }
        BlockState state = level.m_8055_(cell);
        if (state.m_60795_()) {
            return true;
        }
        // Unlike branch cells, a profile cell that cannot be mined aborts the batch.
        if (!MiningDig.isMineable(level, cell)) {
            return false;
        }
        queue(jobs, planned, cell, anchor, level, maid);
        return true;
    }

    /** A branch cell; skipped when it is air or cannot be mined. */
    private void addSideCell(ServerLevel level, EntityMaid maid, Deque<Job> jobs,
                             Set<BlockPos> planned, BlockPos cell, BlockPos anchor) {
        // Branch cells that are planned, air or unmineable are skipped without failing the plan.
        if (!planned.add(cell)) {
            return;
        }
        BlockState state = level.m_8055_(cell);
        if (state.m_60795_() || !MiningDig.isMineable(level, cell)) {
            return;
        }
        queue(jobs, planned, cell, anchor, level, maid);
    }

    /** Dig the cell and, when it is ore, follow the vein. */
    private void queue(Deque<Job> jobs, Set<BlockPos> planned, BlockPos cell, BlockPos anchor, ServerLevel level, EntityMaid maid) {
        // The cell itself does not count toward oreQueued. Only cells reached by following the
        // vein do.
        jobs.addLast(new Job(Kind.DIG, cell));
        if (MaidMining.ore(maid) && MiningDig.isOre(level.m_8055_(cell))) {
            Deque<BlockPos> walk = new ArrayDeque<>();
            walk.addLast(cell);
            // Breadth-first walk. Only ore cells that are in reach and mineable are walked on
            // from.
            while (!walk.isEmpty()) {
                BlockPos at = walk.pollFirst();
                for (BlockPos near : MiningTunnel.neighbours(at)) {
                    // Never below the face's floor, never beyond reach of it.
                    if (near.m_123342_() < anchor.m_123342_() || near.m_123331_(anchor) > 8.0 * 8.0) {
                        continue;
                    }
                    BlockState state = level.m_8055_(near);
                    if (!MiningDig.isOre(state) || !MiningDig.isMineable(level, near)) {
                        continue;
                    }
                    if (planned.contains(near)) {
                        continue;
                    }
                    // Past the cap, keep the ore for a later batch.
                    if (oreQueued >= MAX_ORE_PER_BATCH) {
                        oreDebt.add(near);
                        continue;
                    }
                    planned.add(near);
                    jobs.addLast(new Job(Kind.DIG, near));
                    oreQueued++;
                    walk.addLast(near);
                }
            }
        }
    }

    /**
     * Queue ore that the batch cap pushed out; drop cells that are out of
     * reach or are no longer mineable ore.
     */
    private void drainOreDebt(ServerLevel level, EntityMaid maid, Deque<Job> jobs,
                              Set<BlockPos> planned, BlockPos anchor) {
        if (oreDebt.isEmpty()) {
            return;
        }
        // Iterates over a copy, because cells are removed from the set inside the loop.
        for (BlockPos cell : List.copyOf(oreDebt)) {
            if (cell.m_123342_() < anchor.m_123342_() || cell.m_123331_(anchor) > 8.0 * 8.0) {
                oreDebt.remove(cell);
                continue;
            }
            if (!MiningDig.isOre(level.m_8055_(cell)) || !MiningDig.isMineable(level, cell)) {
                oreDebt.remove(cell);
                continue;
            }
            // Kept as it is and checked again at the next batch.
            if (oreQueued >= MAX_ORE_PER_BATCH) {
                // Still over the cap; keep it for a later batch.
                continue;
            }
            if (!planned.add(cell)) {
                // Already in this batch.
                continue;
            }
            // Counted here. queue then follows its vein under the same cap.
            oreQueued++;
            queue(jobs, planned, cell, anchor, level, maid);
        }
    }

    private void addFill(Deque<Job> jobs, Set<BlockPos> planned, BlockPos cell) {
        if (planned.add(cell)) {
            jobs.addLast(new Job(Kind.FILL, cell));
        }
    }

    private void addPlug(ServerLevel level, Deque<Job> jobs, Set<BlockPos> planned, BlockPos cell) {
        // Only cells holding fluid when the batch is planned get a plug job.
        if (!MiningDig.holdsFluid(level.m_8055_(cell))) {
            return;
        }
        if (planned.add(cell)) {
            jobs.addLast(new Job(Kind.PLUG, cell));
        }
    }

    // ---- the walk ----

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long now) {
        // Each arrival hands over to the current phase.
        switch (phase) {
            case DIG -> digAtFace(level, maid, now);
            case DEPOSIT -> runDeposit(level, maid, now);
            case SUPPLY -> runSupply(level, maid, now);
            case IDLE -> wait(level, maid);
        }
    }

    private void digAtFace(ServerLevel level, EntityMaid maid, long now) {
        // At most one job runs per arrival.
        done = true;
        // A null queue means there is no batch. nextDig spaces the jobs apart.
        if (pending == null || now < nextDig) {
            return;
        }
        Job job = pending.pollFirst();
        // An empty queue means the batch is finished, so the step count moves on.
        if (job == null) {
            advance(level, maid, now);
            return;
        }
        switch (job.kind()) {
            case DIG -> takeCell(level, maid, now, job.pos());
            case FILL -> fillCell(level, maid, now, job.pos());
            case PLUG -> plugCell(level, maid, now, job.pos());
        }
        // For example, 20 jobs take about 100 ticks at 5 ticks apart.
        nextDig = now + MINE_INTERVAL;
    }

    private void takeCell(ServerLevel level, EntityMaid maid, long now, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Already gone, so nothing is dug and no progress is recorded.
        if (state.m_60795_()) {
            return;
        }
        // Wetness is checked before mineability, so a cell beside fluid is plugged before it is
        // dug.
        BlockPos wet = MiningDig.wet(level, pos);
        if (wet != null) {
            plug(level, maid, now, pos, wet);
            return;
        }
        if (!MiningDig.isMineable(level, pos)) {
            // It became unmineable since the batch was planned.
            giveUp(maid, now, "chat_bubble.maidassemblyline.inner.mining.blocked");
            return;
        }
        // Decides whether the drops are kept.
        boolean keep = MiningStores.produces(maid, level, state);
        if (!MiningDig.dig(level, maid, pos, keep)) {
            giveUp(maid, now, "chat_bubble.maidassemblyline.inner.mining.blocked");
            return;
        }
        progress(now);
    }

    private static final String KEY_STILL_WET = "chat_bubble.maidassemblyline.inner.mining.still_wet";

    /**
     * Fill the wet cell first, then dig the cell beside it again.
     */
    private void plug(ServerLevel level, EntityMaid maid, long now, BlockPos cell, BlockPos wet) {
        // This cell was just filled and is wet again.
        if (wet.equals(filledCell) && now < filledUntil) {
            // The same cell is wet again within FILL_COOLDOWN of being filled. She gives up rather
            // than looping between filling and digging.
            giveUp(maid, now, KEY_STILL_WET);
            return;
        }
        plugging = wet;
        // offerFirst puts each job at the front, so FILL ends up ahead of the DIG pushed before
        // it.
        pending.offerFirst(new Job(Kind.DIG, cell));
        pending.offerFirst(new Job(Kind.FILL, wet));

    }

    private void fillCell(ServerLevel level, EntityMaid maid, long now, BlockPos pos) {
        if (MiningDig.place(level, maid, pos)) {
            // Only the fill made for a plug starts the cooldown. Floor fills never do.
            if (pos.equals(plugging)) {
                filledCell = pos;
                filledUntil = now + FILL_COOLDOWN;
                plugging = null;
            }
            progress(now);
            return;
        }
        // Placing failed, but something that cannot be replaced is already there, so the cell
        // counts as filled.
        if (!level.m_8055_(pos).m_247087_()) {
            // Something that cannot be replaced is already there.
            progress(now);
            return;
        }
        // giveUp clears wantFill through forgetBatch, so wantFill must be set after it.
        giveUp(maid, now, KEY_NO_FILL);
        // Makes the next errand check fetch fill blocks.
        wantFill = pos;
    }

    /** Fill the cell if it still holds fluid. */
    private void plugCell(ServerLevel level, EntityMaid maid, long now, BlockPos pos) {
        // Checked again when the job runs. The cell counts as progress either way.
        if (MiningDig.holdsFluid(level.m_8055_(pos))) {
            MiningDig.place(level, maid, pos);
        }
        progress(now);
    }

    private void advance(ServerLevel level, EntityMaid maid, long now) {
        forgetBatch();
        // Steps only move on once the whole queue has run. A giveUp before then leaves the count
        // unchanged, so the same stretch is planned again.
        MaidMining.setSteps(maid, plannedTo);
        nextSample = 0L;
        progress(now);
        // Fittings are put up only behind a completed batch.
        decorate(level, maid);
    }

    // ---- fittings behind her ----

    /**
     * Put up supports, rails and torches along the steps dug so far.
     */
    private void decorate(ServerLevel level, EntityMaid maid) {
        BlockPos site = MaidMining.getSite(maid);
        if (site == null) {
            return;
        }
        int steps = MaidMining.steps(maid);
        // The step count went back; start the marks over.
        if (steps < lastTorchStep || steps < lastSupportStep || steps < lastRailStep) {
            lastTorchStep = 0;
            lastSupportStep = 0;
            lastRailStep = 0;
        }
        Direction facing = MaidMining.facing(maid);
        int targetY = MaidMining.targetY(maid);
        int size = MaidMining.size(maid);
        decorateSupports(level, maid, site, facing, targetY, steps, size);
        decorateRails(level, maid, site, facing, targetY, steps);
        decorateTorch(level, maid, site, facing, targetY, steps, size);
    }

    /**
     * Lay a rail at each new step that is not on the descent.
     */
    private void decorateRails(ServerLevel level, EntityMaid maid, BlockPos site,
                               Direction facing, int targetY, int steps) {
        if (!MaidMining.rails(maid)) {
            return;
        }
        // Each step is visited once. The mark moves past descent steps too, even though no rail
        // goes there.
        for (int step = lastRailStep + 1; step <= steps; step++) {
            lastRailStep = step;
            if (MiningTunnel.descending(site, targetY, step)) {
                continue;
            }
            MiningDig.placeRail(level, maid, MiningTunnel.feet(site, facing, targetY, step));
        }
    }

    /**
     * Every {@link #SUPPORT_SPACING} steps, except at junctions, put up fence
     * posts and a plank lintel.
     */
    private void decorateSupports(ServerLevel level, EntityMaid maid, BlockPos site,
                                  Direction facing, int targetY, int steps, int size) {
        if (!MaidMining.support(maid).buildsSupports()) {
            return;
        }
        // Rounds down to a multiple of 4, so steps 11 gives a frame at step 8.
        int step = steps / SUPPORT_SPACING * SUPPORT_SPACING;
        // A junction step is skipped and not marked.
        if (step <= lastSupportStep || MiningTunnel.junction(site, targetY, step)) {
            return;
        }
        // Marked before placing, so a frame cut short for lack of material is not returned to.
        lastSupportStep = step;
        BlockPos foot = MiningTunnel.feet(site, facing, targetY, step);

        // Posts first, then the lintel.
        for (BlockPos cell : MiningTunnel.supportPosts(foot, facing, size)) {
            if (!MiningDig.placeFence(level, maid, cell)) {
                // Out of material; stop here.
                return;
            }
        }
        for (BlockPos cell : MiningTunnel.supportLintel(foot, facing, size)) {
            if (!MiningDig.placePlank(level, maid, cell)) {
                return;
            }
        }
    }

    /** A torch every {@link #TORCH_SPACING} steps, on the floor or on a wall. */
    private void decorateTorch(ServerLevel level, EntityMaid maid, BlockPos site,
                               Direction facing, int targetY, int steps, int size) {
        if (!MaidMining.light(maid)) {
            return;
        }
        // Rounds down to a multiple of 6, so steps 13 gives a torch at step 12.
        int step = steps / TORCH_SPACING * TORCH_SPACING;
        if (step <= lastTorchStep) {
            return;
        }
        lastTorchStep = step;
        BlockPos foot = MiningTunnel.feet(site, facing, targetY, step);
        if (hangsTorch(maid, site, targetY, step)) {
            Direction wall = torchSide(step, facing);
            MiningDig.placeWallTorch(
                    level, maid,
                    MiningTunnel.wallCell(foot, wall, 1, size),
                    wall
            );
        } else {
            MiningDig.placeTorch(level, maid, foot);
        }
    }

    /**
     * Whether this step's torch goes on a wall: always in wall mode, and
     * where a rail takes the floor.
     */
    private boolean hangsTorch(EntityMaid maid, BlockPos site, int targetY, int step) {
        if (MaidMining.torch(maid).hangsOnWall()) {
            return true;
        }
        // Rails are laid on every step off the descent.
        return MaidMining.rails(maid) && !MiningTunnel.descending(site, targetY, step);
    }

    /** Alternate walls between torches. */
    private Direction torchSide(int step, Direction facing) {
        // Steps 12 and 24 take one side, and steps 6 and 18 the other.
        return (step / TORCH_SPACING) % 2 == 0
                ? facing.m_122427_()
                : facing.m_122428_();

    }

    private boolean torchesWanted(EntityMaid maid) {
        // Torches are wanted only once a torch step could be due, that is from step 6 on.
        return MaidMining.light(maid)
                && MiningStores.torchStock(maid) == 0
                && MaidMining.steps(maid) >= TORCH_SPACING;
    }

    /**
     * Rails are wanted when none are carried and she is past the descent.
     */
    private boolean railsWanted(EntityMaid maid) {
        if (!MaidMining.rails(maid) || MiningStores.railStock(maid) > 0) {
            return false;
        }
        BlockPos site = MaidMining.getSite(maid);
        if (site == null) {
            return false;
        }
        // No rails are wanted while every step so far is on the descent.
        return MaidMining.steps(maid) > MiningTunnel.descent(site, MaidMining.targetY(maid));
    }

    /**
     * Timber is wanted when she is short of the posts or the lintel planks for
     * one frame.
     */
    private boolean timberWanted(EntityMaid maid) {
        int size = MaidMining.size(maid);
        // Asks for enough fences and planks for one frame.
        return MaidMining.support(maid).buildsSupports()
                && MaidMining.steps(maid) >= SUPPORT_SPACING
                && (MiningStores.fenceStock(maid) < MiningTunnel.framePosts(size)
                    || MiningStores.plankStock(maid) < MiningTunnel.frameLintel(size));
    }

    // ---- errands ----

    private void runDeposit(ServerLevel level, EntityMaid maid, long now) {
        done = true;
        int moved = MiningStores.emptyInto(level, maid, target);
        // She samples again at once. If the pack is still full, errands sends her back.
        nextSample = 0L;
        if (moved > 0) {
            return;
        }
        // The chest took nothing; wait before trying again.
        nextAttempt = now + 200L;
        // The chest took nothing, so both walking and errands wait 200 ticks.
        nextErrand = now + 200L;
        chat.post(maid, "chat_bubble.maidassemblyline.inner.mining.deposit_full");
    }

    private void runSupply(ServerLevel level, EntityMaid maid, long now) {
        done = true;
        // A pickaxe already in hand counts as success without taking another.
        boolean took = MiningPick.inMainHand(maid) != null || MiningStores.takePickaxe(level, maid, target);
        // Fill blocks are taken on every supply trip. The other materials depend on the settings.
        MiningStores.takeBlocks(level, maid, target);
        if (MaidMining.light(maid)) {
            MiningStores.takeTorches(level, maid, target);
        }
        if (MaidMining.support(maid).buildsSupports()) {
            MiningStores.takeFences(level, maid, target);
            MiningStores.takePlanks(level, maid, target);
        }
        if (MaidMining.rails(maid)) {
            MiningStores.takeRails(level, maid, target);
        }
        nextSample = 0L;
        if (took) {
            return;
        }
        // The wait and the no_pickaxe bubble come only when she is still without a pickaxe.
        nextAttempt = now + 200L;
        nextErrand = now + 200L;
        chat.post(maid, "chat_bubble.maidassemblyline.inner.mining.no_pickaxe");
    }

    // ---- stuck ----

    private boolean halted;
    /**
     * The settings at the moment of the halt. A change to any of them lifts it.
     */
    @Nullable
    private BlockPos haltedSite;
    private int haltedFacing;
    private int haltedTargetY;
    private int haltedSize;

    /**
     * The tick at which a halt runs out, HALT_TICKS after it began.
     */
    private long haltedUntil;

    /**
     * Count time without progress. After {@link #STUCK_LIMIT} stuck checks in
     * a row, halt until the site, facing, target depth or size changes, or
     * {@link #HALT_TICKS} pass.
     *
     * @return whether she is stuck, and this sample is spent
     */
    private boolean watch(EntityMaid maid, long now, BlockPos site, int facing, int targetY, int size) {
        if (halted) {
            // Still halted only while all four settings are unchanged and the time is not up.
            if (site.equals(haltedSite) && facing == haltedFacing
                    && targetY == haltedTargetY && size == haltedSize && now < haltedUntil) {
                return true;
            }
            halted = false;
            // Counted as progress, so the time spent halted is not taken as stuck.
            progress(now);
        }

        // Moving counts as progress.
        BlockPos here = maid.m_20183_();
        // 4.0 is two blocks squared, matching the squared reach checks above.
        if (watchedFrom == null || here.m_123331_(watchedFrom) >= 4.0) {
            watchedFrom = here;
            progress(now);
        }
        // For example, with the last progress at tick 1000, the first stuck check comes at tick
        // 1600.
        if (now - lastProgress < STUCK_TICKS) {
            return false;
        }
        // The timer restarts, so checks come 600 ticks apart. Three in a row take about 1800
        // ticks.
        lastProgress = now;
        stuckCount++;
        // Lets the next trip try placing her again.
        teleportedFor = null;
        if (stuckCount >= STUCK_LIMIT) {
            halted = true;
            haltedSite = site;
            haltedFacing = facing;
            haltedTargetY = targetY;
            haltedSize = size;

            haltedUntil = now + HALT_TICKS;
            forgetBatch();
            // No stopFor here, so the stuck bubble is posted only once, when the halt begins.
            done = true;
            // Said once, when it began.
            chat.post(maid, "chat_bubble.maidassemblyline.inner.mining.stuck");
            return true;
        }
        // A single stuck check only waits, then tries again.
        stopFor(maid, now, "chat_bubble.maidassemblyline.inner.mining.stuck");
        return true;
    }

    /**
     * Resets both the stuck timer and the count of stuck checks in a row.
     */
    private void progress(long now) {
        lastProgress = now;
        stuckCount = 0;
    }

    /**
     * Drops the rest of the batch, so the step count stays where it was.
     */
    private void giveUp(EntityMaid maid, long now, String bubbleKey) {
        forgetBatch();
        progress(now);
        stopFor(maid, now, bubbleKey);
    }

    /**
     * Ends this run and waits 200 ticks before the next attempt.
     */
    private void stopFor(EntityMaid maid, long now, String bubbleKey) {
        done = true;
        nextAttempt = now + 200L;
        chat.post(maid, bubbleKey);
    }

    @Override
    protected boolean isWaitingLeg() {
        return false;
    }
}
