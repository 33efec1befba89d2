package com.bellalix.maidassemblyline.handmade.press;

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
 * The supply chest's side of the press hammer work: any item tagged
 * {@link PressHammerTool#PRESS_HAMMER} counts as a hammer.
 */
public final class PressHammerStores {

    private PressHammerStores() {
    }

    /**
     * Returns false when pos has no item handler. Otherwise it returns true at the first slot
     * holding a hammer.
     */
    public static boolean hasHammer(Level level, BlockPos pos) {
        IItemHandler inv = AssemblyOperations.itemHandlerAt(level, pos);
        if (inv == null) return false;
        for (int i = 0; i < inv.getSlots(); i++) {
            if (PressHammerTool.isHammer(inv.getStackInSlot(i))) return true;
        }
        return false;
    }

    /**
     * Puts the first hammer in the chest into her main hand. Whatever she held goes
     * into her backpack first; if it does not all fit, she keeps the rest in hand and
     * the hammer goes back into the chest.
     */
    public static boolean takeHammer(Level level, EntityMaid maid, BlockPos pos) {
        IItemHandler inv = AssemblyOperations.itemHandlerAt(level, pos);
        if (inv == null) return false;

        // Read once, before any extraction. This may be any item, not only a broken hammer.
        ItemStack broken = maid.m_21205_();
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            if (!PressHammerTool.isHammer(inv.getStackInSlot(slot))) continue;

            ItemStack fresh = inv.extractItem(slot, 1, false);
            // If a hammer slot yields nothing, the scan moves on to the next hammer slot.
            if (fresh.m_41619_()) continue;

            if (!broken.m_41619_()) {
                // A copy goes to the backpack. If any of it is left over, that leftover replaces
                // the main hand and the hammer goes back into the chest.
                ItemStack leftover = MaidCarry.intoBackpack(maid, broken.m_41777_(), false);
                if (!leftover.m_41619_()) {
                    maid.m_21008_(InteractionHand.MAIN_HAND, leftover);
                    ItemHandlerHelper.insertItemStacked(inv, fresh, false);
                    return false;
                }
            }
            // Reached when her hand was empty or everything she held fit in the backpack.
            maid.m_21008_(InteractionHand.MAIN_HAND, fresh);
            return true;
        }
        return false;
    }
}
