package com.bellalix.maidassemblyline.handmade.bellows;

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
 * What is in a bellows supply chest, asked in one place so it has one
 * meaning.
 */
public final class BellowsStores {

	private BellowsStores() {
	}

	/** Whether the chest holds a bellows. */
	public static boolean hasBellows(Level level, BlockPos chest) {
		IItemHandler inventory = AssemblyOperations.itemHandlerAt(level, chest);
		if (inventory == null) return false;
		for (int slot = 0; slot < inventory.getSlots(); slot++) {
			if (BellowsTool.isBellows(inventory.getStackInSlot(slot))) return true;
		}
		return false;
	}

	/**
	 * Take one bellows out of the chest and hold it in the main hand.
	 *
	 * <p>What was in the hand goes into the maid's backpack. If it does not all
	 * fit, the rest stays in her hand, the bellows goes back to the chest and
	 * this returns {@code false}.
	 */
	public static boolean takeBellows(Level level, EntityMaid maid, BlockPos chest) {
		IItemHandler inventory = AssemblyOperations.itemHandlerAt(level, chest);
		if (inventory == null) return false;

		// The hand stack is read once, before any slot is tried.
		ItemStack displaced = maid.m_21205_();
		for (int slot = 0; slot < inventory.getSlots(); slot++) {
			if (!BellowsTool.isBellows(inventory.getStackInSlot(slot))) continue;

			ItemStack taken = inventory.extractItem(slot, 1, false);
			// A slot that gives nothing on extraction is skipped and the next one is tried.
			if (taken.m_41619_()) continue;

			if (!displaced.m_41619_()) {
				// When the backpack takes only part, what is left goes back into her hand, so
				// nothing is lost, and the bellows returns to the chest.
				ItemStack left = MaidCarry.intoBackpack(maid, displaced.m_41777_(), false);
				if (!left.m_41619_()) {
					maid.m_21008_(InteractionHand.MAIN_HAND, left);
					ItemHandlerHelper.insertItemStacked(inventory, taken, false);
					return false;
				}
			}
			// This is reached only when the hand was empty or the backpack took all of it.
			maid.m_21008_(InteractionHand.MAIN_HAND, taken);
			return true;
		}
		return false;
	}
}
