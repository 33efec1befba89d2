package com.bellalix.maidassemblyline.create;

import com.bellalix.maidassemblyline.Config;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.BeltSlope;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

/** Holds a maid's item in place on a belt at her station segment. */
public final class BeltHold {

    /**
     * Namespaced keys in the maid's persistent data, shared by startHold, isHeldItem, clearHold
     * and holdDeadline.
     */
    private static final String HOLD_ITEM = "maidassemblyline:hold_item";
    private static final String HOLD_UNTIL = "maidassemblyline:hold_until";

    /** Whether the station's material can be obtained; decides how long a hold lasts. */
    @FunctionalInterface
    public interface Material {
        boolean obtainable(ServerLevel level, EntityMaid maid, BlockPos stationPos);
    }

    /** Whether a belt entry is one the maid may hold. */
    @FunctionalInterface
    public interface Claim {
        boolean test(TransportedItemStack item);
    }

    private BeltHold() {
    }

    /** Hold the maid's claimed item at her station segment on the belt at {@code pos}. */
    public static void hold(ServerLevel level, EntityMaid maid, BlockPos pos,
            Supplier<Claim> claims, Material material) {
        // The run's controller owns the shared inventory; bail before touching anything if
        // there is none.
        BeltBlockEntity controller = BeltHelper.getControllerBE(level, pos);
        if (controller == null || controller.getInventory() == null) {
            return;
        }
        int stationSegment = AssemblyOperations.segmentOf(level, pos);
        // A negative segment means pos is not on this belt run; nothing is held.
        if (stationSegment < 0) {
            return;
        }
        BeltBlockEntity segment = BeltHelper.getSegmentBE(level, pos);
        if (segment == null) {
            return;
        }
        TransportedItemStackHandlerBehaviour transport =
                segment.getBehaviour(TransportedItemStackHandlerBehaviour.TYPE);
        if (transport == null) {
            return;
        }
        long gameTime = level.m_46467_();
        // The dwell depends on whether the station's material can be obtained.
        long deadline = gameTime + dwellTicks(level, maid, pos, material);
        // Re-evaluated per call so the match tracks the belt's contents.
        Claim claim = claims.get();
        // Single-element arrays so the scan lambda can write its findings back out.
        TransportedItemStack[] recorded = {null};
        TransportedItemStack[] first = {null};
        // The scan always answers doNothing, so finding the item never changes the belt's
        // contents.
        transport.handleProcessingOnAllItems(entry -> {
            if (claim.test(entry)) {
                if (first[0] == null) {
                    first[0] = entry;
                }
                // The already-recorded item wins over the segment's first match, so a hold stays
                // on the same entry across calls.
                if (isHeldItem(maid, entry)) {
                    recorded[0] = entry;
                }
            }
            return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
        });
        // The recorded hold if one is in flight, else this segment's first claimed item.
        TransportedItemStack parked = recorded[0] != null ? recorded[0] : first[0];
        if (parked == null) {
            // With no claimable item on the segment, any earlier hold record is dropped.
            clearHold(maid);
            return;
        }
        // Only a horizontal belt lets the item be locked still on the client as well.
        boolean steady = canSteadyTheClient(controller);
        if (recorded[0] == null) {
            // Start: record this item and park it just past the segment's middle, nudged along
            // the belt's direction of travel.
            startHold(maid, parked, deadline);
            // Offset is ±0.25/128 = ±0.001953125. Segment 3 with positive movement speed parks at
            // 3.501953125; negative speed parks at 3.498046875.
            parked.beltPosition = stationSegment + 0.5f
                    + (controller.getDirectionAwareBeltMovementSpeed() > 0 ? 0.25f : -0.25f) * (1f / 128);
            if (steady) {
                // The authoritative hold on a straight belt: transports skip it, so it parks.
                parked.locked = true;
            }
            controller.notifyUpdate();
        }
        // While the hold lasts, keep the item locked against outside handlers.
        if (gameTime < holdDeadline(maid)) {
            parked.lockedExternally = true;
            // Without the client-side lock, push an update so the client keeps the item in place.
            if (!steady) {
                controller.notifyUpdate();
            }
        }
    }

    private static boolean canSteadyTheClient(BeltBlockEntity controller) {
        return controller.m_58900_().m_61143_(BeltBlock.SLOPE) == BeltSlope.HORIZONTAL;
    }

    /**
     * How long a maid's hold lasts: the full hold time when the station's material is
     * obtainable, otherwise at most two work intervals.
     */
    public static int dwellTicks(ServerLevel level, EntityMaid maid, BlockPos pos, Material material) {
        // Never longer than HOLD_TICKS. With HOLD_TICKS 100 and WORK_INTERVAL_TICKS 20, an
        // unobtainable material holds for 40 ticks.
        return material.obtainable(level, maid, pos)
                ? Config.HOLD_TICKS.get()
                : Math.min(2 * Config.WORK_INTERVAL_TICKS.get(), Config.HOLD_TICKS.get());
    }

    /** Whether the item is locked by something other than the maid's hold. */
    public static boolean machineHolds(EntityMaid maid, TransportedItemStack item) {
        return item.locked && !isHeldItem(maid, item);
    }

    public static boolean isHeldItem(EntityMaid maid, TransportedItemStack item) {
        CompoundTag data = maid.getPersistentData();
        // Matches on the entry's identity hash code, so another entry with equal contents does not
        // count as held.
        return data.m_128441_(HOLD_ITEM)
                && data.m_128451_(HOLD_ITEM) == System.identityHashCode(item);
    }

    public static void startHold(EntityMaid maid, TransportedItemStack item, long deadline) {
        CompoundTag data = maid.getPersistentData();
        data.m_128405_(HOLD_ITEM, System.identityHashCode(item));
        data.m_128356_(HOLD_UNTIL, deadline);
    }

    public static void clearHold(EntityMaid maid) {
        CompoundTag data = maid.getPersistentData();
        data.m_128473_(HOLD_ITEM);
        data.m_128473_(HOLD_UNTIL);
    }

    private static long holdDeadline(EntityMaid maid) {
        return maid.getPersistentData().m_128454_(HOLD_UNTIL);
    }
}
