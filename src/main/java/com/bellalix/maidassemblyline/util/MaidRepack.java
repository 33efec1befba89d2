package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.RepackData;
import com.bellalix.maidassemblyline.task.RepackMode;
import com.bellalix.maidassemblyline.task.RepackTaskData;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the repack workflow's per-maid bindings: the drop off spot and the repack settings.
 * The drop spot is {@linkplain BoundSpot dimension-bound}, so availability is checked against
 * the maid's CURRENT dimension.
 */
public final class MaidRepack {

    /** The steps the minimum package count cycles through, wrapping back to the first. */
    private static final int[] PACKAGE_STEPS = {1, 2, 3, 4, 5, 6, 8, 10, 16};

    private MaidRepack() {}

    /** @return the bound drop position in the maid's CURRENT dimension, or {@code null}. */
    @Nullable
    public static BlockPos getDrop(EntityMaid maid) {
        BoundSpot spot = dropSpot(maid);
        // This returns null both when nothing is bound and when the spot is in another dimension.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /** @return the raw bound drop spot with its own dimension, regardless of where the maid is. */
    @Nullable
    public static BoundSpot dropSpot(EntityMaid maid) {
        return read(maid).flatMap(RepackData::drop).orElse(null);
    }

    /** @return the maid's repack mode; defaults to {@link RepackMode#DEFAULT} when never set. */
    public static RepackMode mode(EntityMaid maid) {
        return read(maid).map(RepackData::mode).orElse(RepackMode.DEFAULT);
    }

    /** @return the clean-empty setting; defaults to {@code true}. */
    public static boolean cleanEmpty(EntityMaid maid) {
        return read(maid).map(RepackData::cleanEmpty).orElse(true);
    }

    /** @return the minimum package count; defaults to 2. */
    public static int minPackages(EntityMaid maid) {
        // The default of 2 applies only to reads. The setters start from RepackData.none() when
        // nothing is stored.
        return read(maid).map(RepackData::minPackages).orElse(2);
    }

    /** @return {@code true} when a drop spot is bound. */
    public static boolean has(EntityMaid maid) {
        // This is true even when the spot is in another dimension and getDrop() returns null.
        return dropSpot(maid) != null;
    }

    /** Bind the drop spot to ANY dimension. Passing {@code null} clears it. */
    public static void setDrop(EntityMaid maid, @Nullable BoundSpot spot) {
        RepackData data = read(maid).orElseGet(RepackData::none);
        // Copy the position: never store the sender's live BlockPos by reference.
        BoundSpot stored = spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
        // The mode, clean-empty flag and package count are kept. Only the drop spot changes.
        write(maid, new RepackData(Optional.ofNullable(stored), data.mode(), data.cleanEmpty(), data.minPackages()));
    }

    /** Set the repack mode. */
    public static void setMode(EntityMaid maid, RepackMode mode) {
        RepackData data = read(maid).orElseGet(RepackData::none);
        write(maid, new RepackData(data.drop(), mode, data.cleanEmpty(), data.minPackages()));
    }

    /** Cycle the minimum package count through {@link #PACKAGE_STEPS}, wrapping at the end. */
    public static void cycleMinPackages(EntityMaid maid) {
        RepackData data = read(maid).orElseGet(RepackData::none);
        // The next value is computed from the stored count, so repeated calls walk 1, 2, 3 … 16
        // and then back to 1.
        write(maid, new RepackData(data.drop(), data.mode(), data.cleanEmpty(), nextStep(data.minPackages())));
    }

    /** The next {@link #PACKAGE_STEPS} value strictly above {@code current}, wrapping. */
    private static int nextStep(int current) {
        // Steps are ordered ascending, so the first larger step is the next one. A count not in
        // the list snaps upward, for example 7 becomes 8, and 0 or a negative count becomes 1.
        for (int step : PACKAGE_STEPS) {
            if (step > current) {
                return step;
            }
        }
        // Reached when current is 16 or more, for example 16 or 100, which wraps back to 1.
        return PACKAGE_STEPS[0];
    }

    /** Toggle the clean-empty setting. */
    public static void toggleCleanEmpty(EntityMaid maid) {
        RepackData data = read(maid).orElseGet(RepackData::none);
        write(maid, new RepackData(data.drop(), data.mode(), !data.cleanEmpty(), data.minPackages()));
    }

    /** Clear the drop spot. */
    public static void clear(EntityMaid maid) {
        RepackData data = read(maid).orElseGet(RepackData::none);
        // Unlike MaidPack.clear, only the drop spot is cleared here. The mode and the other
        // settings survive.
        write(maid, new RepackData(Optional.empty(), data.mode(), data.cleanEmpty(), data.minPackages()));
    }

    // ---- internals -----------------------------------------------------------

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<RepackData> read(EntityMaid maid) {
        TaskDataKey<RepackData> key = RepackTaskData.REPACK;
        if (key == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, RepackData data) {
        TaskDataKey<RepackData> key = RepackTaskData.REPACK;
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }
}
