package com.bellalix.maidassemblyline.handmade.bellows;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.config.subconfig.MaidConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The maid's bellows data, one {@link BellowsData} record in her task data. The site and supply
 * are {@link BoundSpot}s, each tied to one dimension; {@link #getSite}/{@link #getSupply} only
 * return them in the maid's current dimension.
 */
public final class MaidBellows {

    private MaidBellows() {
    }

    // ---- accessors ----

    /** The site in the maid's dimension, or {@code null}. */
    @Nullable
    public static BlockPos getSite(EntityMaid maid) {
        BoundSpot spot = siteSpot(maid);
        // A spot bound in another dimension reads as no site here, but it stays stored.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot siteSpot(EntityMaid maid) {
        // Any dimension. Null when nothing is bound or the data key is not registered yet.
        return read(maid).flatMap(BellowsData::site).orElse(null);
    }

    /** The supply in the maid's dimension, or {@code null}. */
    @Nullable
    public static BlockPos getSupply(EntityMaid maid) {
        BoundSpot spot = supplySpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot supplySpot(EntityMaid maid) {
        return read(maid).flatMap(BellowsData::supply).orElse(null);
    }

    public static boolean has(EntityMaid maid) {
        // True for a site in any dimension, unlike getSite.
        return siteSpot(maid) != null;
    }

    // ---- setters ----

    public static void setSite(EntityMaid maid, @Nullable BoundSpot spot) {
        BellowsData data = read(maid).orElseGet(BellowsData::none);
        // Rebuilds the whole record, keeping supply and filter. A null spot unbinds the site.
        write(maid, new BellowsData(Optional.ofNullable(copyOf(spot)), data.supply(), data.filter()));
    }

    public static void setSupply(EntityMaid maid, @Nullable BoundSpot spot) {
        BellowsData data = read(maid).orElseGet(BellowsData::none);
        write(maid, new BellowsData(data.site(), Optional.ofNullable(copyOf(spot)), data.filter()));
    }

    /** The item the bellows is set against, or {@code EMPTY} for none. */
    public static ItemStack filter(EntityMaid maid) {
        // Never null: no data or no filter both give EMPTY.
        return read(maid).flatMap(BellowsData::filter).orElse(ItemStack.f_41583_);
    }

    public static void setFilter(EntityMaid maid, ItemStack stack) {
        BellowsData data = read(maid).orElseGet(BellowsData::none);
        // An empty stack is "no filter", so it reads back the same way it was set.
        write(maid, new BellowsData(data.site(), data.supply(), Optional.ofNullable(stack.m_41619_() ? null : stack)));
    }

    /** Forgets the site; the supply stays bound. */
    public static void clear(EntityMaid maid) {
        BellowsData data = read(maid).orElseGet(BellowsData::none);
        write(maid, new BellowsData(Optional.empty(), data.supply(), data.filter()));
    }

    /** Forgets the supply only. */
    public static void clearSupply(EntityMaid maid) {
        BellowsData data = read(maid).orElseGet(BellowsData::none);
        write(maid, new BellowsData(data.site(), Optional.empty(), data.filter()));
    }

    public static int workRange() {
        // Read from the config on every call.
        return MaidConfig.MAID_WORK_RANGE.get();
    }

    /**
     * Stores an immutable copy of the position, so a mutable {@code BlockPos} handed in by the
     * caller cannot change the binding afterwards.
     */
    @Nullable
    private static BoundSpot copyOf(@Nullable BoundSpot spot) {
        return spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
    }

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    // ---- typed-data plumbing ----

    private static Optional<BellowsData> read(EntityMaid maid) {
        // The key may still be null before it is registered.
        TaskDataKey<BellowsData> key = BellowsTaskData.BELLOWS;
        // Missing data reads as empty, so every accessor falls back to null or EMPTY.
        return key == null ? Optional.empty() : Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, BellowsData data) {
        TaskDataKey<BellowsData> key = BellowsTaskData.BELLOWS;
        // Before the key is registered, writes are dropped without notice.
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }
}
