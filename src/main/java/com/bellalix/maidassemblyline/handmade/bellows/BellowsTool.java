package com.bellalix.maidassemblyline.handmade.bellows;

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
 * The hand bellows: recognising it, wearing it down and drawing the next one
 * from the maid's backpack.
 */
public final class BellowsTool {

	/** The tag a bellows is told apart by. */
	public static final TagKey<Item> BELLOWS = TagKey.m_203882_(
		Registries.f_256913_,
		new ResourceLocation("maidassemblyline", "handmade/bellows")
	);

	private BellowsTool() {
	}

	public static boolean isBellows(ItemStack stack) {
		// The empty check comes first, so an empty stack is never tag-tested.
		return !stack.m_41619_() && stack.m_204117_(BELLOWS);
	}

	/**
	 * The bellows in the maid's main hand, or {@code null} if she holds none.
	 */
	public static @Nullable ItemStack inMainHand(EntityMaid maid) {
		return isBellows(maid.m_21205_()) ? maid.m_21205_() : null;
	}

	/**
	 * Wear the main-hand bellows by one point. When it breaks, the next one is
	 * drawn from the backpack.
	 */
	public static void wear(EntityMaid maid) {
		ItemStack tool = maid.m_21205_();
		// Wear applies only to a bellows; any other item in hand is left untouched.
		if (!isBellows(tool)) return;

		tool.m_41622_(1, maid, stack -> stack.m_21190_(InteractionHand.MAIN_HAND));

		// The hand is checked again after wearing, because the wear itself can use the item up.
		if (maid.m_21205_().m_41619_()) {
			// If there is no spare in the backpack, the main hand stays empty.
			refill(maid);
		}
	}

	/** Draw the next pair from the backpack. Returns whether there was one. */
	private static boolean refill(EntityMaid maid) {
		IItemHandler backpack = maid.getAvailableBackpackInv();
		for (int slot = 0; slot < backpack.getSlots(); slot++) {
			ItemStack candidate = backpack.getStackInSlot(slot);
			if (isBellows(candidate)) {
				// The whole slot is drawn, and the first matching slot wins.
				ItemStack drawn = backpack.extractItem(slot, candidate.m_41613_(), false);
				if (!drawn.m_41619_()) {
					maid.m_21008_(InteractionHand.MAIN_HAND, drawn);
					return true;
				}
			}
		}
		return false;
	}
}
