package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * The chest leg of the mortar job: everything here moves items between a
 * reached chest and the maid's hands or pack, never pathfinding. Material
 * lands in the off hand, and whatever is already there goes to the pack
 * first.
 */
public final class MortarStores {
    public static final int TAKE_MATERIAL = 16;

    private MortarStores() {
    }

    /** Whether the chest holds a mortar of this very kind. */
    public static boolean hasTool(Level level, BlockPos chest, MortarKind kind) {
        IItemHandler handler = AssemblyOperations.itemHandlerAt(level, chest);
        if (handler == null) {
            return false;
        }
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (MortarTool.isMortar(handler.getStackInSlot(slot), kind)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carry one mortar of this kind to the main hand, moving whatever was there
     * to the pack; when it does not fit, the held item stays and the mortar
     * goes back into the chest.
     */
    public static boolean takeTool(Level level, EntityMaid maid, BlockPos chest, MortarKind kind) {
        IItemHandler handler = AssemblyOperations.itemHandlerAt(level, chest);
        if (handler == null) {
            return false;
        }
        // Read once before the loop. This is the item the mortar will replace.
        ItemStack displaced = maid.m_21205_();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (!MortarTool.isMortar(handler.getStackInSlot(slot), kind)) {
                continue;
            }
            // The slot is drained for real. An empty result means the slot no longer gave a
            // mortar, so the search goes on.
            ItemStack taken = handler.extractItem(slot, 1, false);
            if (taken.m_41619_()) {
                continue;
            }
            if (!displaced.m_41619_()) {
                // When the held item only partly fits, the part that fit stays in the pack, the
                // remainder returns to the main hand, and the mortar goes back to the chest.
                ItemStack spill = MaidCarry.intoBackpack(maid, displaced.m_41777_(), false);
                if (!spill.m_41619_()) {
                    maid.m_21008_(InteractionHand.MAIN_HAND, spill);
                    ItemHandlerHelper.insertItemStacked(handler, taken, false);
                    return false;
                }
            }
            maid.m_21008_(InteractionHand.MAIN_HAND, taken);
            return true;
        }
        return false;
    }

    /** Whether the chest holds something grindable for this mortar. */
    public static boolean hasMaterial(Level level, EntityMaid maid, BlockPos chest, MortarKind kind) {
        IItemHandler handler = AssemblyOperations.itemHandlerAt(level, chest);
        if (handler == null) {
            return false;
        }
        return !firstGrindable(level, maid, kind, handler).m_41619_();
    }

    /**
     * Carry a batch of one grindable kind to the off hand: topping up when a
     * grindable item is already there, otherwise the carried one goes to the
     * pack and the chest's first grindable kind replaces it, up to
     * {@link #TAKE_MATERIAL} per trip. Returns how much was taken.
     */
    public static int takeMaterial(Level level, EntityMaid maid, BlockPos chest, MortarKind kind) {
        IItemHandler handler = AssemblyOperations.itemHandlerAt(level, chest);
        if (handler == null) {
            return 0;
        }
        ItemStack carried = maid.m_21206_();
        ItemStack kindStack = ItemStack.f_41583_;
        // A grindable item already in the off hand fixes the kind, and the chest is topped up with
        // it. Otherwise the chest's first grindable kind is used.
        if (!carried.m_41619_() && MortarOperations.grindable(level, maid, kind, carried)) {
            kindStack = carried.m_255036_(1);
        } else {
            kindStack = firstGrindable(level, maid, kind, handler);
            if (kindStack.m_41619_()) {
                return 0;
            }
        }
        boolean sameKind = ItemStack.m_150942_(carried, kindStack);
        // Example: a max stack of 64 with 50 of the same kind carried gives room 14, so want is
        // 14. With a different kind carried, room is the full 64 and want is 16.
        int room = kindStack.m_41741_() - (sameKind ? carried.m_41613_() : 0);
        int want = Math.min(TAKE_MATERIAL, room);
        // A full off hand of the same kind takes nothing.
        if (want <= 0) {
            return 0;
        }
        // A carried stack of a different kind must go into the pack before anything is drawn. If
        // it does not fit entirely, nothing is drawn.
        if (!carried.m_41619_() && !sameKind) {
            ItemStack spill = MaidCarry.intoBackpack(maid, carried.m_41777_(), false);
            if (!spill.m_41619_()) {
                maid.m_21008_(InteractionHand.OFF_HAND, spill);
                return 0;
            }
        }
        int taken = 0;
        // Slots are drained in order until want is met. Each draw is capped by what is still
        // wanted and by what the slot holds.
        for (int slot = 0; slot < handler.getSlots() && taken < want; slot++) {
            ItemStack held = handler.getStackInSlot(slot);
            if (ItemStack.m_150942_(held, kindStack)) {
                ItemStack drawn = handler.extractItem(slot, Math.min(want - taken, held.m_41613_()), false);
                taken += drawn.m_41613_();
            }
        }
        if (taken <= 0) {
            return 0;
        }
        // When topping up, the carried stack is copied, so its data stays and only the count
        // grows.
        ItemStack result = sameKind ? carried.m_41777_() : kindStack.m_41777_();
        result.m_41764_(sameKind ? carried.m_41613_() + taken : taken);
        maid.m_21008_(InteractionHand.OFF_HAND, result);
        return taken;
    }

    /**
     * Move a batch of grindable material from the backpack to the off hand when
     * the off hand holds nothing grindable: the carried stack goes to the pack
     * first, then up to {@link #TAKE_MATERIAL} of the first grindable stack is
     * drawn. Returns how much arrived.
     */
    public static int takeFromPack(Level level, EntityMaid maid, MortarKind kind) {
        // An off hand that already holds grindable material is left alone.
        if (MortarOperations.hasMaterial(level, maid, kind)) {
            return 0;
        }
        net.minecraftforge.items.IItemHandler pack = maid.getAvailableBackpackInv();
        int slot = -1;
        ItemStack kindStack = ItemStack.f_41583_;
        for (int i = 0; i < pack.getSlots(); i++) {
            // Slot 5 is skipped here, as in wouldTake and emptyInto.
            if (i == 5) {
                continue;
            }
            ItemStack held = pack.getStackInSlot(i);
            if (MortarOperations.grindable(level, maid, kind, held)) {
                slot = i;
                kindStack = held.m_255036_(1);
                break;
            }
        }
        if (slot < 0) {
            return 0;
        }
        ItemStack carried = maid.m_21206_();
        if (!carried.m_41619_()) {
            ItemStack spill = MaidCarry.intoBackpack(maid, carried.m_41777_(), false);
            if (!spill.m_41619_()) {
                maid.m_21008_(InteractionHand.OFF_HAND, spill);
                return 0;
            }
        }
        // At most 16 are drawn, capped at the item's max stack size. The slot may give fewer.
        ItemStack drawn = pack.extractItem(slot, Math.min(TAKE_MATERIAL, kindStack.m_41741_()), false);
        if (drawn.m_41619_()) {
            return 0;
        }
        maid.m_21008_(InteractionHand.OFF_HAND, drawn);
        return drawn.m_41613_();
    }

    /**
     * Whether the chest would accept at least one of the backpack's products,
     * checked before walking there. Slot 5 and the kept items are left out.
     */
    public static boolean wouldTake(Level level, EntityMaid maid, BlockPos chest) {
        IItemHandler target = AssemblyOperations.itemHandlerAt(level, chest);
        if (target == null) {
            return false;
        }
        net.minecraftforge.items.IItemHandler pack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            if (slot == 5) {
                continue;
            }
            ItemStack held = pack.getStackInSlot(slot);
            if (held.m_41619_() || keep(maid, held)) {
                continue;
            }
            // A simulated insert that returns fewer items than were offered means the chest would
            // accept some of them.
            if (ItemHandlerHelper.insertItemStacked(target, held.m_41777_(), true).m_41613_() < held.m_41613_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unload the backpack's products, holding back the mortars and the material
     * she is working through. Leftovers stay where she found them. Returns what
     * moved.
     */
    public static int emptyInto(Level level, EntityMaid maid, BlockPos chest) {
        IItemHandler target = AssemblyOperations.itemHandlerAt(level, chest);
        if (target == null) {
            return 0;
        }
        net.minecraftforge.items.IItemHandler pack = maid.getAvailableBackpackInv();
        int moved = 0;
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            if (slot == 5) {
                continue;
            }
            ItemStack held = pack.getStackInSlot(slot);
            if (held.m_41619_() || keep(maid, held)) {
                continue;
            }
            // A copy is inserted, and then only the placed count is extracted, so the pack slot
            // keeps whatever the chest refused.
            ItemStack refused = ItemHandlerHelper.insertItemStacked(target, held.m_41777_(), false);
            int placed = held.m_41613_() - refused.m_41613_();
            if (placed > 0) {
                pack.extractItem(slot, placed, false);
                moved += placed;
            }
        }
        return moved;
    }

    /** What the deposit keeps: any mortar and the off hand's material. */
    private static boolean keep(EntityMaid maid, ItemStack stack) {
        if (MortarTool.isMortar(stack)) {
            return true;
        }
        ItemStack held = maid.m_21206_();
        // Any stack of the off hand's item type is kept, so a deposit never takes away her
        // material.
        return !held.m_41619_() && ItemStack.m_150942_(stack, held);
    }

    private static ItemStack firstGrindable(Level level, EntityMaid maid, MortarKind kind, IItemHandler handler) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack held = handler.getStackInSlot(slot);
            if (MortarOperations.grindable(level, maid, kind, held)) {
                return held.m_255036_(1);
            }
        }
        return ItemStack.f_41583_;
    }
}
