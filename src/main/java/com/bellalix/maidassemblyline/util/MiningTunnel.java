package com.bellalix.maidassemblyline.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Which blocks make up the dig. A pure transform: no level, no entity, no mutation. Positions are
 * derived from the site, the facing, the target height and the step count along the tunnel.
 */
public final class MiningTunnel {

    /**
     * A pair of side branches every twelve steps once the tunnel runs flat, each six blocks long.
     */
    public static final int BRANCH_SPACING = 12;

    public static final int BRANCH_LENGTH = 6;

    /** How thick the wall ring around the tunnel cross-section is. */
    public static final int RING_THICKNESS = 1;

    private MiningTunnel() {}

    /**
     * How many blocks the tunnel drops from the site down to the target height.
     */
    public static int descent(BlockPos site, int targetY) {
        // A site at or below the target gives 0, so the tunnel runs flat from the start; site y 70
        // and target 12 give 58.
        return Math.max(0, site.m_123342_() - targetY);
    }

    /**
     * Where the feet stand {@code step} blocks out: one block lower per step until the target
     * height is reached, flat after that.
     */
    public static BlockPos feet(BlockPos site, Direction facing, int targetY, int step) {
        // Site y 70, target 64 and step 10 give a drop of 6: ten blocks out and six down.
        int drop = Math.min(step, descent(site, targetY));
        return site.m_7918_(facing.m_122429_() * step, -drop, facing.m_122431_() * step);
    }

    public static boolean descending(BlockPos site, int targetY, int step) {
        // The step equal to the descent still counts as descending, so the first flat step is
        // descent + 1.
        return step <= descent(site, targetY);
    }

    /**
     * The square cross-section to clear at the given step, top row first.
     */
    public static List<BlockPos> profile(BlockPos site, Direction facing, int targetY, int step, int size) {
        return squareAt(feet(site, facing, targetY, step), facing, size);
    }

    /**
     * The bottom row of the cross-section at the given step.
     */
    public static List<BlockPos> floorRow(BlockPos site, Direction facing, int targetY, int step, int size) {
        return rowAt(feet(site, facing, targetY, step), facing, half(size));
    }

    /**
     * The wall ring around the cross-section: the full row above it, then the two side cells of
     * every row below, top first.
     */
    public static List<BlockPos> ring(BlockPos site, Direction facing, int targetY, int step, int size) {
        BlockPos foot = feet(site, facing, targetY, step);
        // One cell wider than the section on each side. For size 3: reach 2, the top row has 5
        // cells and rows 2 to 0 give 2 each, 11 in all, matching the initial capacity.
        int reach = half(size) + RING_THICKNESS;
        List<BlockPos> cells = new ArrayList<>(2 * reach + 1 + 2 * size);
        for (int up = size + RING_THICKNESS - 1; up >= 0; up--) {
            List<BlockPos> row = rowAt(foot.m_6630_(up), facing, reach);
            // Only rows above the section are full; there is no row under the floor.
            if (up >= size) {
                cells.addAll(row);
            } else {
                cells.addAll(row.subList(0, 1));
                cells.addAll(row.subList(row.size() - 1, row.size()));
            }
        }
        return cells;
    }

    /**
     * Whether side branches start at this step: every {@link #BRANCH_SPACING}th step once the
     * tunnel no longer descends.
     */
    public static boolean junction(BlockPos site, int targetY, int step) {
        // With descent 6, step 12 is the first junction; with descent 20, step 12 is skipped and
        // 24 is the first.
        return step > 0 && !descending(site, targetY, step) && step % BRANCH_SPACING == 0;
    }

    /**
     * The cross-sections of both side branches, {@link #BRANCH_LENGTH} blocks out each way.
     */
    public static List<BlockPos> branches(BlockPos site, Direction facing, int targetY, int step, int size) {
        BlockPos foot = feet(site, facing, targetY, step);
        List<BlockPos> cells = new ArrayList<>(2 * BRANCH_LENGTH * size * size);
        for (Direction way : new Direction[] { facing.m_122427_(), facing.m_122428_() }) {
            for (int i = 1; i <= BRANCH_LENGTH; i++) {
                // Branch sections stay at the foot's height; they do not descend.
                cells.addAll(squareAt(foot.m_5484_(way, i), way, size));
            }
        }
        return cells;
    }

    /**
     * The support frame's posts: a column on each side wall, from the floor up to just below the
     * lintel.
     */
    public static List<BlockPos> supportPosts(BlockPos foot, Direction facing, int size) {
        List<BlockPos> cells = new ArrayList<>(framePosts(size));
        for (Direction side : new Direction[] { facing.m_122428_(), facing.m_122427_() }) {
            // Posts stop one below the top, where the lintel goes. For size 3: posts at heights 0
            // and 1, a lintel of 3 at height 2, framePosts 4 and frameLintel 3.
            for (int up = 0; up < size - 1; up++) {
                cells.add(foot.m_6630_(up).m_5484_(side, half(size)));
            }
        }
        return cells;
    }

    public static List<BlockPos> supportLintel(BlockPos foot, Direction facing, int size) {
        return rowAt(foot.m_6630_(size - 1), facing, half(size));
    }

    /**
     * Number of blocks in {@link #supportPosts}.
     */
    public static int framePosts(int size) {
        // Must match the loop count in supportPosts.
        return 2 * (size - 1);
    }

    public static int frameLintel(int size) {
        return size;
    }

    /** The wall cell on the given side, {@code up} blocks above the feet. */
    public static BlockPos wallCell(BlockPos foot, Direction wall, int up, int size) {
        return foot.m_6630_(up).m_5484_(wall, half(size));
    }

    /**
     * The rows of a square cross-section standing on {@code floor}, top row first.
     */
    private static List<BlockPos> squareAt(BlockPos floor, Direction across, int size) {
        List<BlockPos> cells = new ArrayList<>(size * size);
        for (int up = size - 1; up >= 0; up--) {
            cells.addAll(rowAt(floor.m_6630_(up), across, half(size)));
        }
        return cells;
    }

    private static List<BlockPos> rowAt(BlockPos centre, Direction across, int reach) {
        Direction side = across.m_122427_();
        List<BlockPos> cells = new ArrayList<>(2 * reach + 1);
        // Cells run from -reach to +reach, so ring() can take the first and last as the two ends.
        for (int i = -reach; i <= reach; i++) {
            cells.add(centre.m_5484_(side, i));
        }
        return cells;
    }

    private static int half(int size) {
        // Odd sizes give rows of exactly size cells; size 4 gives half 2 and rows of 5.
        return size / 2;
    }

    public static List<BlockPos> neighbours(BlockPos pos) {
        List<BlockPos> cells = new ArrayList<>(6);
        for (Direction direction : Direction.values()) {
            cells.add(pos.m_121945_(direction));
        }
        return cells;
    }

    /**
     * The cell itself and every neighbour except the one below.
     */
    public static List<BlockPos> fluidSources(BlockPos pos) {
        List<BlockPos> cells = new ArrayList<>(6);
        cells.add(pos);
        for (Direction direction : Direction.values()) {
            if (direction != Direction.DOWN) {
                cells.add(pos.m_121945_(direction));
            }
        }
        return cells;
    }
}
