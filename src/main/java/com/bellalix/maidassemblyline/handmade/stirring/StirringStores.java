package com.bellalix.maidassemblyline.handmade.stirring;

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
 * Finds and takes stirring staffs from the bound chest.
 */
public final class StirringStores {
    private StirringStores() {
    }

    public static boolean hasStaff(Level level, BlockPos chestPos) {
        IItemHandler chest = AssemblyOperations.itemHandlerAt(level, chestPos);
        // No handler at the position counts as no staff.
        if (chest == null) {
            return false;
        }
        for (int slot = 0; slot < chest.getSlots(); slot++) {
            if (StirringTool.isStaff(chest.getStackInSlot(slot))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a staff from the chest into her mainhand, moving what she held into the backpack.
     *
     * <p>If the backpack cannot take all of what she held, the rest stays in her hand and the
     * staff goes back into the chest.
     *
     * @return whether a staff from the chest went into her mainhand
     */
    public static boolean takeStaff(Level level, EntityMaid maid, BlockPos chestPos) {
        IItemHandler chest = AssemblyOperations.itemHandlerAt(level, chestPos);
        if (chest == null) {
            return false;
        }
        ItemStack held = maid.m_21205_();
        for (int slot = 0; slot < chest.getSlots(); slot++) {
            if (!StirringTool.isStaff(chest.getStackInSlot(slot))) {
                continue;
            }
            // One staff at a time, even from a stacked slot; a slot that gives nothing is passed
            // over.
            ItemStack one = chest.extractItem(slot, 1, false);
            if (one.m_41619_()) {
                continue;
            }
            // With an empty hand the backpack step is skipped.
            if (!held.m_41619_()) {
                ItemStack remainder = MaidCarry.intoBackpack(maid, held.m_41777_(), false);
                // A leftover means her hand is still taken, so she holds that instead of a staff
                // and the trip counts as failed.
                if (!remainder.m_41619_()) {
                    maid.m_21008_(InteractionHand.MAIN_HAND, remainder);
                    // The extracted staff goes back to the chest.
                    ItemHandlerHelper.insertItemStacked(chest, one, false);
                    return false;
                }
            }
            // Her hand is empty or its contents went to the backpack above.
            maid.m_21008_(InteractionHand.MAIN_HAND, one);
            return true;
        }
        return false;
    }
}
