/*
 * Stores and reads a maid's lumberjack settings as one LumberData record kept under the
 * LumberTaskData.LUMBER task-data key. Each write reads the current record, or LumberData.none()
 * when there is none, rebuilds it with one field replaced and passes it to setAndSyncData. When
 * the key is null, reads fall back to defaults and writes do nothing. Positions are held as
 * BoundSpot values tied to a dimension, and the get* accessors hide any spot bound to a dimension
 * other than the maid's. The radius and the sapling budget step through fixed ascending tables,
 * and the radius is held at or below the configured work range.
 */
package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.LumberData;
import com.bellalix.maidassemblyline.task.LumberTaskData;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.config.subconfig.MaidConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the maid's lumberjack task data -- the site, the supply and deposit chests,
 * the sweep radius, replanting and the per-tree sapling budget.
 */
public final class MaidLumber {

    /** The sweep sizes the work-size button steps through (radius in blocks). */
    private static final int[] RADIUS_STEPS = {4, 6, 8, 12, 16, 24, 32, 48};

    /** The sapling counts the per-tree sapling budget steps through. */
    private static final int[] SAPLING_STEPS = {2, 4, 6, 8, 12, 16, 24, 32};

    private MaidLumber() {}

    // -- reads ------------------------------------------------------------------

    @Nullable
    public static BlockPos getSite(EntityMaid maid) {
        BoundSpot spot = siteSpot(maid);
        // Null both when no site is set and when the site belongs to another dimension, while
        // siteSpot still returns the stored spot in that case.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot siteSpot(EntityMaid maid) {
        // Not filtered by dimension, so callers get the spot even while the maid is in a different
        // dimension.
        return read(maid).flatMap(LumberData::site).orElse(null);
    }

    @Nullable
    public static BlockPos getSupply(EntityMaid maid) {
        BoundSpot spot = supplySpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot supplySpot(EntityMaid maid) {
        return read(maid).flatMap(LumberData::supply).orElse(null);
    }

    @Nullable
    public static BlockPos getDeposit(EntityMaid maid) {
        BoundSpot spot = depositSpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot depositSpot(EntityMaid maid) {
        return read(maid).flatMap(LumberData::deposit).orElse(null);
    }

    /** The sweep radius, clamped to the work-range config so a saved size can't exceed it. */
    public static int radius(EntityMaid maid) {
        // Defaults to 16 when no record exists; with a work range of 10 a stored 16 reads back as
        // 10, but the record itself still holds 16.
        int stored = read(maid).map(LumberData::radius).orElse(16);
        return Math.min(stored, workRange());
    }

    /** Whether replanting is on. */
    public static boolean replant(EntityMaid maid) {
        return read(maid).map(LumberData::replant).orElse(false);
    }

    /** The most saplings to plant per tree. */
    public static int saplings(EntityMaid maid) {
        // Defaults to 8 and, unlike radius, is not clamped to any limit.
        return read(maid).map(LumberData::saplings).orElse(8);
    }

    public static boolean has(EntityMaid maid) {
        // True whenever a site is stored, even one in another dimension that getSite would report
        // as null.
        return siteSpot(maid) != null;
    }

    // -- writes -----------------------------------------------------------------

    public static void setSite(EntityMaid maid, @Nullable BoundSpot spot) {
        // Every field but the site carries over from the current record, and a null spot stores an
        // empty site.
        LumberData d = read(maid).orElseGet(LumberData::none);
        write(maid, new LumberData(Optional.ofNullable(copyOf(spot)), d.radius(), d.supply(),
                d.deposit(), d.replant(), d.saplings()));
    }

    public static void setSupply(EntityMaid maid, @Nullable BoundSpot spot) {
        LumberData d = read(maid).orElseGet(LumberData::none);
        write(maid, new LumberData(d.site(), d.radius(), Optional.ofNullable(copyOf(spot)),
                d.deposit(), d.replant(), d.saplings()));
    }

    public static void setDeposit(EntityMaid maid, @Nullable BoundSpot spot) {
        LumberData d = read(maid).orElseGet(LumberData::none);
        write(maid, new LumberData(d.site(), d.radius(), d.supply(),
                Optional.ofNullable(copyOf(spot)), d.replant(), d.saplings()));
    }

    public static void clearSupply(EntityMaid maid) {
        LumberData d = read(maid).orElseGet(LumberData::none);
        write(maid, new LumberData(d.site(), d.radius(), Optional.empty(), d.deposit(),
                d.replant(), d.saplings()));
    }

    public static void clearDeposit(EntityMaid maid) {
        LumberData d = read(maid).orElseGet(LumberData::none);
        write(maid, new LumberData(d.site(), d.radius(), d.supply(), Optional.empty(),
                d.replant(), d.saplings()));
    }

    /** Steps the sweep radius to the next size up, wrapping back to the smallest. */
    public static void cycleRadius(EntityMaid maid) {
        LumberData d = read(maid).orElseGet(LumberData::none);
        // Steps from the clamped radius rather than the stored one: with a work range of 32, a
        // radius of 16 becomes 24; with a work range of 20, every entry above 16 exceeds the
        // ceiling, so it wraps to 4.
        write(maid, new LumberData(d.site(), nextStep(radius(maid), RADIUS_STEPS, workRange()),
                d.supply(), d.deposit(), d.replant(), d.saplings()));
    }

    /** Toggles replanting. */
    public static void toggleReplant(EntityMaid maid) {
        LumberData d = read(maid).orElseGet(LumberData::none);
        write(maid, new LumberData(d.site(), d.radius(), d.supply(), d.deposit(), !d.replant(),
                d.saplings()));
    }

    /** Steps the per-tree sapling budget through {@link #SAPLING_STEPS}, wrapping to the least. */
    public static void cycleSaplings(EntityMaid maid) {
        LumberData d = read(maid).orElseGet(LumberData::none);
        // No ceiling applies here, so 32 wraps to 2, and an off-table stored value such as 10
        // moves up to 12.
        write(maid, new LumberData(d.site(), d.radius(), d.supply(), d.deposit(), d.replant(),
                nextStep(saplings(maid), SAPLING_STEPS, Integer.MAX_VALUE)));
    }

    /** The next larger value in {@code steps}, capped at {@code ceiling}, wrapping to the least. */
    private static int nextStep(int current, int[] steps, int ceiling) {
        // The first pass returns the smallest entry above current that fits the ceiling, which
        // depends on the tables being in ascending order.
        for (int i : steps) {
            if (i > current && i <= ceiling) return i;
        }
        // Nothing above current fits, so wrap to the smallest entry within the ceiling.
        for (int i : steps) {
            if (i <= ceiling) return i;
        }
        // Reached only when the ceiling is below every entry; for example, a work range of 3
        // yields 3.
        return ceiling;
    }

    public static void clear(EntityMaid maid) {
        LumberData d = read(maid).orElseGet(LumberData::none);
        // Only the site is dropped; the radius, both chests, replanting and the sapling budget are
        // kept.
        write(maid, new LumberData(Optional.empty(), d.radius(), d.supply(), d.deposit(),
                d.replant(), d.saplings()));
    }

    /** The configured work range, which bounds {@link #radius}. */
    public static int workRange() {
        return MaidConfig.MAID_WORK_RANGE.get();
    }

    @Nullable
    private static BoundSpot copyOf(@Nullable BoundSpot spot) {
        // Builds a new BoundSpot from the given spot's dimension and position, and passes null
        // through unchanged.
        return spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
    }

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        // The maid's current dimension key, which each stored spot is checked against.
        return maid.m_9236_().m_46472_();
    }

    private static Optional<LumberData> read(EntityMaid maid) {
        TaskDataKey<LumberData> key = LumberTaskData.LUMBER;
        // A null key, or a maid with no stored record, leaves every read on its default.
        return key == null ? Optional.empty() : Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, LumberData data) {
        TaskDataKey<LumberData> key = LumberTaskData.LUMBER;
        // Without a key the change is dropped silently; otherwise the record is set and synced.
        if (key != null) maid.setAndSyncData(key, data);
    }
}
