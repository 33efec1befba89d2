package com.bellalix.maidassemblyline.handmade.press;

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
 * The press hammer: recognised by item tag, and worn one point per blow.
 */
public final class PressHammerTool {

    /**
     * The press hammer item tag; any item under it counts as a hammer.
     */
    public static final TagKey<Item> PRESS_HAMMER = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("maidassemblyline", "handmade/press_hammer"));

    private PressHammerTool() {
    }

    public static boolean isHammer(ItemStack stack) {
        // An empty stack never counts, whatever its item.
        return !stack.m_41619_() && stack.m_204117_(PRESS_HAMMER);
    }

    /** @return the hammer in her main hand, or null when it is absent. */
    @Nullable
    public static ItemStack inMainHand(EntityMaid maid) {
        // Returns null, not an empty stack, when the main hand holds no hammer. Callers test for
        // null.
        return isHammer(maid.m_21205_()) ? maid.m_21205_() : null;
    }

    /**
     * Wears the hammer in her main hand by one point; when it breaks, a hammer from
     * her backpack takes its place.
     */
    public static void wear(EntityMaid maid) {
        ItemStack hammer = maid.m_21205_();
        if (!isHammer(hammer)) return;
        // Exactly one point per call. The hand is checked afterwards, so refill runs only when
        // this blow emptied it.
        hammer.m_41622_(1, maid, broken -> broken.m_21190_(InteractionHand.MAIN_HAND));

        // use the spare if she has one
        if (maid.m_21205_().m_41619_()) refill(maid);
    }

    private static boolean refill(EntityMaid maid) {
        IItemHandler pack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            ItemStack candidate = pack.getStackInSlot(slot);
            if (isHammer(candidate)) {
                // The whole stack moves from the first hammer slot, so spares in that slot come
                // into her hand together.
                ItemStack taken = pack.extractItem(slot, candidate.m_41613_(), false);
                if (!taken.m_41619_()) {
                    maid.m_21008_(InteractionHand.MAIN_HAND, taken);
                    return true;
                }
            }
        }
        return false;
    }
}
