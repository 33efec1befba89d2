package com.bellalix.maidassemblyline.handmade.bellows;

import com.bellalix.maidassemblyline.create.BeltHold;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllTags;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * What a bellows does at its site: deciding whether there is anything to blow
 * at, holding the belt while it does, and blowing.
 *
 * <p>Nothing in this class moves a maid or checks a range. It is given a place
 * and does something about it.
 */
public final class BellowsOperations {

	/**
	 * Items treated as fan media before Create's catalyst tags are consulted.
	 */
	private static final List<Entry> SHIPPED = List.of(
		new Entry(Items.f_42448_, AllFanProcessingTypes.BLASTING),
		new Entry(Items.f_42447_, AllFanProcessingTypes.SPLASHING),
		new Entry(Items.f_42781_, AllFanProcessingTypes.SMOKING),
		new Entry(AllBlocks.BLAZE_BURNER.m_5456_(), AllFanProcessingTypes.SMOKING),
		new Entry(Items.f_42000_, AllFanProcessingTypes.SMOKING),
		new Entry(Items.f_42778_, AllFanProcessingTypes.SMOKING),
		new Entry(Items.f_42258_, AllFanProcessingTypes.SMOKING),
		new Entry(Items.f_42782_, AllFanProcessingTypes.HAUNTING),
		new Entry(Items.f_42053_, AllFanProcessingTypes.HAUNTING),
		new Entry(Items.f_42779_, AllFanProcessingTypes.HAUNTING),
		new Entry(Items.f_42049_, AllFanProcessingTypes.HAUNTING)
	);

	private BellowsOperations() {
	}

	/**
	 * The processing a medium asks of the air, or {@code null} if it is not a
	 * medium at all.
	 *
	 * <p>The shipped items are checked first, then Create's block catalyst tags,
	 * then the fluid catalyst tags of a bucket's contents.
	 */
	public static @Nullable FanProcessingType medium(ItemStack stack) {
		// An empty stack is never a medium, even if its item would match a shipped entry or a tag.
		if (stack.m_41619_()) return null;
		// The shipped list wins over the tags, and within it the first matching entry decides, so
		// an item that also carries a catalyst tag gets its listed type.
		for (Entry entry : SHIPPED) {
			if (stack.m_150930_(entry.item())) return entry.type();
		}
		// The tags are checked in a fixed order: blasting, haunting, smoking, splashing. A stack
		// in more than one tag gets the first match.
		if (AllTags.AllBlockTags.FAN_PROCESSING_CATALYSTS_BLASTING.matches(stack))  return AllFanProcessingTypes.BLASTING;
		if (AllTags.AllBlockTags.FAN_PROCESSING_CATALYSTS_HAUNTING.matches(stack))  return AllFanProcessingTypes.HAUNTING;
		if (AllTags.AllBlockTags.FAN_PROCESSING_CATALYSTS_SMOKING.matches(stack))   return AllFanProcessingTypes.SMOKING;
		if (AllTags.AllBlockTags.FAN_PROCESSING_CATALYSTS_SPLASHING.matches(stack)) return AllFanProcessingTypes.SPLASHING;
		// Only bucket items reach the fluid tags. A bucket whose fluid is in none of them falls
		// through to null.
		if (stack.m_41720_() instanceof BucketItem bucket) {
			Fluid fluid = bucket.getFluid();
			if (fluid.m_205067_(AllTags.AllFluidTags.FAN_PROCESSING_CATALYSTS_BLASTING.tag))  return AllFanProcessingTypes.BLASTING;
			if (fluid.m_205067_(AllTags.AllFluidTags.FAN_PROCESSING_CATALYSTS_HAUNTING.tag))  return AllFanProcessingTypes.HAUNTING;
			if (fluid.m_205067_(AllTags.AllFluidTags.FAN_PROCESSING_CATALYSTS_SMOKING.tag))   return AllFanProcessingTypes.SMOKING;
			if (fluid.m_205067_(AllTags.AllFluidTags.FAN_PROCESSING_CATALYSTS_SPLASHING.tag)) return AllFanProcessingTypes.SPLASHING;
		}
		return null;
	}

	/**
	 * Whether the depot or belt here carries any item at all.
	 */
	public static boolean workToDo(Level level, BlockPos belt) {
		TransportedItemStackHandlerBehaviour handler = BlockEntityBehaviour.get(
			level, belt, TransportedItemStackHandlerBehaviour.TYPE
		);
		if (handler == null) return false;

		// A one-element array, because the callback can only capture effectively final locals.
		boolean[] found = {false};
		handler.handleProcessingOnAllItems(transported -> {
			if (!transported.stack.m_41619_()) {
				found[0] = true;
			}
			// Every item is left in place; this pass only looks.
			return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
		});
		return found[0];
	}

	// Belt hold.

	/**
	 * Whether the belt should hold this item for the maid: it is not already
	 * held by the machine, it passes the filter, and the medium in her off hand
	 * can process it.
	 */
	public static boolean holdsAt(Level level, EntityMaid maid, TransportedItemStack entry, ItemStack filter) {
		// Items the machine already holds are never claimed here.
		if (BeltHold.machineHolds(maid, entry)) return false;
		if (entry.stack.m_41619_()) return false;
		if (!passesFilter(level, filter, entry.stack)) return false;

		FanProcessingType type = medium(maid.m_21206_());
		// This uses the same one-item check that blast makes, so holding and blowing agree on what
		// can be processed.
		return type != null && type.canProcess(entry.stack.m_255036_(1), level);
	}

	/**
	 * Whether the maid can keep working: she has a bellows in hand or one can
	 * be fetched from her supply chest, and she holds a medium in her off hand.
	 */
	public static boolean suppliesComing(ServerLevel level, EntityMaid maid, BlockPos drop) {
		// With no bellows in hand, work goes on only if a supply chest is set and holds one.
		if (BellowsTool.inMainHand(maid) == null) {
			BlockPos chest = MaidBellows.getSupply(maid);
			if (chest == null || !BellowsStores.hasBellows(level, chest)) return false;
		}
		// A bellows alone is not enough; without an off-hand medium nothing can be processed.
		return medium(maid.m_21206_()) != null;
	}

	/**
	 * Hold the items at the belt that the bellows could work on.
	 */
	public static void holdBelt(ServerLevel level, EntityMaid maid, BlockPos belt) {
		ItemStack filter = MaidBellows.filter(maid);
		// The filter is read once and captured, so every entry in this hold call is tested against
		// the same filter.
		BeltHold.hold(level, maid, belt,
			() -> entry -> holdsAt(level, maid, entry, filter),
			BellowsOperations::suppliesComing
		);
	}

	// Blasting.

	/**
	 * Blow once at the depot or belt here, processing one item of the first
	 * stack the medium can work on.
	 *
	 * @return whether anything was changed
	 */
	public static boolean blast(Level level, BlockPos site, FanProcessingType medium, ItemStack filter) {
		TransportedItemStackHandlerBehaviour handler = BlockEntityBehaviour.get(
			level, site, TransportedItemStackHandlerBehaviour.TYPE
		);
		if (handler == null) return false;

		boolean[] done = {false};
		handler.handleProcessingOnAllItems(transported -> {
			// Once one stack has been processed, every later stack in the pass is left alone: one
			// item per blow.
			if (done[0]) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();

			ItemStack stack = transported.stack;
			if (stack.m_41619_()) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
			if (!passesFilter(level, filter, stack)) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();

			ItemStack one = stack.m_255036_(1);
			if (!medium.canProcess(one, level)) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();

			List<ItemStack> produced = medium.process(one, level);
			// With no output the stack stays as it is and done stays false, so the next stack is
			// tried.
			if (produced == null) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();

			// This is set before the results are built, so later callbacks in this pass return at
			// once.
			done[0] = true;
			// The remainder is one fewer than the stack. A stack of 5 leaves 4 held beside the
			// results; a stack of 1 leaves nothing.
			ItemStack remainder = stack.m_41777_();
			remainder.m_41774_(1);

			List<TransportedItemStack> spawned = new ArrayList<>();
			for (ItemStack result : produced) {
				// Empty results are dropped, so a process that yields only empty stacks counts as
				// producing nothing.
				if (result.m_41619_()) continue;
				// Each result starts as a copy of the source entry, so it keeps that entry's other
				// fields.
				TransportedItemStack copy = transported.copy();
				copy.stack = result;
				spawned.add(copy);
			}

			// Nothing came out, so the one item is simply consumed. The entry is removed if it was
			// the last one.
			if (spawned.isEmpty()) {
				if (remainder.m_41619_()) return TransportedItemStackHandlerBehaviour.TransportedResult.removeItem();
				TransportedItemStack changed = transported.copy();
				changed.stack = remainder;
				return TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(changed);
			}

			if (remainder.m_41619_()) {
				return TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(spawned);
			}
			TransportedItemStack changed = transported.copy();
			changed.stack = remainder;
			// The results replace the entry, and the remainder stays held in its place.
			return TransportedItemStackHandlerBehaviour.TransportedResult.convertToAndLeaveHeld(spawned, changed);
		});
		return done[0];
	}

	/** An empty filter passes everything. */
	private static boolean passesFilter(Level level, ItemStack filter, ItemStack tested) {
		return filter.m_41619_() || FilterItemStack.of(filter.m_41777_()).test(level, tested);
	}

	private record Entry(Item item, FanProcessingType type) {
	}
}
