package com.bellalix.maidassemblyline.handmade.saw;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The blade, and everything about her kit that is not her filter.
 */
public final class SawTool {

    /** Items that count as a hand saw. */
    public static final TagKey<Item> HAND_SAW = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("maidassemblyline", "handmade/hand_saw"));

    private SawTool() {
    }

    public static boolean isSaw(final ItemStack stack) {
        // An empty stack is never a saw.
        return !stack.m_41619_() && stack.m_204117_(HAND_SAW);
    }

    /** The saw in her hand, only if she is holding one. */
    @Nullable
    public static ItemStack inMainHand(final EntityMaid maid) {
        // This returns the held stack itself, so changes to it change her hand.
        return isSaw(maid.m_21205_()) ? maid.m_21205_() : null;
    }

    /** Damages her saw by one point. */
    public static void wear(final EntityMaid maid) {
        final ItemStack saw = maid.m_21205_();
        if (!isSaw(saw)) {
            return;
        }
        // The break callback plays the main-hand break event for her.
        saw.m_41622_(1, maid,
            broken -> broken.m_21190_(InteractionHand.MAIN_HAND));

        // If it broke, she takes a spare from her backpack.
        if (maid.m_21205_().m_41619_()) {
            refill(maid);
        }
    }

    private static boolean refill(final EntityMaid maid) {
        final IItemHandler backpack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            final ItemStack candidate = backpack.getStackInSlot(slot);
            if (isSaw(candidate)) {
                // The whole stack in the slot is taken, not just one saw.
                final ItemStack pulled = backpack.extractItem(slot, candidate.m_41613_(), false);
                if (!pulled.m_41619_()) {
                    maid.m_21008_(InteractionHand.MAIN_HAND, pulled);
                    return true;
                }
            }
        }
        return false;
    }
}
