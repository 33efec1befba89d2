package com.bellalix.maidassemblyline.util;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.saw.TreeCutter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Everything lumbering needs from a tree: what counts, how much there is, and how to walk there.
 */
public final class LumberTrees {

    // Blocks are sorted by tag: loggable blocks are cut and carried, clearable ones are swept aside, and
    // persistent leaves are left in place.
    public static final TagKey<Block> LOGGABLE = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("maidassemblyline", "loggable"));
    public static final TagKey<Block> CLEARABLE = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("maidassemblyline", "clearable"));

    /**
     * Applied both ways, so a column scan reads 25 heights: 12 below, the sampled one, 12 above.
     */
    private static final int VERTICAL_REACH = 12;
    public static final int NEAR_RADIUS = 3;
    public static final int SAMPLES_PER_PASS = 4;
    /**
     * Bounds on the columns sampled per pass; see {@link #columnsPerSample}.
     */
    public static final int SCAN_COLUMNS_MIN = 20;
    public static final int SCAN_COLUMNS_MAX = 512;
    public static final int MAX_REACH_TRIES = 3;
    /**
     * Bound on the logs collected for one tree.
     */
    public static final int MAX_TREE_LOGS = 64;
    public static final int MAX_TREE_LEAVES = 256;
    private static final int LEAF_REACH = 4;
    /**
     * How far, horizontally, the log search may stray from the tree's base.
     */
    private static final int TREE_SPREAD = 16;
    /**
     * The six face directions only, so logs and leaves that touch just at an edge or corner are
     * not joined.
     */
    private static final Direction[] SIDES = Direction.values();
    private static final int ROAM_TRIES = 8;
    private static final int ROAM_VERTICAL = 12;

    public record Candidate(BlockPos trunk, BlockPos stand) {
    }

    /** Walks square rings outward around a centre, one column per call, starting over past the radius. */
    public static final class Cursor {

        private int ring;
        private int index;

        /**
         * Ring 0 is the centre alone; ring r is 8r columns walked along four sides of 2r+1, 2r, 2r
         * and 2r-1 cells. After the last ring the next call starts at the centre again, so
         * (2r+1)^2 calls cover the square once. The height is always the centre's.
         */
        public BlockPos next(BlockPos centre, int radius) {
            // Checked before stepping, so lowering the radius below the current ring restarts at
            // the centre on the next call.
            if (ring > radius) {
                ring = 0;
                index = 0;
            }
            int dx = 0;
            int dz = 0;
            if (ring == 0) {
                index = 0;
                ring = 1;
            } else {
                int perimeter = ring * 8;
                int i = index;
                if (i < 2 * ring + 1) {
                    dx = -ring + i;
                    dz = -ring;
                } else if ((i -= 2 * ring + 1) < 2 * ring) {
                    dx = ring;
                    dz = -ring + 1 + i;
                } else if ((i -= 2 * ring) < 2 * ring) {
                    dx = ring - 1 - i;
                    dz = ring;
                } else {
                    dx = -ring;
                    dz = ring - 1 - (i - 2 * ring);
                }
                if (++index >= perimeter) {
                    index = 0;
                    ring++;
                }
            }
            return new BlockPos(centre.m_123341_() + dx, centre.m_123342_(), centre.m_123343_() + dz);
        }
    }

    public static boolean isLoggable(BlockState state) {
        return state.m_204336_(LOGGABLE);
    }

    public static boolean isClearable(BlockState state) {
        return state.m_204336_(CLEARABLE);
    }

    public static boolean isFellable(BlockState state) {
        return isLoggable(state) || isClearable(state);
    }

    /** The lowest log within reach above or below the sampled height, or {@code null} when the column holds none. */
    @Nullable
    public static BlockPos trunkInColumn(Level level, int x, int z, int aroundY) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int low = aroundY - VERTICAL_REACH;
        int high = aroundY + VERTICAL_REACH;
        // Bottom up, so the lowest log of the 25 heights wins; nothing outside that span is seen.
        for (int y = low; y <= high; y++) {
            cursor.m_122178_(x, y, z);
            if (isLoggable(level.m_8055_(cursor))) {
                return cursor.m_7949_();
            }
        }
        return null;
    }

    /**
     * Whether the maid's own navigation finds a complete path to the stand.
     */
    public static boolean reachable(EntityMaid maid, BlockPos stand) {
        Path path = maid.m_21573_().m_7864_(stand, 1);
        return path != null && path.m_77403_();
    }

    /**
     * The logs connected to the base, flood-filled face to face and bounded by {@link #MAX_TREE_LOGS} and
     * {@link #TREE_SPREAD}.
     */
    public static List<BlockPos> collect(Level level, BlockPos base) {
        List<BlockPos> logs = new ArrayList<>();
        if (!isLoggable(level.m_8055_(base))) {
            return logs;
        }
        Deque<BlockPos> frontier = new ArrayDeque<>();
        logs.add(base);
        frontier.add(base);
        // Breadth-first from the base, so the base comes first and nearer logs before farther
        // ones; only the horizontal offsets are bounded, never the height.
        while (!frontier.isEmpty() && logs.size() < MAX_TREE_LOGS) {
            BlockPos origin = frontier.poll();
            for (Direction side : SIDES) {
                // Checked again per face so the list stops at exactly MAX_TREE_LOGS; otherwise one
                // origin could add up to five more after the loop test passed at 63.
                if (logs.size() >= MAX_TREE_LOGS) {
                    break;
                }
                BlockPos next = origin.m_121945_(side);
                if (logs.contains(next) || Math.abs(next.m_123341_() - base.m_123341_()) > TREE_SPREAD
                        || Math.abs(next.m_123343_() - base.m_123343_()) > TREE_SPREAD || !level.m_46805_(next)) {
                    continue;
                }
                if (isLoggable(level.m_8055_(next))) {
                    logs.add(next);
                    frontier.add(next);
                }
            }
        }
        return logs;
    }

    /**
     * The canopy: clearable, non-persistent blocks flood-filled outward from the tree's own logs, returned
     * farthest-first. Blocks touching another tree's logs are left alone.
     */
    public static List<BlockPos> canopy(Level level, List<BlockPos> logs) {
        List<BlockPos> leaves = new ArrayList<>();
        if (logs.isEmpty()) {
            return leaves;
        }
        Set<BlockPos> wood = new HashSet<>(logs);
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> frontier = new ArrayDeque<>();
        // Every face of every log seeds the fill, so blocks next to any log enter before the rest;
        // the cap returns reversed here just as at the end.
        for (BlockPos log : logs) {
            for (Direction side : SIDES) {
                if (leaves.size() >= MAX_TREE_LEAVES) {
                    Collections.reverse(leaves);
                    return leaves;
                }
                BlockPos next = log.m_121945_(side);
                if (seen.contains(next) || !mayClear(level, next, logs, wood)) {
                    continue;
                }
                seen.add(next);
                leaves.add(next);
                frontier.add(next);
            }
        }
        while (!frontier.isEmpty() && leaves.size() < MAX_TREE_LEAVES) {
            BlockPos origin = frontier.poll();
            for (Direction side : SIDES) {
                if (leaves.size() >= MAX_TREE_LEAVES) {
                    break;
                }
                BlockPos next = origin.m_121945_(side);
                if (seen.contains(next) || !mayClear(level, next, logs, wood)) {
                    continue;
                }
                seen.add(next);
                leaves.add(next);
                frontier.add(next);
            }
        }
        // Breadth-first order puts leaves nearest the logs first; reversing makes the list
        // farthest-first.
        Collections.reverse(leaves);
        return leaves;
    }

    private static boolean mayClear(Level level, BlockPos pos, List<BlockPos> logs, Set<BlockPos> wood) {
        if (!withinReach(logs, pos) || !level.m_46805_(pos)) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        // Blocks without the persistent property count as not persistent.
        if (!isClearable(state) || isPersistent(state)) {
            return false;
        }
        for (Direction side : SIDES) {
            BlockPos beside = pos.m_121945_(side);
            // Logs of this tree beyond the MAX_TREE_LOGS cap are not in wood either, so leaves
            // touching them are refused too.
            if (isLoggable(level.m_8055_(beside)) && !wood.contains(beside)) {
                return false; // another tree's canopy, not this one's
            }
        }
        return true;
    }

    private static boolean isPersistent(BlockState state) {
        return state.m_61138_(LeavesBlock.f_54419_) && state.m_61143_(LeavesBlock.f_54419_);
    }

    private static boolean withinReach(List<BlockPos> logs, BlockPos leaf) {
        for (BlockPos log : logs) {
            // A per-axis box, so a block up to 4 away on all three axes at once still counts: a 9
            // by 9 by 9 cube around each log.
            if (Math.abs(leaf.m_123341_() - log.m_123341_()) <= LEAF_REACH
                    && Math.abs(leaf.m_123342_() - log.m_123342_()) <= LEAF_REACH
                    && Math.abs(leaf.m_123343_() - log.m_123343_()) <= LEAF_REACH) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the block's drops would all fit in the maid's inventory. Anything that is not a log only needs
     * one free slot.
     */
    public static boolean wouldFit(Level level, EntityMaid maid, BlockPos pos, BlockState state, ItemStack tool) {
        if (!isLoggable(state)) {
            return hasRoom(maid);
        }
        // Drops are rolled only on a server level; anywhere else a log never fits.
        if (!(level instanceof ServerLevel server)) {
            return false;
        }
        BlockEntity be = state.m_155947_() ? level.m_7702_(pos) : null;
        // Each drop is tried alone, in simulation, against the inventory as it stands now; nothing
        // is moved here.
        for (ItemStack drop : Block.m_49874_(state, server, pos, be, maid, tool)) {
            IItemHandler inventory = maid.getAvailableInv(false);
            if (!ItemHandlerHelper.insertItemStacked(inventory, drop, true).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasRoom(EntityMaid maid) {
        IItemHandler inventory = maid.getAvailableInv(false);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            if (inventory.getStackInSlot(slot).m_41619_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Breaks the block as the maid and puts its drops into her inventory.
     */
    public static boolean fell(ServerLevel level, EntityMaid maid, BlockPos pos, ItemStack tool) {
        BlockState state = level.m_8055_(pos);
        if (!isFellable(state)) {
            return false;
        }
        // The state and block entity are taken before the block is destroyed, because the drops
        // are worked out from them afterwards.
        BlockEntity be = state.m_155947_() ? level.m_7702_(pos) : null;
        if (!maid.destroyBlock(pos, false)) {
            return false;
        }
        maid.dropResourcesToMaidInv(state, level, pos, be, maid, tool);
        maid.m_6674_(InteractionHand.MAIN_HAND);
        return true;
    }

    /**
     * Fells the anchor, then lets Create's tree cutter bring down the rest of the tree, collecting its drops
     * into the maid's inventory.
     */
    public static boolean fellWholeTree(ServerLevel level, EntityMaid maid, BlockPos anchor, ItemStack saw) {
        // Read before fell removes the anchor, so the tree search is given the state the anchor
        // had.
        BlockState state = level.m_8055_(anchor);
        if (!fell(level, maid, anchor, saw)) {
            return false;
        }
        TreeCutter.Tree tree = TreeCutter.findTree(level, anchor, state);
        // With no tree found, only the anchor was felled and the call still returns true; the
        // sound plays only for a whole tree.
        if (tree != TreeCutter.NO_TREE) {
            tree.destroyBlocks(level, (LivingEntity) null, (pos, stack) -> harvest(level, maid, pos, stack));
            level.m_5594_(null, anchor, SoundEvents.f_12630_, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return true;
    }

    private static void harvest(ServerLevel level, EntityMaid maid, BlockPos pos, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        ItemStack left = ItemHandlerHelper.insertItemStacked(maid.getAvailableInv(false), stack, false);
        // What the inventory cannot take is dropped in the world at the block it came from.
        if (!left.m_41619_()) {
            Block.m_49840_(level, pos, left);
        }
    }

    /**
     * A random standable, reachable spot within {@code radius} of {@code around}, or {@code null} when none is
     * found in {@link #ROAM_TRIES} attempts.
     */
    @Nullable
    public static BlockPos roamPoint(ServerLevel level, EntityMaid maid, BlockPos around, int radius) {
        RandomSource random = maid.m_217043_();
        for (int i = 0; i < ROAM_TRIES; i++) {
            // The square root of a uniform value spreads picks evenly over the disc's area;
            // without it they would bunch near the centre.
            double distance = Math.sqrt(random.m_188500_()) * radius;
            double angle = random.m_188500_() * Math.PI * 2.0;
            int x = around.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = around.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
            if (!level.m_46805_(new BlockPos(x, around.m_123342_(), z))) {
                continue;
            }
            BlockPos ground = groundInColumn(level, x, z, around.m_123342_());
            // Rounding can carry a pick past the radius: radius 5, distance 4.99 at 45 degrees
            // gives offsets of 3.53 each, rounded to 4 and 4, which is 5.66 away.
            if (ground == null || horizontalDistance(ground, around) > radius) {
                continue;
            }
            // Pathfinding runs last, only for spots that passed the cheaper checks, so at most
            // ROAM_TRIES searches per call.
            if (MaidStation.findStandPosition(level, ground, maid) == null || !reachable(maid, ground)) {
                continue;
            }
            return ground;
        }
        return null;
    }

    /** The highest standable spot in the column within reach of {@code aroundY}, or {@code null}. */
    @Nullable
    public static BlockPos groundInColumn(Level level, int x, int z, int aroundY) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int high = aroundY + ROAM_VERTICAL;
        int low = aroundY - ROAM_VERTICAL;
        // Top down, so the highest standable spot of the 25 heights wins.
        for (int y = high; y >= low; y--) {
            cursor.m_122178_(x, y, z);
            if (isStandable(level, cursor)) {
                return cursor.m_7949_();
            }
        }
        return null;
    }

    private static boolean isStandable(Level level, BlockPos pos) {
        if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
            return false;
        }
        if (!level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) {
            return false;
        }
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    public static double horizontalDistance(BlockPos a, BlockPos b) {
        double dx = a.m_123341_() - b.m_123341_();
        double dz = a.m_123343_() - b.m_123343_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** How many columns the square of {@code radius} around a centre holds. */
    public static int columnsInDisc(int radius) {
        // The square of side 2r+1: radius 3 gives 49.
        return 1 + 4 * radius * (radius + 1);
    }

    /**
     * The columns to sample in one pass: the disc split over {@link #SAMPLES_PER_PASS} passes, clamped to
     * {@link #SCAN_COLUMNS_MIN} and {@link #SCAN_COLUMNS_MAX}.
     */
    public static int columnsPerSample(int radius) {
        int discTotal = columnsInDisc(radius);
        // Rounded up so SAMPLES_PER_PASS slices always cover the square: radius 16 holds 1089
        // columns, giving 273 per pass.
        int slice = (discTotal + SAMPLES_PER_PASS - 1) / SAMPLES_PER_PASS;
        // Radius 3 gives 13, raised to 20, so a fourth pass revisits columns as the Cursor wraps;
        // radius 23 gives 553, cut to 512, so four passes no longer cover the square.
        return Mth.m_14045_(slice, SCAN_COLUMNS_MIN, SCAN_COLUMNS_MAX);
    }

    private LumberTrees() {}
}
