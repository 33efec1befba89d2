package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.PackData;
import com.bellalix.maidassemblyline.task.PackTaskData;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.logistics.box.PackageItem;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the packing workflow's per-maid bindings: the drop off spot, the minimum-stock
 * threshold, the receiver address text, and the Create package a maid carries.
 *
 * <p>The drop spot is stored {@linkplain BoundSpot dimension-bound}; the position accessor only
 * answers when the spot is in the maid's current dimension.
 */
public final class MaidPack {

    /** Lowest low-stock threshold (one item). */
    public static final int MIN_MIN_STOCK = 1;
    /** Highest low-stock threshold: 9 stacks of 64. */
    public static final int MAX_MIN_STOCK = 576;

    private MaidPack() {}

    // ---- the drop spot ------------------------------------------------------

    /** @return the bound drop position in the maid's CURRENT dimension, or {@code null}. */
    @Nullable
    public static BlockPos getDrop(EntityMaid maid) {
        BoundSpot spot = dropSpot(maid);
        // A spot bound in another dimension also yields null here, so null does not mean unbound.
        // Use has() or dropSpot() to tell the two apart.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /** @return the raw bound drop spot with its own dimension, regardless of where the maid is. */
    @Nullable
    public static BoundSpot dropSpot(EntityMaid maid) {
        return read(maid).flatMap(PackData::drop).orElse(null);
    }

    // ---- per-maid configuration --------------------------------------------

    /** @return the stock threshold; defaults to 64 (one full stack) when never set. */
    public static int minStock(EntityMaid maid) {
        // The fallback of 64 is used only when nothing is stored. A stored value is returned
        // as-is, without clamping.
        return read(maid).map(PackData::minStock).orElse(64);
    }

    /** @return the receiver address; empty when never set. */
    public static String address(EntityMaid maid) {
        return read(maid).map(PackData::address).orElse("");
    }

    // ---- setters ------------------------------------------------------------

    /** @return {@code true} when a drop spot is bound. */
    public static boolean has(EntityMaid maid) {
        // This is true even when the spot lies in another dimension, where getDrop() returns null.
        return dropSpot(maid) != null;
    }

    /** Bind the drop spot to ANY dimension. Passing {@code null} clears it. */
    public static void setDrop(EntityMaid maid, @Nullable BoundSpot spot) {
        PackData data = read(maid).orElseGet(PackData::none);
        // Copy the position: never store the sender's live BlockPos by reference.
        BoundSpot stored = spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
        // The existing threshold and address are carried over, so rebinding or clearing the drop
        // spot leaves them unchanged.
        write(maid, new PackData(Optional.ofNullable(stored), data.minStock(), data.address()));
    }

    /** Set the low-stock threshold, clamped to a supported range. */
    public static void setMinStock(EntityMaid maid, int minStock) {
        PackData data = read(maid).orElseGet(PackData::none);
        // Values are clamped into 1..576. For example, 0 becomes 1, -10 becomes 1 and 1000 becomes
        // 576.
        int clamped = Math.max(MIN_MIN_STOCK, Math.min(MAX_MIN_STOCK, minStock));
        write(maid, new PackData(data.drop(), clamped, data.address()));
    }

    /** Set the receiver's address text, trimmed and cut to 128 characters. */
    public static void setAddress(EntityMaid maid, String address) {
        PackData data = read(maid).orElseGet(PackData::none);
        // A null address is stored as the empty text, and surrounding whitespace is dropped before
        // the length check.
        String trimmed = address == null ? "" : address.trim();
        // The cut is applied after trimming. A 200-character address keeps its first 128
        // characters, which may end in whitespace.
        if (trimmed.length() > 128) {
            trimmed = trimmed.substring(0, 128);
        }
        write(maid, new PackData(data.drop(), data.minStock(), trimmed));
    }

    /** Wipe every bound spot and setting for this maid. */
    public static void clear(EntityMaid maid) {
        // This resets the drop spot, threshold and address together to whatever PackData.none()
        // holds.
        write(maid, PackData.none());
    }

    // ---- the carried package ------------------------------------------------

    /** Where a maid is currently holding a Create package. */
    public record Carried(int slot, ItemStack stack) {}

    /**
     * @return the first Create package in the maid's inventory, or {@code null} when she is
     *     carrying none.
     */
    @Nullable
    public static Carried carriedPackage(EntityMaid maid) {
        IItemHandler inventory = maid.getAvailableInv(true);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack held = inventory.getStackInSlot(slot);
            // The scan stops at the first package, so only the lowest slot is reported even when
            // several packages are carried.
            if (PackageItem.isPackage(held)) {
                return new Carried(slot, held);
            }
        }
        return null;
    }

    /** Take every Create package out of the maid's inventory and drop it where she stands. */
    public static void dropCarried(EntityMaid maid) {
        IItemHandler inventory = maid.getAvailableInv(true);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack held = inventory.getStackInSlot(slot);
            if (PackageItem.isPackage(held)) {
                // The full stack count is requested. Whatever the handler refuses to release stays
                // in the slot.
                ItemStack removed = inventory.extractItem(slot, held.m_41613_(), false);
                // Only non-empty stacks are handed to the maid to drop. The loop continues, so
                // every package slot is emptied in turn.
                if (!removed.m_41619_()) {
                    maid.m_19983_(removed);
                }
            }
        }
    }

    // ---- internals -----------------------------------------------------------

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<PackData> read(EntityMaid maid) {
        TaskDataKey<PackData> key = PackTaskData.PACK;
        // While the key is null, every getter falls back to its default and every setter in this
        // class does nothing.
        if (key == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, PackData data) {
        TaskDataKey<PackData> key = PackTaskData.PACK;
        // Writes made while the key is null are dropped without any signal to the caller.
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }
}
