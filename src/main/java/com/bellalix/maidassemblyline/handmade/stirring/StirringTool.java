package com.bellalix.maidassemblyline.handmade.stirring;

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
 * The hand-made stirring staff: which items count as one, and how she wears it out and
 * replaces it.
 */
public final class StirringTool {
    private StirringTool() {
    }

    /** Items that serve as a stirring staff. */
    public static final TagKey<Item> STIRRING_STAFF = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("maidassemblyline", "handmade/stirring_staff"));

    public static boolean isStaff(ItemStack stack) {
        // Empty stacks never count, whatever the tag holds.
        return !stack.m_41619_() && stack.m_204117_(STIRRING_STAFF);
    }

    /** The staff in her mainhand, or {@code null} if she holds none. */
    @Nullable
    public static ItemStack inMainHand(EntityMaid maid) {
        // Null, not an empty stack, when she holds no staff; callers test for null.
        return isStaff(maid.m_21205_()) ? maid.m_21205_() : null;
    }

    /**
     * Takes one stir's worth of wear; a staff that breaks is replaced from her backpack.
     */
    public static void wear(EntityMaid maid) {
        ItemStack held = maid.m_21205_();
        if (!isStaff(held)) {
            return;
        }
        // One point of damage per call.
        held.m_41622_(1, maid, broken -> broken.m_21190_(InteractionHand.MAIN_HAND));
        // Only a staff that broke, leaving her hand empty, triggers the backpack search; a merely
        // damaged staff is kept.
        if (maid.m_21205_().m_41619_()) {
            refill(maid);
        }
    }

    /** @return whether another staff went into her hand */
    private static boolean refill(EntityMaid maid) {
        IItemHandler backpack = maid.getAvailableBackpackInv();
        // Takes the first slot holding a staff, with the whole count it reports.
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            ItemStack carried = backpack.getStackInSlot(slot);
            if (isStaff(carried)) {
                ItemStack taken = backpack.extractItem(slot, carried.m_41613_(), false);
                if (!taken.m_41619_()) {
                    maid.m_21008_(InteractionHand.MAIN_HAND, taken);
                    return true;
                }
            }
        }
        // With no staff in the backpack her hand stays empty, and StirringWorkTask stands her up
        // at the next swing.
        return false;
    }
}
