package com.bellalix.maidassemblyline.handmade.saw;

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
 * One maid's saw settings - the work site, the supply chest and the item filter - stored as
 * {@link SawData} on the maid.
 */
public final class MaidSaw {
    private MaidSaw() {}

    /** The saw site in the maid's dimension, or {@code null} when she has none there. */
    @Nullable
    public static BlockPos getSite(EntityMaid maid) {
        BoundSpot spot = siteSpot(maid);
        // A site saved in another dimension stays stored but reads as null here.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /** The stored saw site regardless of dimension, or {@code null}. */
    @Nullable
    public static BoundSpot siteSpot(EntityMaid maid) {
        return read(maid).flatMap(SawData::site).orElse(null);
    }

    /** The supply chest in the maid's dimension, or {@code null}. */
    @Nullable
    public static BlockPos getSupply(EntityMaid maid) {
        BoundSpot spot = supplySpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /** The stored supply chest regardless of dimension, or {@code null}. */
    @Nullable
    public static BoundSpot supplySpot(EntityMaid maid) {
        return read(maid).flatMap(SawData::supply).orElse(null);
    }

    /** The item filter: an empty stack means no filter. */
    public static ItemStack filter(EntityMaid maid) {
        return read(maid).flatMap(SawData::filter).orElse(ItemStack.f_41583_);
    }

    /** True when the maid has a saw site set. */
    public static boolean has(EntityMaid maid) {
        // Ignores dimension: true even while getSite returns null in another dimension.
        return siteSpot(maid) != null;
    }

    /** The maid work range from the maid config. */
    public static int workRange() {
        return MaidConfig.MAID_WORK_RANGE.get();
    }

    public static void setSite(EntityMaid maid, @Nullable BoundSpot spot) {
        // Every setter rebuilds the whole record from the current one so the other two fields
        // survive; with no data yet it starts from SawData.none().
        SawData data = read(maid).orElseGet(SawData::none);
        // A null spot clears the site.
        write(maid, new SawData(Optional.ofNullable(copyOf(spot)), data.supply(), data.filter()));
    }

    public static void setSupply(EntityMaid maid, @Nullable BoundSpot spot) {
        SawData data = read(maid).orElseGet(SawData::none);
        write(maid, new SawData(data.site(), Optional.ofNullable(copyOf(spot)), data.filter()));
    }

    public static void setFilter(EntityMaid maid, ItemStack stack) {
        SawData data = read(maid).orElseGet(SawData::none);
        write(maid, new SawData(data.site(), data.supply(),
                Optional.ofNullable(stack.m_41619_() ? null : stack)));
    }

    /** Clears the work site; the supply and filter stay. */
    public static void clear(EntityMaid maid) {
        SawData data = read(maid).orElseGet(SawData::none);
        write(maid, new SawData(Optional.empty(), data.supply(), data.filter()));
    }

    /** Clears the supply chest alone. */
    public static void clearSupply(EntityMaid maid) {
        SawData data = read(maid).orElseGet(SawData::none);
        write(maid, new SawData(data.site(), Optional.empty(), data.filter()));
    }

    @Nullable
    private static BoundSpot copyOf(@Nullable BoundSpot spot) {
        // Stores its own position copy, so later changes to a mutable position do not reach the
        // saved data.
        return spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
    }

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<SawData> read(EntityMaid maid) {
        TaskDataKey<SawData> key = SawTaskData.SAW;
        // With no key, every read is empty and every write below is skipped.
        return key == null ? Optional.empty() : Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, SawData data) {
        TaskDataKey<SawData> key = SawTaskData.SAW;
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }
}
