/*
 * Drives a lumber maid around her registered site. Each sample picks one target by a fixed
 * priority, and onArrival dispatches on the matching Phase. State kept across samples lets work
 * resume over several runs: fellAnchor with fellQueue, plantAnchor, roamTarget with roamUntil, the
 * sapling census and the site cursor. Felling is spread over ticks: the cut plan is built on first
 * arrival, and at most one block is cut per arrival call, once nextChop allows. Chest errands drop
 * tree and plant work first. Failures push nextAttempt, and for chest trips also nextErrand,
 * FAILURE_COOLDOWN ticks ahead.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.LumberSaplings;
import com.bellalix.maidassemblyline.util.LumberStores;
import com.bellalix.maidassemblyline.util.LumberTool;
import com.bellalix.maidassemblyline.util.LumberTrees;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidLumber;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * 伐木行为：在登记的工地范围内砍树、补种树苗、巡逻。
 *
 * 选点优先级，从高到低：
 * <ul>
 * <li>背包满且有可存放物品 → 去存放箱；</li>
 * <li>手上没工具且补给箱里有 → 去补给箱取；</li>
 * <li>正在砍的树 → 接着砍；</li>
 * <li>正在种的位置 → 接着种；</li>
 * <li>附近有可到达的树 → 去砍；</li>
 * <li>树苗数量未达上限 → 去补种；</li>
 * <li>都没有 → 在范围内巡逻。</li>
 * </ul>
 */
public class LumberMoveTask extends MaidRouteMoveTask {
    /** 巡逻点的保留时长 */
    private static final long ROAM_TIMEOUT = 200;
    /** 砍一块原木后的间隔 tick */
    private static final int CHOP_INTERVAL = 5;
    /** 砍一块树叶或跳过一块后的间隔 tick */
    private static final int LEAF_INTERVAL = 2;
    /** 失败后的冷却 */
    private static final long FAILURE_COOLDOWN = 200;

    private static final String KEY_NO_SITE = "chat_bubble.maidassemblyline.inner.lumber.no_site";
    private static final String NOTICE_NO_SITE = "message.maidassemblyline.lumber.need_site";
    private static final String KEY_NO_AXE = "chat_bubble.maidassemblyline.inner.lumber.no_axe";
    private static final String KEY_INVENTORY_FULL = "chat_bubble.maidassemblyline.inner.lumber.inventory_full";
    private static final String KEY_SITE_FAR = "chat_bubble.maidassemblyline.inner.lumber.site_far";
    private static final String KEY_DEPOSIT_FULL = "chat_bubble.maidassemblyline.inner.lumber.deposit_full";

    private Phase phase = Phase.IDLE;
    /**
     * Trunk of the tree being felled. While it is non-null, sample keeps returning it, so felling
     * resumes until finishTree clears it.
     */
    @Nullable
    private BlockPos fellAnchor;
    /**
     * Blocks still to cut, canopy first. Null means the plan for this anchor has not been built
     * yet.
     */
    @Nullable
    private Deque<BlockPos> fellQueue;
    /**
     * Game time before which arriveAtTree skips cutting. It is paced CHOP_INTERVAL after a log and
     * LEAF_INTERVAL after a leaf or a skipped block.
     */
    private long nextChop;
    /**
     * Spot chosen by the census for planting. It is kept across samples until runPlant or an
     * errand clears it.
     */
    @Nullable
    private BlockPos plantAnchor;

    /** 工地范围内树苗的统计 */
    private final LumberSaplings.Census census = new LumberSaplings.Census();
    /**
     * A roam point is kept until it is reached or ROAM_TIMEOUT passes. Example: a point picked at
     * 500 is replaced by the first sample at or after 700.
     */
    @Nullable
    private BlockPos roamTarget;
    private long roamUntil;
    /** 去箱子跑腿失败后的冷却 */
    private long nextErrand;

    /**
     * Persistent cursor for the site-wide column walk, so each sample examines the next slice of
     * columns instead of starting over. The near scan uses a fresh cursor every time.
     */
    private final LumberTrees.Cursor cursor = new LumberTrees.Cursor();

    public LumberMoveTask(float speed) {
        super(speed);
    }

    // ───────────────────────────── 选点 ─────────────────────────────

    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        this.sampledTarget = null;
        this.phase = Phase.IDLE;
        BlockPos site = MaidLumber.getSite(maid);
        // Without a site, all carried-over tree, plant and roam work is dropped, so a site
        // registered later starts clean.
        if (site == null) {
            this.fellAnchor = null;
            this.fellQueue = null;
            this.roamTarget = null;
            this.plantAnchor = null;
            this.chat.notice(maid, KEY_NO_SITE, NOTICE_NO_SITE);
            return;
        }

        long gameTime = level.m_46467_();
        int radius = MaidLumber.radius(maid);

        // 补种开启时，每次选点推进一段树苗统计；身上有苗且未达上限时顺带找种植点
        boolean replanting = MaidLumber.replant(maid);
        int saplings = MaidLumber.saplings(maid);
        // With replanting off, strip is the library's constant stack rather than one taken from
        // the pack, and the census is not advanced.
        ItemStack strip = replanting ? LumberSaplings.inPack(maid) : ItemStack.f_41583_;
        if (replanting) {
            // The census receives the sapling stack only while the pack holds saplings and fewer
            // than the configured count are standing. Otherwise it is stepped with null.
            boolean hunting = !strip.m_41619_() && this.census.standing() < saplings;
            this.census.step(level, site, radius, LumberTrees.columnsPerSample(radius),
                    hunting ? strip : null);
        }

        // 背包满且有可存放物品：先去存放箱
        boolean encumbered = MaidCarry.packRoom(maid) == 0 && LumberStores.hasDepositable(maid);
        if (encumbered) {
            BlockPos deposit = MaidLumber.getDeposit(maid);
            if (deposit != null) {
                // When a deposit chest is set, this branch returns whether or not the errand
                // starts, including during the nextErrand cooldown. The supply check below is then
                // never reached.
                if (gameTime >= this.nextErrand && errand(maid, gameTime, site, Phase.DEPOSIT, deposit)) return;
                return;
            }
        }

        // 手上没工具且补给箱里有：去取
        if (LumberTool.inMainHand(maid) == null) {
            BlockPos supply = MaidLumber.getSupply(maid);
            if (supply != null && LumberStores.hasTool(level, supply)) {
                if (gameTime >= this.nextErrand && errand(maid, gameTime, site, Phase.SUPPLY, supply)) return;
                // An encumbered maid without a deposit chest also returns here when the supply
                // errand is cooling down or fails. A failure on distance has already posted the
                // site-far bubble.
                if (encumbered) return;
            }
        }
        // Reached when encumbered with no deposit chest and no usable supply trip. The maid stops
        // with the inventory-full bubble.
        if (encumbered) {
            stopFor(maid, gameTime, KEY_INVENTORY_FULL);
            return;
        }
        // 接着砍刚才那棵
        if (this.fellAnchor != null) {
            this.sampledTarget = this.fellAnchor;
            this.phase = Phase.TREE;
            return;
        }
        // 接着种刚才选好的位置
        if (this.plantAnchor != null) {
            this.sampledTarget = this.plantAnchor;
            this.phase = Phase.PLANT;
            return;
        }

        // New trees are looked for only when no tree or planting spot is in progress.
        BlockPos beside = scan(level, maid, site, radius);
        if (beside != null) {
            this.fellAnchor = beside;
            this.sampledTarget = beside;
            this.phase = Phase.TREE;
            return;
        }
        // 没有树可砍时补种
        if (!strip.m_41619_() && this.census.standing() < saplings) {
            BlockPos spot = this.census.spot(level, maid, strip);
            if (spot != null) {
                this.plantAnchor = spot;
                this.sampledTarget = spot;
                this.phase = Phase.PLANT;
                return;
            }
        }
        // 无事可做就在范围内巡逻
        if (this.roamTarget == null || gameTime >= this.roamUntil) {
            this.roamTarget = LumberTrees.roamPoint(level, maid, site, radius);
            this.roamUntil = gameTime + ROAM_TIMEOUT;
        }
        // roamPoint may return null, which leaves phase IDLE and no target this round.
        if (this.roamTarget != null) {
            this.sampledTarget = this.roamTarget;
            this.phase = Phase.ROAM;
        }
    }

    /** 去箱子跑腿。箱子离工地超出工作范围时停下并返回 false */
    private boolean errand(EntityMaid maid, long gameTime, BlockPos site, Phase leg, BlockPos chest) {
        // Distance is measured from the site, not from the maid, and the limit comes from
        // workRange, which takes no maid argument.
        if (LumberTrees.horizontalDistance(site, chest) > MaidLumber.workRange()) {
            stopFor(maid, gameTime, KEY_SITE_FAR);
            return false;
        }
        // 放下手头的树和种植点
        finishTree();
        this.plantAnchor = null;
        this.sampledTarget = chest;
        this.phase = leg;
        // Clearing nextAttempt lets the decide call currently running hand out this chest at once,
        // since decide reads nextAttempt after sample returns.
        this.nextAttempt = 0;
        return true;
    }

    /**
     * 先在她身边小范围找树，找不到再在工地范围内沿游标找；
     * 两轮合计最多做 budget 次可达性检查。
     */
    @Nullable
    private BlockPos scan(ServerLevel level, EntityMaid maid, BlockPos site, int radius) {
        // near = 3 is a disc of radius 3 around the maid, walked in full by a fresh cursor on
        // every call.
        int near = 3;
        List<LumberTrees.Candidate> close = columnWalk(level, maid, new LumberTrees.Cursor(),
                maid.m_20183_(), near, LumberTrees.columnsInDisc(near));
        // Example: if the close list holds 2 candidates and neither is reachable, left = 3 - 2 =
        // 1, so only the nearest far candidate gets a check. Five close candidates leave 0.
        int budget = 3;
        BlockPos beside = reachableTree(maid, close, budget);
        if (beside != null) return beside;
        int left = budget - Math.min(budget, close.size());
        // The far walk advances the shared cursor even when left is 0 and none of its candidates
        // is checked.
        List<LumberTrees.Candidate> far = columnWalk(level, maid, this.cursor, site, radius,
                LumberTrees.columnsPerSample(radius));
        return reachableTree(maid, far, left);
    }

    /** 沿游标走若干列，收集已加载区块里有站位的树干，按站位离她的距离升序排列 */
    private List<LumberTrees.Candidate> columnWalk(ServerLevel level, EntityMaid maid,
                                                   LumberTrees.Cursor walk, BlockPos centre,
                                                   int radius, int columns) {
        // One mutable position is reused for the per-column chunk check instead of allocating one
        // per column.
        BlockPos.MutableBlockPos chunkCheck = new BlockPos.MutableBlockPos();
        List<LumberTrees.Candidate> treesByReach = new ArrayList<>();
        for (int column = 0; column < columns; column++) {
            BlockPos at = walk.next(centre, radius);
            chunkCheck.m_122178_(at.m_123341_(), at.m_123342_(), at.m_123343_());
            if (!level.m_46805_(chunkCheck)) continue;
            BlockPos trunk = LumberTrees.trunkInColumn(level, at.m_123341_(), at.m_123343_(), maid.m_146904_());
            if (trunk == null) continue;
            // Columns whose trunk has no stand position are dropped here, so reachableTree spends
            // its budget only on trees with somewhere to stand.
            BlockPos stand = MaidStation.findStandPosition(level, trunk, maid);
            if (stand == null) continue;
            treesByReach.add(new LumberTrees.Candidate(trunk, stand));
        }
        BlockPos her = maid.m_20183_();
        // Sorted by each stand's distance to the maid's block, so the nearest stands are checked
        // first.
        treesByReach.sort(Comparator.comparingDouble(
                candidate -> candidate.stand().m_123331_(her)));
        return treesByReach;
    }

    @Nullable
    private BlockPos reachableTree(EntityMaid maid, List<LumberTrees.Candidate> treesByReach, int budget) {
        int tried = 0;
        for (LumberTrees.Candidate candidate : treesByReach) {
            if (tried >= budget) break;
            tried++;
            if (LumberTrees.reachable(maid, candidate.stand())) return candidate.trunk();
        }
        return null;
    }

    // ───────────────────────────── 到岗 ─────────────────────────────

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long gameTime) {
        // IDLE falls back to the base wait. This class keeps the default waitDestinationGone, so
        // only the seating check applies.
        switch (this.phase) {
            case TREE -> arriveAtTree(level, maid, gameTime);
            case ROAM -> arriveAtRoam();
            case DEPOSIT -> runDeposit(level, maid, gameTime);
            case SUPPLY -> runSupply(level, maid, gameTime);
            case PLANT -> runPlant(level, maid, gameTime);
            case IDLE -> wait(level, maid);
        }
    }

    private void arriveAtTree(ServerLevel level, EntityMaid maid, long gameTime) {
        // done is set first, so each arrival call does at most one step. Work resumes on the next
        // start because sample keeps returning fellAnchor.
        this.done = true;
        if (this.fellAnchor == null) return;

        // The plan is built once per tree, on first arrival. A saw in the main hand takes the
        // whole-tree path instead.
        if (this.fellQueue == null) {
            ItemStack saw = LumberTool.sawInMainHand(maid);
            if (saw != null) {
                fellWithSaw(level, maid, saw);
                return;
            }
            List<BlockPos> logs = LumberTrees.collect(level, this.fellAnchor);
            List<BlockPos> orderedLeaves = LumberTrees.canopy(level, logs);
            // 先砍树冠再砍原木；树冠过大时只清树冠
            Deque<BlockPos> plan = new ArrayDeque<>(orderedLeaves);
            // Example: 300 canopy leaves give a plan of leaves only. The anchor is released once
            // they are cut, and a later scan may pick the trunk again.
            if (orderedLeaves.size() < 256) plan.addAll(logs);
            this.fellQueue = plan;
            // Setting nextChop to gameTime lets the first block be cut in this same call.
            this.nextChop = gameTime;
        }
        // The empty check has to come before chop, because ArrayDeque.removeFirst throws on an
        // empty deque.
        if (this.fellQueue.isEmpty()) {
            finishTree();
            return;
        }
        if (gameTime >= this.nextChop) chop(level, maid, gameTime);
    }

    /** 手持锯时一次砍倒整棵树 */
    private void fellWithSaw(ServerLevel level, EntityMaid maid, ItemStack saw) {
        // Both outcomes end in finishTree. Tool wear is applied only when fellWholeTree reports
        // success.
        BlockPos anchor = this.fellAnchor;
        if (anchor != null && LumberTrees.fellWholeTree(level, maid, anchor, saw)) {
            LumberTool.wear(maid);
            finishTree();
            return;
        }
        finishTree();
    }

    /** 从队列里砍下一块 */
    private void chop(ServerLevel level, EntityMaid maid, long gameTime) {
        // Blocks are taken from the front, so canopy blocks are cut before logs.
        BlockPos next = this.fellQueue.removeFirst();
        BlockState state = level.m_8055_(next);
        // 这块已经不可砍了，跳过
        if (!LumberTrees.isFellable(state)) {
            this.nextChop = gameTime + LEAF_INTERVAL;
            return;
        }

        ItemStack tool = LumberTool.inMainHand(maid);
        if (tool == null) {
            stopFor(maid, gameTime, KEY_NO_AXE);
            return;
        }
        // 掉落物装不进背包
        if (!LumberTrees.wouldFit(level, maid, next, state, tool)) {
            stopFor(maid, gameTime, KEY_INVENTORY_FULL);
            return;
        }
        // isLoggable is read before fell, while the block still has its original state.
        boolean log = LumberTrees.isLoggable(state);
        // A failed cut abandons the whole tree, and a later scan may choose it again.
        if (!LumberTrees.fell(level, maid, next, tool)) {
            finishTree();
            return;
        }
        if (log) LumberTool.wear(maid);
        // Example: a log cut at 1000 allows the next cut at 1005; a leaf cut at 1000 allows it at
        // 1002.
        this.nextChop = gameTime + (log ? CHOP_INTERVAL : LEAF_INTERVAL);
    }

    /** 停下、冷却并冒气泡 */
    private void stopFor(EntityMaid maid, long gameTime, String bubbleKey) {
        // Shared by sample and chop. done ends the current run, and decide hands out no target
        // until FAILURE_COOLDOWN ticks have passed.
        this.done = true;
        this.nextAttempt = gameTime + FAILURE_COOLDOWN;
        this.chat.post(maid, bubbleKey);
    }

    /**
     * Zeroing nextSample makes the next start check run sample again instead of reusing the old
     * target for up to 20 ticks.
     */
    private void finishTree() {
        this.fellQueue = null;
        this.fellAnchor = null;
        this.nextSample = 0;
    }

    // ───────────────────────────── 巡林 ─────────────────────────────

    private void arriveAtRoam() {
        // Clearing roamTarget makes the next roam sample pick a new point instead of waiting for
        // roamUntil.
        this.done = true;
        this.roamTarget = null;
    }

    // ───────────────────────────── 存放 / 取工具 ─────────────────────────────

    private void runDeposit(ServerLevel level, EntityMaid maid, long gameTime) {
        this.done = true;
        // Saplings are gathered whether or not anything was stored. Only emptyInto's count decides
        // success.
        int total = LumberStores.emptyInto(level, maid, this.target);
        // 顺手从箱子里取树苗
        gatherSaplings(level, maid);
        this.nextSample = 0;
        if (total > 0) return;
        // Both cooldowns are set: nextAttempt withholds every target, and nextErrand keeps sample
        // from choosing a chest again until it expires.
        this.nextAttempt = gameTime + FAILURE_COOLDOWN;
        this.nextErrand = gameTime + FAILURE_COOLDOWN;
        this.chat.post(maid, KEY_DEPOSIT_FULL);
    }

    private void runSupply(ServerLevel level, EntityMaid maid, long gameTime) {
        this.done = true;
        // Mirrors runDeposit: only takeTool's result decides whether the cooldowns and the no-axe
        // bubble apply.
        boolean claimed = LumberStores.takeTool(level, maid, this.target);
        // 顺手从箱子里取树苗
        gatherSaplings(level, maid);
        this.nextSample = 0;
        if (claimed) return;
        this.nextAttempt = gameTime + FAILURE_COOLDOWN;
        this.nextErrand = gameTime + FAILURE_COOLDOWN;
        this.chat.post(maid, KEY_NO_AXE);
    }

    // ───────────────────────────── 种苗 ─────────────────────────────

    private void runPlant(ServerLevel level, EntityMaid maid, long gameTime) {
        this.done = true;
        // plantAnchor is cleared before planting, so a failed spot is tried again only if the
        // census offers it again.
        BlockPos spot = this.plantAnchor;
        this.plantAnchor = null;
        this.nextSample = 0;
        if (spot == null) return;
        if (!LumberSaplings.plant(level, maid, spot)) this.nextAttempt = gameTime + FAILURE_COOLDOWN;
    }

    // ───────────────────────────── 取苗 ─────────────────────────────

    /** 补种开启时，从当前箱子取够补到上限所需的树苗 */
    private void gatherSaplings(ServerLevel level, EntityMaid maid) {
        if (!MaidLumber.replant(maid)) return;
        // Example: a target of 8 with 5 standing asks for 3. The count passed can be zero or
        // negative once the standing count meets or exceeds the target.
        LumberSaplings.takeSaplings(level, maid, this.target, MaidLumber.saplings(maid) - this.census.standing());
    }

    /**
     * False, so arrival logic runs even when the maid is already at the target.
     */
    @Override
    protected boolean isWaitingLeg() {
        return false;
    }

    private enum Phase {TREE, DEPOSIT, SUPPLY, PLANT, ROAM, IDLE}
}
