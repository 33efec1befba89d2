package com.bellalix.maidassemblyline.handmade.saw;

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
 * Where her spare saws are kept -- the chest she goes to when the one in her hand is gone. She
 * takes only a saw out of it.
 */
public final class SawStores {

    private SawStores() {
    }

    /** Whether there is an inventory at the chest, and a saw to be had in it. */
    public static boolean hasSaw(final Level level, final BlockPos chest) {
        final IItemHandler inv = AssemblyOperations.itemHandlerAt(level, chest);
        if (inv == null) {
            return false;
        }
        // The first slot holding a saw is enough.
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            if (SawTool.isSaw(inv.getStackInSlot(slot))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes one saw from the chest into her main hand, moving whatever she held into her
     * backpack. If that does not fit, the saw goes back into the chest and she keeps what she
     * held. Returns whether the saw is now in her hand.
     */
    public static boolean takeSaw(final Level level, final EntityMaid maid, final BlockPos chest) {
        final IItemHandler inv = AssemblyOperations.itemHandlerAt(level, chest);
        if (inv == null) {
            return false;
        }

        // This is the main-hand stack itself; it is copied before being offered to the backpack.
        final ItemStack displaced = maid.m_21205_();
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            if (!SawTool.isSaw(inv.getStackInSlot(slot))) {
                continue;
            }
            final ItemStack taken = inv.extractItem(slot, 1, false);
            // A saw that cannot be extracted from this slot moves the search on to the next slot.
            if (taken.m_41619_()) {
                continue;
            }
            if (!displaced.m_41619_()) {
                // The backpack insert is real, not simulated, so whatever fitted is already stored
                // when the remainder comes back.
                final ItemStack left = MaidCarry.intoBackpack(maid, displaced.m_41777_(), false);
                if (!left.m_41619_()) {
                    // Her backpack could not take everything she held: she keeps the rest in
                    // hand and the saw goes back into the chest.
                    maid.m_21008_(InteractionHand.MAIN_HAND, left);
                    ItemHandlerHelper.insertItemStacked(inv, taken, false);
                    return false;
                }
            }
            maid.m_21008_(InteractionHand.MAIN_HAND, taken);
            return true;
        }
        // No slot gave up a saw; her hand is unchanged.
        return false;
    }
}
