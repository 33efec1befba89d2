package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.KeepPolicy;
import com.bellalix.maidassemblyline.task.MiningData;
import com.bellalix.maidassemblyline.task.MiningTaskData;
import com.bellalix.maidassemblyline.task.SupportStyle;
import com.bellalix.maidassemblyline.task.TorchPlacement;
import com.bellalix.maidassemblyline.task.TunnelType;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the maid's mining task data -- the tunnel's anchor, the Y level it runs at,
 * its heading, how far it has dug, the supply and deposit chests, and the tunnel options.
 */
public final class MaidMining {

    /** The four horizontal corridor headings, indexed as the {@code facing} button steps. */
    private static final Direction[] FACINGS = {
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };

    /**
     * The FACINGS order is clockwise and the stored facing is an index into it, so reordering
     * changes what saved values point at.
     */
    private MaidMining() {}

    // -- reads ------------------------------------------------------------------

    /** The tunnel's anchor, or {@code null} when unset or from another dimension. */
    @Nullable
    public static BlockPos getSite(EntityMaid maid) {
        BoundSpot spot = siteSpot(maid);
        // Null when unset or when the spot fails isIn for the maid's current dimension.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot siteSpot(EntityMaid maid) {
        return read(maid).flatMap(MiningData::site).orElse(null);
    }

    /** The supply chest, or {@code null} when unset or from another dimension. */
    @Nullable
    public static BlockPos getSupply(EntityMaid maid) {
        BoundSpot spot = supplySpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot supplySpot(EntityMaid maid) {
        // Both chests live in the nested Chests record.
        return read(maid).flatMap(d -> d.chests().supply()).orElse(null);
    }

    /** The deposit chest, or {@code null} when unset or from another dimension. */
    @Nullable
    public static BlockPos getDeposit(EntityMaid maid) {
        BoundSpot spot = depositSpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot depositSpot(EntityMaid maid) {
        return read(maid).flatMap(d -> d.chests().deposit()).orElse(null);
    }

    /** The Y level the tunnel runs at, clamped to -64..64. */
    public static int targetY(EntityMaid maid) {
        // Defaults to -54 when unset. A stored -80 reads as -64.
        return clampTargetY(read(maid).map(MiningData::targetY).orElse(-54));
    }

    /** The chosen corridor heading index into {@link #FACINGS}, wrapped so a stored value is valid. */
    public static int facingIndex(EntityMaid maid) {
        int stored = read(maid).map(MiningData::facing).orElse(0);
        // floorMod keeps any stored int in range: -1 gives 3 (WEST), 5 gives 1 (EAST).
        return Math.floorMod(stored, FACINGS.length);
    }

    /** The corridor heading, the tunnel's forward axis. */
    public static Direction facing(EntityMaid maid) {
        return FACINGS[facingIndex(maid)];
    }

    /** How far the tunnel has been dug, in blocks. */
    public static int steps(EntityMaid maid) {
        // A negative stored count reads as 0.
        return Math.max(0, read(maid).map(MiningData::steps).orElse(0));
    }

    /** How far to bore, in blocks, clamped to 0..1024. */
    public static int length(EntityMaid maid) {
        return clampLength(read(maid).map(MiningData::length).orElse(0));
    }

    /** The fill-keep amount, clamped to 0..1024. */
    public static int fillKeep(EntityMaid maid) {
        return clampFillKeep(read(maid).map(MiningData::fillKeep).orElse(64));
    }

    /** The tunnel's size, snapped to 3, 5 or 7. */
    public static int size(EntityMaid maid) {
        return clampSize(read(maid).map(MiningData::size).orElse(3));
    }

    /** Sets the dig count, never below zero. */
    public static void setSteps(EntityMaid maid, int steps) {
        // MiningData takes sixteen positional fields in the order site, targetY, facing, steps,
        // ore, light, chests, tunnel, keep, filter, support, rails, torch, length, fillKeep, size.
        // Every rebuild in this class must keep that order.
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), Math.max(0, steps), d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(), d.rails(), d.torch(),
                d.length(), d.fillKeep(), d.size()));
    }

    /** Whether the ore option is on. */
    public static boolean ore(EntityMaid maid) {
        // Ore and light default to on, while rails default to off.
        return read(maid).map(MiningData::ore).orElse(true);
    }

    /** Whether the light option is on. */
    public static boolean light(EntityMaid maid) {
        return read(maid).map(MiningData::light).orElse(true);
    }

    /** The chosen bore crossing, defaulting to {@link TunnelType#DEFAULT} when unset. */
    public static TunnelType tunnel(EntityMaid maid) {
        // Optional.map turns a null field into empty, so a stored null also reads as the default.
        return read(maid).map(MiningData::tunnel).orElse(TunnelType.DEFAULT);
    }

    /** The chosen leftover policy, defaulting to {@link KeepPolicy#DEFAULT} when unset. */
    public static KeepPolicy keep(EntityMaid maid) {
        return read(maid).map(MiningData::keep).orElse(KeepPolicy.DEFAULT);
    }

    /** The filter item, or an empty stack when none is set. */
    public static ItemStack filter(EntityMaid maid) {
        return read(maid).flatMap(MiningData::filter).orElse(ItemStack.f_41583_);
    }

    /** The chosen supporting structure, defaulting to {@link SupportStyle#DEFAULT} when unset. */
    public static SupportStyle support(EntityMaid maid) {
        return read(maid).map(MiningData::support).orElse(SupportStyle.DEFAULT);
    }

    /** Whether the rails option is on. */
    public static boolean rails(EntityMaid maid) {
        return read(maid).map(MiningData::rails).orElse(false);
    }

    /** The chosen torch placement, defaulting to {@link TorchPlacement#DEFAULT} when unset. */
    public static TorchPlacement torch(EntityMaid maid) {
        return read(maid).map(MiningData::torch).orElse(TorchPlacement.DEFAULT);
    }

    public static boolean has(EntityMaid maid) {
        // True whenever an anchor is stored, even one from another dimension.
        return siteSpot(maid) != null;
    }

    // -- writes -----------------------------------------------------------------

    /**
     * Anchors the tunnel at a spot and starts the dig over: the corridor heading follows the
     * maid's current direction and the step count resets to zero. Passing {@code null} clears
     * the anchor.
     */
    public static void setSite(EntityMaid maid, @Nullable BoundSpot spot) {
        // Facing is taken from the maid and steps go back to 0 even when spot is null. This
        // differs from clear, which keeps both.
        update(maid, d -> new MiningData(Optional.ofNullable(copyOf(spot)), d.targetY(),
                facingOf(maid), 0, d.ore(), d.light(), d.chests(), d.tunnel(), d.keep(),
                d.filter(), d.support(), d.rails(), d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    public static void setSupply(EntityMaid maid, @Nullable BoundSpot spot) {
        // Rebuilds Chests, keeping the deposit while replacing only the supply.
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), new MiningData.Chests(Optional.ofNullable(copyOf(spot)),
                d.chests().deposit()), d.tunnel(), d.keep(), d.filter(), d.support(), d.rails(),
                d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    public static void setDeposit(EntityMaid maid, @Nullable BoundSpot spot) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), new MiningData.Chests(d.chests().supply(),
                Optional.ofNullable(copyOf(spot))), d.tunnel(), d.keep(), d.filter(), d.support(),
                d.rails(), d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    public static void clearSupply(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), new MiningData.Chests(Optional.empty(), d.chests().deposit()), d.tunnel(),
                d.keep(), d.filter(), d.support(), d.rails(), d.torch(), d.length(), d.fillKeep(),
                d.size()));
    }

    public static void clearDeposit(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), new MiningData.Chests(d.chests().supply(), Optional.empty()), d.tunnel(),
                d.keep(), d.filter(), d.support(), d.rails(), d.torch(), d.length(), d.fillKeep(),
                d.size()));
    }

    /** Sets the target Y level, clamped, touching nothing else. */
    public static void setTargetY(EntityMaid maid, int targetY) {
        // Clamped on write as well as on read, so the stored value stays within -64..64.
        update(maid, d -> new MiningData(d.site(), clampTargetY(targetY), d.facing(), d.steps(),
                d.ore(), d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(),
                d.rails(), d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    /** Sets the bore length, touching nothing else. */
    public static void setLength(EntityMaid maid, int length) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(), d.rails(),
                d.torch(), clampLength(length), d.fillKeep(), d.size()));
    }

    /** Sets the fill-keep amount, touching nothing else. */
    public static void setFillKeep(EntityMaid maid, int fillKeep) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(), d.rails(),
                d.torch(), d.length(), clampFillKeep(fillKeep), d.size()));
    }

    /** Rotates the tunnel heading clockwise, touching nothing else. */
    public static void cycleFacing(EntityMaid maid) {
        // Steps from the wrapped index, not the raw stored value, so an out-of-range index still
        // rotates correctly. 3 (WEST) goes to 0 (NORTH). The dig count is not reset.
        update(maid, d -> new MiningData(d.site(), d.targetY(), (facingIndex(maid) + 1) % FACINGS.length,
                d.steps(), d.ore(), d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(),
                d.support(), d.rails(), d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    /** Steps the bore crossing to its next pattern, touching nothing else. */
    public static void cycleTunnel(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), tunnel(maid).next(), d.keep(), d.filter(), d.support(),
                d.rails(), d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    /** Steps the leftover policy to its next option, touching nothing else. */
    public static void cycleKeep(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), d.tunnel(), keep(maid).next(), d.filter(), d.support(),
                d.rails(), d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    /** Sets the filter item, touching nothing else. */
    public static void setFilter(EntityMaid maid, ItemStack stack) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), Optional.of(stack), d.support(),
                d.rails(), d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    /** Steps the supporting structure to its next option, touching nothing else. */
    public static void cycleSupport(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), support(maid).next(),
                d.rails(), d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    /** Toggles the rails option, touching nothing else. */
    public static void toggleRails(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(),
                !d.rails(), d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    /** Steps the torch placement to its next option, touching nothing else. */
    public static void cycleTorch(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(), d.rails(),
                torch(maid).next(), d.length(), d.fillKeep(), d.size()));
    }

    /** Steps the tunnel size to the next one up, touching nothing else. */
    public static void cycleSize(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(), d.rails(),
                d.torch(), d.length(), d.fillKeep(), nextSize(size(maid))));
    }

    /** Toggles the ore option, touching nothing else. */
    public static void toggleOre(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), !d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(), d.rails(),
                d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    /** Toggles the light option, touching nothing else. */
    public static void toggleLight(EntityMaid maid) {
        update(maid, d -> new MiningData(d.site(), d.targetY(), d.facing(), d.steps(), d.ore(),
                !d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(), d.rails(),
                d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    public static void clear(EntityMaid maid) {
        // Drops only the anchor. Facing, steps, chests and options are kept.
        update(maid, d -> new MiningData(Optional.empty(), d.targetY(), d.facing(), d.steps(), d.ore(),
                d.light(), d.chests(), d.tunnel(), d.keep(), d.filter(), d.support(), d.rails(),
                d.torch(), d.length(), d.fillKeep(), d.size()));
    }

    /** The target Y level clamped to -64..64. */
    private static int clampTargetY(int targetY) {
        return Math.max(-64, Math.min(64, targetY));
    }

    /** The bore length clamped to 0..1024. */
    private static int clampLength(int length) {
        return Math.max(0, Math.min(1024, length));
    }

    /** The fill-keep amount clamped to 0..1024. */
    private static int clampFillKeep(int fillKeep) {
        return Math.max(0, Math.min(1024, fillKeep));
    }

    /**
     * Must stay ascending; both clampSize and nextSize depend on it.
     */
    private static final int[] SIZE_STEPS = {3, 5, 7};

    /** The stored tunnel size snapped to the largest step it reaches (defaulting to the smallest). */
    private static int clampSize(int size) {
        // Sizes are snapped down to a step: 6 gives 5, 100 gives 7, and anything below 3
        // (including 0 or negatives) gives 3.
        int best = 3;
        for (int step : SIZE_STEPS) {
            if (size >= step) best = step;
        }
        return best;
    }

    /** The bigger tunnel size after {@code current}, wrapping back to the smallest. */
    private static int nextSize(int current) {
        for (int step : SIZE_STEPS) {
            // 4 gives 5, while 7 or more wraps to 3.
            if (step > current) return step;
        }
        return SIZE_STEPS[0];
    }

    /** The facing index matching the maid's horizontal direction. */
    private static int facingOf(EntityMaid maid) {
        Direction look = maid.m_6350_();
        for (int i = 0; i < FACINGS.length; i++) {
            // Any value from m_6350_ that is not one of FACINGS maps to index 0 (NORTH).
            if (FACINGS[i] == look) return i;
        }
        return 0;
    }

    @Nullable
    private static BoundSpot copyOf(@Nullable BoundSpot spot) {
        return spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
    }

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<MiningData> read(EntityMaid maid) {
        TaskDataKey<MiningData> key = MiningTaskData.MINING;
        return key == null ? Optional.empty() : Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, MiningData data) {
        TaskDataKey<MiningData> key = MiningTaskData.MINING;
        if (key != null) maid.setAndSyncData(key, data);
    }

    /** Reads the record, applies the change, and writes the result back. */
    private static void update(EntityMaid maid,
                               UnaryOperator<MiningData> change) {
        // With no stored record the change applies to MiningData.none(), so the first edit writes
        // a full record built from it. Nothing is written when the key is null.
        write(maid, change.apply(read(maid).orElseGet(MiningData::none)));
    }
}
