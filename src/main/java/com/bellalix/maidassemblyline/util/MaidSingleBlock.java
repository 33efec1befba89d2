package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.SingleBlockData;
import com.bellalix.maidassemblyline.task.SingleBlockTaskData;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the single-block workflow's per-maid bindings: the site, the input
 * supply, the output deposit, and the keep amount. All three positions are
 * {@linkplain BoundSpot dimension-bound}, so availability is checked against the maid's
 * CURRENT dimension.
 */
public final class MaidSingleBlock {

    private MaidSingleBlock() {}

    // ---- bindings ---------------------------------------------------------------

    /** @return the bound site in the maid's CURRENT dimension, or {@code null}. */
    @Nullable
    public static BlockPos getSite(EntityMaid maid) {
        BoundSpot spot = siteSpot(maid);
        // A site bound in another dimension reads as null here while has() still reports true.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /** @return the raw bound site with its own dimension, regardless of where the maid is. */
    @Nullable
    public static BoundSpot siteSpot(EntityMaid maid) {
        return read(maid).flatMap(SingleBlockData::site).orElse(null);
    }

    /** @return the bound input supply in the maid's CURRENT dimension, or {@code null}. */
    @Nullable
    public static BlockPos getSupply(EntityMaid maid) {
        BoundSpot spot = supplySpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /** @return the raw bound supply with its own dimension, regardless of where the maid is. */
    @Nullable
    public static BoundSpot supplySpot(EntityMaid maid) {
        return read(maid).flatMap(SingleBlockData::supply).orElse(null);
    }

    /** @return the bound output deposit in the maid's CURRENT dimension, or {@code null}. */
    @Nullable
    public static BlockPos getDeposit(EntityMaid maid) {
        BoundSpot spot = depositSpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /** @return the raw bound deposit with its own dimension, regardless of where the maid is. */
    @Nullable
    public static BoundSpot depositSpot(EntityMaid maid) {
        return read(maid).flatMap(SingleBlockData::deposit).orElse(null);
    }

    /** @return the keep amount, clamped to 0..1024; defaults to 64. */
    public static int keep(EntityMaid maid) {
        // Clamping is applied on read as well as on write, so a stored value outside 0..1024 is
        // still reported inside that range.
        return clampKeep(read(maid).map(SingleBlockData::keep).orElse(64));
    }

    /** @return {@code true} when a site is bound. */
    public static boolean has(EntityMaid maid) {
        // Only the site counts. Supply and deposit may be bound or unbound independently.
        return siteSpot(maid) != null;
    }

    // ---- setters ------------------------------------------------------------------

    /** Bind the site to ANY dimension. Passing {@code null} clears it. */
    public static void setSite(EntityMaid maid, @Nullable BoundSpot spot) {
        // Every setter goes through update(), so the three other fields are copied from the
        // current data unchanged.
        update(maid, data -> new SingleBlockData(
                Optional.ofNullable(copyOf(spot)), data.supply(), data.deposit(), data.keep()));
    }

    /** Bind the input supply to ANY dimension. Passing {@code null} clears it. */
    public static void setSupply(EntityMaid maid, @Nullable BoundSpot spot) {
        update(maid, data -> new SingleBlockData(
                data.site(), Optional.ofNullable(copyOf(spot)), data.deposit(), data.keep()));
    }

    /** Clear the input supply. */
    public static void clearSupply(EntityMaid maid) {
        update(maid, data -> new SingleBlockData(
                data.site(), Optional.empty(), data.deposit(), data.keep()));
    }

    /** Bind the output deposit to ANY dimension. Passing {@code null} clears it. */
    public static void setDeposit(EntityMaid maid, @Nullable BoundSpot spot) {
        update(maid, data -> new SingleBlockData(
                data.site(), data.supply(), Optional.ofNullable(copyOf(spot)), data.keep()));
    }

    /** Clear the output deposit. */
    public static void clearDeposit(EntityMaid maid) {
        update(maid, data -> new SingleBlockData(
                data.site(), data.supply(), Optional.empty(), data.keep()));
    }

    /** Set how many input items stay behind, clamped to a sane range. */
    public static void setKeep(EntityMaid maid, int keep) {
        // Values are clamped into 0..1024. Unlike the packing threshold, 0 is allowed. For
        // example, -5 becomes 0 and 2000 becomes 1024.
        update(maid, data -> new SingleBlockData(
                data.site(), data.supply(), data.deposit(), clampKeep(keep)));
    }

    /** Clear the site, leaving supply, deposit and keep amount as they are. */
    public static void clear(EntityMaid maid) {
        // Unlike MaidPack.clear, this keeps the supply, deposit and keep amount.
        update(maid, data -> new SingleBlockData(
                Optional.empty(), data.supply(), data.deposit(), data.keep()));
    }

    // ---- internals -------------------------------------------------------------------

    /** Store a copy of the position — never the sender's live {@code BlockPos} by reference. */
    private static BoundSpot copyOf(@Nullable BoundSpot spot) {
        return spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
    }

    private static int clampKeep(int keep) {
        // For example, 2000 becomes 1024, -1 becomes 0, and 64 is unchanged.
        return Math.max(0, Math.min(1024, keep));
    }

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<SingleBlockData> read(EntityMaid maid) {
        TaskDataKey<SingleBlockData> key = SingleBlockTaskData.SINGLE_BLOCK;
        // While the key is null, reads fall back to defaults and update() writes nothing.
        if (key == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, SingleBlockData data) {
        TaskDataKey<SingleBlockData> key = SingleBlockTaskData.SINGLE_BLOCK;
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }

    /** Read-modify-write in one step so a single setter never clobbers the other fields. */
    private static void update(EntityMaid maid, UnaryOperator<SingleBlockData> change) {
        // When nothing is stored, the change is applied to SingleBlockData.none(), so the other
        // fields take their none() values.
        write(maid, change.apply(read(maid).orElseGet(SingleBlockData::none)));
    }
}
