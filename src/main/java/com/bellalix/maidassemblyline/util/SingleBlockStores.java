package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Store access for workers that are handed a single chest. The pickaxe checks are shared with
 * {@link MiningStores}.
 */
public final class SingleBlockStores {
    private SingleBlockStores() {}

    /**
     * @see MiningStores#hasPickaxe(Level, net.minecraft.core.BlockPos)
     */
    public static boolean hasPickaxe(final Level level, final BlockPos chest) {
        return MiningStores.hasPickaxe(level, chest);
    }

    /**
     * @see MiningStores#takePickaxe(Level, EntityMaid, net.minecraft.core.BlockPos)
     */
    public static boolean takePickaxe(final Level level, final EntityMaid maid, final BlockPos chest) {
        return MiningStores.takePickaxe(level, maid, chest);
    }

    /**
     * Total number of items in the pack, skipping slot 5.
     */
    public static int count(final EntityMaid maid) {
        final IItemHandler pack = maid.getAvailableBackpackInv();
        int found = 0;
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            // Only slot 5 is skipped, so pickaxes held in other slots are still counted even
            // though they are never deposited.
            if (slot != 5) {
                found += pack.getStackInSlot(slot).m_41613_();
            }
        }
        return found;
    }

    /**
     * Whether the chest would accept at least part of any depositable stack, checked by simulated insertion.
     */
    public static boolean wouldTake(final Level level, final EntityMaid maid, final BlockPos chest) {
        final IItemHandler target = AssemblyOperations.itemHandlerAt(level, chest);
        // A position without an item handler accepts nothing.
        if (target == null) {
            return false;
        }
        final IItemHandler pack = maid.getAvailableBackpackInv();
        for (final int slot : depositable(pack)) {
            final ItemStack held = pack.getStackInSlot(slot);
            // The last argument true only simulates the insert, so the chest is not changed. A
            // returned count below the held count means at least one item would fit, and the first
            // such slot ends the search.
            final ItemStack refused = ItemHandlerHelper.insertItemStacked(target, held.m_41777_(), true);
            if (refused.m_41613_() < held.m_41613_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves every non-pickaxe stack from the pack into the chest, as far as the chest accepts it.
     *
     * @return how many items went in
     */
    public static int emptyInto(final Level level, final EntityMaid maid, final BlockPos chest) {
        final IItemHandler target = AssemblyOperations.itemHandlerAt(level, chest);
        if (target == null) {
            return 0;
        }
        final IItemHandler pack = maid.getAvailableBackpackInv();
        int moved = 0;
        for (final int slot : depositable(pack)) {
            final ItemStack held = pack.getStackInSlot(slot);
            if (held.m_41619_()) {
                continue;
            }
            // Inserts for real first, then takes from the pack only the amount the chest kept. For
            // example, held 64 and refused 10 gives placed 54: those 54 leave the slot and 10 stay
            // in the pack.
            final ItemStack refused = ItemHandlerHelper.insertItemStacked(target, held.m_41777_(), false);
            final int placed = held.m_41613_() - refused.m_41613_();
            // Zero means the chest took nothing, so the slot is left untouched.
            if (placed <= 0) {
                continue;
            }
            pack.extractItem(slot, placed, false);
            moved += placed;
        }
        return moved;
    }

    /**
     * The pack slots holding a non-empty stack that is not kept, skipping slot 5.
     */
    private static List<Integer> depositable(final IItemHandler pack) {
        final List<Integer> slots = new ArrayList<>();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            // Same slot exclusion as in count; the two must stay in step.
            if (slot == 5) {
                continue;
            }
            final ItemStack stack = pack.getStackInSlot(slot);
            if (!stack.m_41619_() && !keep(stack)) {
                slots.add(slot);
            }
        }
        return slots;
    }

    private static boolean keep(final ItemStack stack) {
        return MiningPick.isPickaxe(stack);
    }
}
