/*
 * Stores a maid's per-kind mortar bindings: supply, deposit and standby spots, an item filter and
 * a depositEach flag. They are held as one MortarData under the key the MortarKind supplies, so
 * each kind keeps its own independent set. Every mutator reads, rebuilds with one field changed,
 * then writes and syncs; when no data exists it starts from MortarData.none(). Position getters
 * return a BlockPos only while the spot's dimension matches the maid's current level, and the
 * *Spot methods return the raw binding.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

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

public final class MaidMortar {

    private MaidMortar() {
    }

    /**
     * A kind counts as set up only when its standby spot is bound.
     */
    public static boolean has(EntityMaid maid, MortarKind kind) {
        return standbySpot(maid, kind) != null;
    }

    @Nullable
    public static BlockPos getStandby(EntityMaid maid, MortarKind kind) {
        BoundSpot spot = standbySpot(maid, kind);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot standbySpot(EntityMaid maid, MortarKind kind) {
        return read(maid, kind).flatMap(MortarData::standby).orElse(null);
    }

    @Nullable
    public static BlockPos getSupply(EntityMaid maid, MortarKind kind) {
        BoundSpot spot = supplySpot(maid, kind);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot supplySpot(EntityMaid maid, MortarKind kind) {
        return read(maid, kind).flatMap(MortarData::supply).orElse(null);
    }

    @Nullable
    public static BlockPos getDeposit(EntityMaid maid, MortarKind kind) {
        BoundSpot spot = depositSpot(maid, kind);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot depositSpot(EntityMaid maid, MortarKind kind) {
        return read(maid, kind).flatMap(MortarData::deposit).orElse(null);
    }

    public static ItemStack filter(EntityMaid maid, MortarKind kind) {
        return read(maid, kind).flatMap(MortarData::filter).orElse(ItemStack.f_41583_);
    }

    public static void setStandby(EntityMaid maid, MortarKind kind, @Nullable BoundSpot spot) {
        MortarData data = read(maid, kind).orElseGet(MortarData::none);
        // The MortarData constructor takes supply, deposit, standby, filter and depositEach in
        // that order, which is not the order of the setters here. Every rebuild below must keep
        // that argument order, or fields get swapped.
        write(maid, kind, new MortarData(data.supply(), data.deposit(),
                Optional.ofNullable(copyOf(spot)), data.filter(), data.depositEach()));
    }

    public static void setSupply(EntityMaid maid, MortarKind kind, @Nullable BoundSpot spot) {
        MortarData data = read(maid, kind).orElseGet(MortarData::none);
        write(maid, kind, new MortarData(Optional.ofNullable(copyOf(spot)), data.deposit(),
                data.standby(), data.filter(), data.depositEach()));
    }

    public static void setDeposit(EntityMaid maid, MortarKind kind, @Nullable BoundSpot spot) {
        MortarData data = read(maid, kind).orElseGet(MortarData::none);
        write(maid, kind, new MortarData(data.supply(), Optional.ofNullable(copyOf(spot)),
                data.standby(), data.filter(), data.depositEach()));
    }

    public static void setFilter(EntityMaid maid, MortarKind kind, ItemStack stack) {
        MortarData data = read(maid, kind).orElseGet(MortarData::none);
        // Only a null stack clears the filter. Any non-null stack, including an empty one, is
        // stored as present.
        write(maid, kind, new MortarData(data.supply(), data.deposit(), data.standby(),
                Optional.ofNullable(stack), data.depositEach()));
    }

    public static boolean depositEach(EntityMaid maid, MortarKind kind) {
        // With no data for the kind, the flag reads as true.
        return read(maid, kind).map(MortarData::depositEach).orElse(true);
    }

    public static void toggleDepositEach(EntityMaid maid, MortarKind kind) {
        // Inverts the stored value, or the value from MortarData.none() when nothing is stored
        // yet. That value need not match the true default that depositEach reports.
        MortarData data = read(maid, kind).orElseGet(MortarData::none);
        write(maid, kind, new MortarData(data.supply(), data.deposit(), data.standby(),
                data.filter(), !data.depositEach()));
    }

    /**
     * Clears just the standby spot, the third constructor argument; supply, deposit, filter and
     * flag are kept.
     */
    public static void clear(EntityMaid maid, MortarKind kind) {
        MortarData data = read(maid, kind).orElseGet(MortarData::none);
        write(maid, kind, new MortarData(data.supply(), data.deposit(), Optional.empty(),
                data.filter(), data.depositEach()));
    }

    public static void clearSupply(EntityMaid maid, MortarKind kind) {
        MortarData data = read(maid, kind).orElseGet(MortarData::none);
        write(maid, kind, new MortarData(Optional.empty(), data.deposit(), data.standby(),
                data.filter(), data.depositEach()));
    }

    public static void clearDeposit(EntityMaid maid, MortarKind kind) {
        MortarData data = read(maid, kind).orElseGet(MortarData::none);
        write(maid, kind, new MortarData(data.supply(), Optional.empty(), data.standby(),
                data.filter(), data.depositEach()));
    }

    public static void clearStandby(EntityMaid maid, MortarKind kind) {
        // Delegates to clear, so it too removes only the standby spot.
        clear(maid, kind);
    }

    public static int workRange() {
        // Shared work range from the maid configuration, the same value MaidInfusion.workRange
        // returns.
        return MaidConfig.MAID_WORK_RANGE.get();
    }

    @Nullable
    private static BoundSpot copyOf(@Nullable BoundSpot spot) {
        // Stores a new BoundSpot built from the position's m_7949_ result instead of the caller's
        // object.
        return spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
    }

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<MortarData> read(EntityMaid maid, MortarKind kind) {
        // A kind may yield a null key; then reads are empty and writes do nothing for that kind.
        TaskDataKey<MortarData> key = kind.key();
        return key == null ? Optional.empty() : Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, MortarKind kind, MortarData data) {
        TaskDataKey<MortarData> key = kind.key();
        if (key != null) maid.setAndSyncData(key, data);
    }
}
