package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.util.MaidCarry;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/** Carrying the mortar-and-pestle of the kind a maid is to grind for. */
public final class MortarTool {

    /**
     * Static helpers only; never instantiated.
     */
    private MortarTool() {
    }

    /** True for the kind given, not for some other mortar-and-pestle. */
    public static boolean isMortar(ItemStack stack, MortarKind kind) {
        // The empty check comes first, so an empty stack never counts as a mortar of any kind.
        return !stack.m_41619_() && stack.m_204117_(kind.toolTag());
    }

    /** True for any mortar-and-pestle, of whatever kind. */
    public static boolean isMortar(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        // Any kind's tag is enough to match.
        for (MortarKind kind : MortarKind.values()) {
            if (stack.m_204117_(kind.toolTag())) {
                return true;
            }
        }

        return false;
    }

    /** The mortar of the kind in the paws, or {@code null}. */
    @Nullable
    public static ItemStack inMainHand(EntityMaid maid, MortarKind kind) {
        // Null, not an empty stack, when she holds nothing or a mortar of another kind.
        return isMortar(maid.m_21205_(), kind) ? maid.m_21205_() : null;
    }

    /**
     * Wear the mortar a single grind: take one point of durability, and if that
     * used it up, take another one of the same kind out of the pack.
     */
    public static void wear(EntityMaid maid, MortarKind kind) {
        ItemStack tool = maid.m_21205_();

        if (!isMortar(tool, kind)) {
            return;
        }

        // Wear only applies to a mortar of this kind; the callback runs only if this point of wear
        // breaks the tool.
        tool.m_41622_(1, maid, broken -> broken.m_21190_(InteractionHand.MAIN_HAND));

        // The hand is read again because the break may have emptied it; only then is a spare taken
        // from the pack.
        if (maid.m_21205_().m_41619_()) {
            equipFromPack(maid, kind);
        }
    }

    /**
     * Put a mortar of the kind in the paws, fetching one out of the pack if need
     * be. Whatever she held before is put into the pack to make room.
     *
     * @return true if a mortar of the kind is in the paws.
     */
    public static boolean equipFromPack(EntityMaid maid, MortarKind kind) {
        // Already holding one of the kind: the pack is left untouched.
        ItemStack wielded = inMainHand(maid, kind);

        if (wielded != null) {
            return true;
        }

        IItemHandler pack = maid.getAvailableBackpackInv();

        for (int slot = 0; slot < pack.getSlots(); slot++) {
            ItemStack candidate = pack.getStackInSlot(slot);

            if (!isMortar(candidate, kind)) {
                continue;
            }

            // Takes the slot's whole count; if the slot gives nothing, the next slot is tried.
            ItemStack taken = pack.extractItem(slot, candidate.m_41613_(), false);

            if (taken.m_41619_()) {
                continue;
            }

            ItemStack previous = maid.m_21205_();

            if (!previous.m_41619_()) {
                // The held item goes into the pack first; only if all of it fits does the mortar
                // replace it.
                ItemStack left = MaidCarry.intoBackpack(maid, previous.m_41777_(), false);

                if (!left.m_41619_()) {
                    /* No room for what she held: keep the rest in hand and
                       put the mortar back into its slot. */
                    maid.m_21008_(InteractionHand.MAIN_HAND, left);
                    // Gives up at the first slot where the held item does not fit, without trying
                    // further slots.
                    pack.insertItem(slot, taken, false);
                    return false;
                }
            }

            maid.m_21008_(InteractionHand.MAIN_HAND, taken);
            return true;
        }

        // No mortar of the kind in the pack: the hand is left as it was.
        return false;
    }
}
