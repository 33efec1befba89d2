package com.bellalix.maidassemblyline.util;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The one rule for what counts as a pickaxe, and wearing down the pickaxe a maid mines with.
 */
public final class MiningPick {

    private MiningPick() {}

    public static boolean isPickaxe(ItemStack stack) {
        // Empty stacks never count; either the item tag or a PickaxeItem is enough.
        return !stack.m_41619_() && (stack.m_204117_(ItemTags.f_271360_) || stack.m_41720_() instanceof PickaxeItem);
    }

    /**
     * The pickaxe in her main hand, or null if she is not holding one.
     */
    @Nullable
    public static ItemStack inMainHand(EntityMaid maid) {
        return isPickaxe(maid.m_21205_()) ? maid.m_21205_() : null;
    }

    /**
     * Spends one durability point on the pickaxe she is holding. If it breaks, another pickaxe
     * from her backpack is moved into her main hand.
     */
    public static void wear(EntityMaid maid) {
        ItemStack pickaxe = maid.m_21205_();
        if (!isPickaxe(pickaxe)) {
            return;
        }
        // The lambda receives the maid and is handed the main hand.
        pickaxe.m_41622_(1, maid, broken -> broken.m_21190_(InteractionHand.MAIN_HAND));
        // The hand being empty after the wear is what triggers a refill; the result of refill is
        // not used here.
        if (maid.m_21205_().m_41619_()) {
            refill(maid);
        }
    }

    /**
     * Moves the first pickaxe found in her backpack into her main hand.
     */
    private static boolean refill(EntityMaid maid) {
        IItemHandler pack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            ItemStack candidate = pack.getStackInSlot(slot);
            if (isPickaxe(candidate)) {
                // The whole stack is moved, not just one pickaxe.
                ItemStack taken = pack.extractItem(slot, candidate.m_41613_(), false);
                // If the slot gives nothing back, the search goes on with the next slot.
                if (!taken.m_41619_()) {
                    maid.m_21008_(InteractionHand.MAIN_HAND, taken);
                    return true;
                }
            }
        }
        return false;
    }

}
