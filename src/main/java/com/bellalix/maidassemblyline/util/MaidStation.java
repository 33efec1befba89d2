package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.AssemblyStationData;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the assembly-line station bindings: the distribution station and the ordered
 * list of supply chests. All helpers are static and take the maid entity; each binding is
 * read from and written to its per-maid {@link TaskDataKey} at the moment of use.
 *
 * <p>The station is stored {@linkplain BoundSpot dimension-bound}: the accessors return a
 * position ONLY when the spot is in the maid's CURRENT dimension.
 */
public final class MaidStation {

    /** Hard cap on how many supply chests a maid will juggle for one station. */
    public static final int MAX_SUPPLIES = 16;

    private MaidStation() {}

    // ---- station -------------------------------------------------------------

    /** @return the bound station in the maid's CURRENT dimension, or {@code null} otherwise. */
    @Nullable
    public static BlockPos get(EntityMaid maid) {
        BoundSpot spot = spot(maid);
        // A station bound in another dimension also yields null, while has() is still true.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /** @return the raw bound spot with its own dimension, regardless of where the maid is. */
    @Nullable
    public static BoundSpot spot(EntityMaid maid) {
        return read(maid).flatMap(AssemblyStationData::station).orElse(null);
    }

    // ---- supply chests -------------------------------------------------------

    /** @return the first supply chest in the maid's current dimension, or {@code null}. */
    @Nullable
    public static BlockPos getSupply(EntityMaid maid) {
        // This is the first chest in the current dimension, which may not be entry 0 of spots() if
        // earlier entries lie elsewhere.
        List<BlockPos> supplies = getSupplies(maid);
        return supplies.isEmpty() ? null : supplies.get(0);
    }

    /** @return every supply chest bound in the maid's CURRENT dimension, in given order. */
    public static List<BlockPos> getSupplies(EntityMaid maid) {
        // Chests in other dimensions are skipped but keep their places in the stored order.
        return BoundSpot.positionsIn(spots(maid), dimension(maid));
    }

    /** @return the raw supply spots, in order, across every dimension. */
    public static List<BoundSpot> spots(EntityMaid maid) {
        return read(maid).map(AssemblyStationData::supply).orElse(List.of());
    }

    // ---- setters ------------------------------------------------------------

    /** Bind the distribution station to ANY dimension. Passing {@code null} clears it. */
    public static void set(EntityMaid maid, @Nullable BoundSpot spot) {
        // The supply list is re-read and written back unchanged, so binding or clearing the
        // station never drops chests.
        write(maid, new AssemblyStationData(Optional.ofNullable(spot), spots(maid)));
    }

    /** @return {@code true} when the maid may not accept another supply chest. */
    public static boolean suppliesFull(EntityMaid maid) {
        // Chests in every dimension count toward the cap of 16, including ones unreachable from
        // where the maid stands.
        return spots(maid).size() >= MAX_SUPPLIES;
    }

    /**
     * Add a supply chest bound to ANY dimension, at the end of the list.
     *
     * @return {@code true} when the spot was newly added, {@code false} when it was already
     *     bound or the list is full
     */
    public static boolean addSupply(EntityMaid maid, BoundSpot spot) {
        List<BoundSpot> current = spots(maid);
        // A duplicate and a full list both give false, and nothing is written in either case.
        if (BoundSpot.indexOf(current, spot) < 0 && current.size() < MAX_SUPPLIES) {
            List<BoundSpot> next = new ArrayList<>(current);
            // Copy the position: never store the sender's live BlockPos by reference.
            next.add(new BoundSpot(spot.dimension(), spot.pos().m_7949_()));
            // The station is re-read so that adding a chest leaves the current station binding in
            // place.
            write(maid, new AssemblyStationData(Optional.ofNullable(spot(maid)), next));
            return true;
        }
        return false;
    }

    /** Un-bind the supply chest at {@code spot} in ANY dimension, whatever its chain index. */
    public static boolean removeSupply(EntityMaid maid, BoundSpot spot) {
        List<BoundSpot> current = spots(maid);
        int index = BoundSpot.indexOf(current, spot);
        if (index < 0) {
            return false;
        }
        List<BoundSpot> next = new ArrayList<>(current);
        // Removing by index keeps the order of the rest. Later chests each move down one place.
        next.remove(index);
        write(maid, new AssemblyStationData(Optional.ofNullable(spot(maid)), next));
        return true;
    }

    /** Empty the whole supply chain, leaving the station untouched. */
    public static void clearSupplies(EntityMaid maid) {
        // The station is re-read so that only the chain is emptied.
        write(maid, new AssemblyStationData(Optional.ofNullable(spot(maid)), List.of()));
    }

    /** Wipe both the station and all supply chests for this maid. */
    public static void clear(EntityMaid maid) {
        write(maid, new AssemblyStationData(Optional.empty(), List.of()));
    }

    // ---- queries --------------------------------------------------------------

    /** @return {@code true} when a station is bound. */
    public static boolean has(EntityMaid maid) {
        return spot(maid) != null;
    }

    /** @return {@code true} when at least one supply chest is bound. */
    public static boolean hasSupply(EntityMaid maid) {
        return !spots(maid).isEmpty();
    }

    /** @return {@code true} when the maid is within arrival range of {@code pos}. */
    public static boolean isAt(EntityMaid maid, BlockPos pos) {
        return isAt(maid.m_20183_(), pos);
    }

    /**
     * Pure distance check. Within {@link Config#ARRIVE_DISTANCE} blocks, measured between block
     * positions.
     */
    public static boolean isAt(BlockPos from, BlockPos spot) {
        double arrive = Config.ARRIVE_DISTANCE.get();
        // The configured distance is squared before the comparison. For example, 2.5 blocks gives
        // a limit of 6.25.
        return from.m_123331_(spot) <= arrive * arrive;
    }

    // ---- internals --------------------------------------------------------------

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<AssemblyStationData> read(EntityMaid maid) {
        TaskDataKey<AssemblyStationData> key = AssemblyTaskData.STATION;
        if (key == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(maid.getData(key)); // may legitimately be null
    }

    private static void write(EntityMaid maid, AssemblyStationData data) {
        TaskDataKey<AssemblyStationData> key = AssemblyTaskData.STATION;
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }

    // ---- arrival targeting ------------------------------------------------

    /**
     * Pick a standable position next to {@code stationPos} for the maid to stand at, choosing
     * the closest one to her own position.
     *
     * <p>Candidates are the four side-neighbours at station level and one block above; failing
     * all of them, the cell on top of the station.
     *
     * @return a standable position, or {@code null} when no candidate qualifies
     */
    @Nullable
    public static BlockPos findStandPosition(BlockGetter level, BlockPos stationPos, EntityMaid maid) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // There are eight candidates: each of the four sides at station level and one block
        // higher.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos side = stationPos.m_121945_(direction);
            for (BlockPos candidate : new BlockPos[] {side, side.m_7494_()}) {
                if (isStandable(level, candidate)) {
                    double distance = maid.m_20183_().m_123331_(candidate);
                    // A strict comparison means that on a tie, the candidate seen first in the
                    // horizontal iteration order wins.
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = candidate;
                    }
                }
            }
        }
        // The top of the station is tried only when no side qualifies, even if it would be closer
        // to the maid.
        if (best != null) {
            return best;
        }
        // No side qualified: fall back to standing on top of the station.
        BlockPos above = stationPos.m_7494_();
        return isStandable(level, above) ? above : null;
    }

    /**
     * @return whether a maid can stand at {@code pos}: the body cell and the head cell have no
     *     collision, and the block below has a sturdy top face.
     */
    private static boolean isStandable(BlockGetter level, BlockPos pos) {
        if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
            return false;
        }
        if (!level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) {
            return false;
        }
        // For a raised candidate, this cell is the side block itself, so the maid stands on it.
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }
}
