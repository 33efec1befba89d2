package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.HaulData;
import com.bellalix.maidassemblyline.task.HaulModeData;
import com.bellalix.maidassemblyline.task.HaulTaskData;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The hauler's duty as configured: one standby spot, up to {@link #MAX_STORES} storage spots, and an optional
 * item filter.
 */
public final class MaidHaul {

    /**
     * The cap on storage spots per maid.
     */
    public static final int MAX_STORES = 16;

    private MaidHaul() {
    }

    @Nullable
    public static BlockPos getStandby(EntityMaid maid) {
        BoundSpot bound = standbySpot(maid);
        // Null both when unbound and when bound in another dimension.
        return bound != null && bound.isIn(dimension(maid)) ? bound.pos() : null;
    }

    /** The standby spot as bound, whatever dimension it points into. */
    @Nullable
    public static BoundSpot standbySpot(EntityMaid maid) {
        return read(maid).flatMap(HaulData::standby).orElse(null);
    }

    /** The storage positions in the maid's current dimension. */
    public static List<BlockPos> getStores(EntityMaid maid) {
        // Spots bound in other dimensions are kept but left out here.
        return BoundSpot.positionsIn(storeSpots(maid), dimension(maid));
    }

    /** Every storage spot bound, whatever dimension it points into. */
    public static List<BoundSpot> storeSpots(EntityMaid maid) {
        return read(maid).map(HaulData::stores).orElse(List.of());
    }

    public static ItemStack getFilter(EntityMaid maid) {
        return read(maid).flatMap(HaulData::filter).orElse(ItemStack.f_41583_);
    }

    /** Whether the maid has been put to work at all. */
    public static boolean has(EntityMaid maid) {
        // Any one of a standby spot, a store or a filter is enough.
        return standbySpot(maid) != null || !storeSpots(maid).isEmpty() || !getFilter(maid).m_41619_();
    }

    /** {@code null} clears the standby spot. */
    public static void setStandby(EntityMaid maid, @Nullable BoundSpot spot) {
        HaulData data = read(maid).orElseGet(HaulData::none);
        write(maid, new HaulData(Optional.ofNullable(spot), data.stores(), data.filter()));
    }

    /** Whether the store list is at capacity. */
    public static boolean storesFull(EntityMaid maid) {
        // Counts spots in every dimension, the same count addStore caps.
        return storeSpots(maid).size() >= MAX_STORES;
    }

    /** @return whether the spot was added — a repeated store or a full list is a no-op. */
    public static boolean addStore(EntityMaid maid, BoundSpot spot) {
        HaulData data = read(maid).orElseGet(HaulData::none);
        // Duplicates are judged by BoundSpot.indexOf; a full list refuses even a new spot.
        if (BoundSpot.indexOf(data.stores(), spot) >= 0 || data.stores().size() >= MAX_STORES) {
            return false;
        }
        // A fresh list each time: the stored one may be the List.of() written by clear or
        // clearStores, which cannot be added to.
        List<BoundSpot> next = new ArrayList<>(data.stores());
        next.add(new BoundSpot(spot.dimension(), spot.pos().m_7949_()));
        write(maid, new HaulData(data.standby(), next, data.filter()));
        return true;
    }

    public static boolean removeStore(EntityMaid maid, BoundSpot spot) {
        HaulData data = read(maid).orElseGet(HaulData::none);
        int at = BoundSpot.indexOf(data.stores(), spot);
        if (at < 0) {
            return false;
        }
        List<BoundSpot> next = new ArrayList<>(data.stores());
        // Only the first match is removed.
        next.remove(at);
        write(maid, new HaulData(data.standby(), next, data.filter()));
        return true;
    }

    public static void clearStores(EntityMaid maid) {
        HaulData data = read(maid).orElseGet(HaulData::none);
        write(maid, new HaulData(data.standby(), List.of(), data.filter()));
    }

    public static void setFilter(EntityMaid maid, ItemStack filter) {
        HaulData data = read(maid).orElseGet(HaulData::none);
        // A null filter is stored as empty, so getFilter then returns the empty stack.
        write(maid, new HaulData(data.standby(), data.stores(), Optional.ofNullable(filter)));
    }

    /** Whether the maid is in package hauling mode. */
    public static boolean isPackageHauling(EntityMaid maid) {
        TaskDataKey<HaulModeData> key = HaulTaskData.MODE;
        // With no key, or nothing stored, the mode reads as off.
        if (key == null) {
            return false;
        }
        HaulModeData data = maid.getData(key);
        return data != null && data.packageHauling();
    }

    public static void togglePackageHauling(EntityMaid maid) {
        TaskDataKey<HaulModeData> key = HaulTaskData.MODE;
        if (key != null) {
            maid.setAndSyncData(key, new HaulModeData(!isPackageHauling(maid)));
        }
    }

    public static void clear(EntityMaid maid) {
        // Standby, stores and filter all go; the package hauling mode lives under its own key and
        // is kept.
        write(maid, new HaulData(Optional.empty(), List.of(), Optional.empty()));
    }

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<HaulData> read(EntityMaid maid) {
        TaskDataKey<HaulData> key = HaulTaskData.HAUL;
        // Without the key every getter sees no data and falls back to its default.
        return key == null ? Optional.empty() : Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, HaulData data) {
        TaskDataKey<HaulData> key = HaulTaskData.HAUL;
        // Without the key the write is dropped.
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }
}
