package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.handmade.saw.SawTool;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The lumberjack's tools: axes, and saws as defined by {@link SawTool}, which count as tools without
 * counting as axes.
 */
public final class LumberTool {

    private LumberTool() {
    }

    public static boolean isAxe(ItemStack stack) {
        // Either the tag or the AxeItem class is enough. An empty stack is rejected first.
        return !stack.m_41619_() && (stack.m_204117_(ItemTags.f_271207_) || stack.m_41720_() instanceof AxeItem);
    }

    /** Delegates to {@link SawTool}. */
    public static boolean isSaw(ItemStack stack) {
        return SawTool.isSaw(stack);
    }

    /** Anything that fells: axe or saw. */
    public static boolean isTool(ItemStack stack) {
        return isAxe(stack) || isSaw(stack);
    }

    /** The tool in the maid's main hand, or null. */
    @Nullable
    public static ItemStack inMainHand(EntityMaid maid) {
        return isTool(maid.m_21205_()) ? maid.m_21205_() : null;
    }

    /** The saw in the maid's main hand, or null. */
    @Nullable
    public static ItemStack sawInMainHand(EntityMaid maid) {
        return isSaw(maid.m_21205_()) ? maid.m_21205_() : null;
    }

    /**
     * Wears the tool in the maid's main hand by one. When it breaks she takes the first spare tool from
     * her pack into her hand, if there is one.
     */
    public static void wear(EntityMaid maid) {
        ItemStack held = maid.m_21205_();
        // Only tools wear; anything else in her hand is left alone.
        if (!isTool(held)) {
            return;
        }
        held.m_41622_(1, maid, broken -> broken.m_21190_(InteractionHand.MAIN_HAND));
        // The hand is read again rather than relying on held, so the refill runs only once the
        // hand is actually empty.
        if (maid.m_21205_().m_41619_()) {
            refill(maid);
        }
    }

    /** Draws the first spare tool her pack holds into her main hand. */
    private static boolean refill(EntityMaid maid) {
        IItemHandler pack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            ItemStack candidate = pack.getStackInSlot(slot);
            if (!isTool(candidate)) {
                continue;
            }
            // Takes the slot's full count. An empty result moves the scan on to the next slot.
            ItemStack taken = pack.extractItem(slot, candidate.m_41613_(), false);
            if (!taken.m_41619_()) {
                maid.m_21008_(InteractionHand.MAIN_HAND, taken);
                return true;
            }
        }
        return false;
    }
}
