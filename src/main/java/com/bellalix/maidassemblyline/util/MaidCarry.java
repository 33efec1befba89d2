package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.task.CarryData;
import com.bellalix.maidassemblyline.task.CarryTaskData;
import com.bellalix.maidassemblyline.task.DutyTask;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * The packages a maid carries: counting them, putting them away, and whether she shows the carrying pose.
 */
public final class MaidCarry {

    /** The most packages a maid carries at once. */
    public static final int LIMIT = 4;
    public static final int HANDS = 2;

    public static final float BOX_SIZE = 0.5F;

    /** Scale of the carried box render. */
    public static final float BOX_SCALE = 64F / 48F;

    private MaidCarry() {
    }

    /**
     * How many packages the maid holds in her available inventory, hands included.
     */
    public static int count(EntityMaid maid) {
        // Counts slots, not items: a slot holding a stack of several packages counts once.
        IItemHandler inv = maid.getAvailableInv(true);
        int found = 0;
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            if (PackageItem.isPackage(inv.getStackInSlot(slot))) {
                found++;
            }
        }
        return found;
    }

    /** How many more she may take: the limit, minus what she already carries. */
    public static int room(EntityMaid maid) {
        // Never below zero, even when she holds more than LIMIT.
        return Math.max(0, LIMIT - count(maid));
    }

    /** Empty backpack slots, slot 5 excluded. */
    public static int packRoom(EntityMaid maid) {
        IItemHandler pack = maid.getAvailableBackpackInv();
        int free = 0;
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            // Slot 5 is never counted, in step with insert and intoBackpack, which never fill it.
            if (slot != 5 && pack.getStackInSlot(slot).m_41619_()) {
                free++;
            }
        }
        return free;
    }

    /** Splits a load, capped at {@link #LIMIT}, into the packages in her hands and those beyond them. */
    public static CarryData split(int total) {
        // 5 becomes 2 in hands and 2 beyond; 1 becomes 1 and 0; a negative total becomes 0 and 0.
        int capped = Math.max(0, Math.min(LIMIT, total));
        return new CarryData(Math.min(capped, HANDS), Math.max(0, capped - HANDS));
    }

    public static CarryData read(EntityMaid maid) {
        TaskDataKey<CarryData> key = CarryTaskData.CARRY;
        // Without the key, or with nothing stored, callers get NONE rather than null.
        if (key == null) {
            return CarryData.NONE;
        }
        CarryData data = maid.getData(key);
        return data == null ? CarryData.NONE : data;
    }

    /**
     * Keeps the stored split true to the inventory, writing only when it changed so no needless sync is sent.
     */
    public static void sync(EntityMaid maid) {
        TaskDataKey<CarryData> key = CarryTaskData.CARRY;
        if (key == null) {
            return;
        }
        CarryData fresh = split(count(maid));
        // read turns a missing entry into NONE, so a maid with no packages and nothing stored gets
        // no write.
        if (!fresh.equals(read(maid))) {
            maid.setAndSyncData(key, fresh);
        }
    }

    /** One item per empty backpack slot; whatever does not fit comes back. */
    public static ItemStack intoPack(EntityMaid maid, ItemStack stack, boolean simulate) {
        return insert(maid.getAvailableBackpackInv(), stack, simulate);
    }

    /** Hands first, then the backpack. */
    public static ItemStack intoInventory(EntityMaid maid, ItemStack stack, boolean simulate) {
        // -1 matches no slot, so both hand slots may be used.
        ItemStack rest = insertStacked(maid.getHandsInvWrapper(), stack, simulate, -1);
        if (!rest.m_41619_()) {
            rest = insertStacked(maid.getAvailableBackpackInv(), rest, simulate, 5);
        }
        return rest;
    }

    /**
     * Stacks into the backpack, skipping slot 5.
     */
    public static ItemStack intoBackpack(EntityMaid maid, ItemStack stack, boolean simulate) {
        return insertStacked(maid.getAvailableBackpackInv(), stack, simulate, 5);
    }

    /**
     * Moves packages from both hands into the backpack; a hand is only emptied when everything it held fit.
     */
    public static void stow(EntityMaid maid) {
        stow(maid, InteractionHand.MAIN_HAND);
        stow(maid, InteractionHand.OFF_HAND);
    }

    private static void stow(EntityMaid maid, InteractionHand hand) {
        ItemStack held = maid.m_21120_(hand);
        if (!PackageItem.isPackage(held)) {
            return;
        }
        // Not simulated: the hand keeps only what came back, and is cleared when nothing did.
        maid.m_21008_(hand, insert(maid.getAvailableBackpackInv(), held, false));
    }

    /**
     * Places one item in each empty slot, skipping slot 5, and returns what did not fit.
     */
    private static ItemStack insert(IItemHandlerModifiable pack, ItemStack stack, boolean simulate) {
        ItemStack rest = stack;
        for (int slot = 0; slot < pack.getSlots() && !rest.m_41619_(); slot++) {
            // Each empty slot takes one item, so a stack of three fills three slots.
            if (slot == 5 || !pack.getStackInSlot(slot).m_41619_()) {
                continue;
            }
            if (!simulate) {
                pack.setStackInSlot(slot, rest.m_255036_(1));
            }
            // The input less one item per slot used comes back; in simulation nothing is written
            // but the count is the same.
            rest = rest.m_41613_() == 1 ? ItemStack.f_41583_ : rest.m_255036_(rest.m_41613_() - 1);
        }
        return rest;
    }

    /**
     * Inserts with stacking, skipping the reserved slot, and returns what did not fit.
     */
    private static ItemStack insertStacked(IItemHandler inv, ItemStack stack, boolean simulate, int reserved) {
        ItemStack rest = stack;
        for (int pass = 0; pass < 2 && !rest.m_41619_(); pass++) {
            for (int slot = 0; slot < inv.getSlots() && !rest.m_41619_(); slot++) {
                if (slot == reserved) {
                    continue;
                }
                // The first pass tops up matching stacks, the second fills empty slots.
                ItemStack present = inv.getStackInSlot(slot);
                boolean wanted = pass == 0 ? ItemHandlerHelper.canItemStacksStack(present, rest) : present.m_41619_();
                if (wanted) {
                    rest = inv.insertItem(slot, rest, simulate);
                }
            }
        }
        return rest;
    }

    /**
     * Whether the maid shows the carrying pose: she has packages, her task carries them, and she is neither
     * sitting nor sleeping.
     */
    public static boolean carrying(EntityMaid maid) {
        // Goes by the stored split, not the inventory, so the pose follows the last sync.
        if (read(maid).total() <= 0 || !carriesPackages(maid.getTask())) {
            return false;
        }
        return !maid.isMaidInSittingPose() && !maid.m_5803_();
    }

    /** Whether the task is a duty that carries packages. */
    public static boolean carriesPackages(@Nullable IMaidTask task) {
        // A null task fails the instanceof and gives false.
        return task instanceof DutyTask duty && duty.carriesPackages();
    }

    public static ItemStack box() {
        return PackageStyles.getDefaultBox();
    }
}
