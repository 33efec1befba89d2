/*
 * Registers the bellows duty with the maid task system. The normal and riding brains differ only
 * in their mover: a BellowsMoveTask in the normal brain and a BellowsWorkTask in the riding brain.
 * Both run at priority 5 ahead of the same belt hold at priority 6. The belt hold reads the site
 * through MaidBellows.getSite and hands the holding to BellowsOperations.holdBelt. Look-around and
 * random walk are off, eating stays on, and the config screen is opened for the maid by entity id.
 */
package com.bellalix.maidassemblyline.handmade.bellows;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.brain.HandmadeBeltHoldTask;
import com.bellalix.maidassemblyline.handmade.HandmadeToolIcon;
import com.bellalix.maidassemblyline.task.DutyTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.AbstractMaidContainer;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The maid blows air at a bound belt or Create depot, driving Create fan processing by hand.
 */
public class BellowsTask implements DutyTask {

	public static final ResourceLocation UID =
		new ResourceLocation("maidassemblyline", "bellows");

	@Override
	public ResourceLocation getUid() {
		return UID;
	}

	@Override
	public ItemStack getIcon() {
		return HandmadeToolIcon.of(BellowsTool.BELLOWS);
	}

	@Override
	public @Nullable SoundEvent getAmbientSound(EntityMaid maid) {
		return null;
	}

	@Override
	public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
		// The work speed is read from the config when the brain is built, so the mover keeps that
		// value until the brain is built again.
		return Lists.newArrayList(
			Pair.of(5, new BellowsMoveTask(Config.WORK_SPEED.get().floatValue())),
			Pair.of(6, beltHold())
		);
	}

	@Override
	public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createRideBrainTasks(EntityMaid maid) {
		// Unlike the mover in the normal brain, the riding brain's worker is given no speed.
		return Lists.newArrayList(
			Pair.of(5, new BellowsWorkTask()),
			Pair.of(6, beltHold())
		);
	}

	/** The belt hold at the bellows site, shared by both brains. */
	private static HandmadeBeltHoldTask beltHold() {
		// Each call builds a fresh hold task, so the two brains never share one instance. The site
		// and the hold action are passed as method references rather than resolved here.
		return new HandmadeBeltHoldTask(
			MaidBellows::getSite,
			BellowsOperations::holdBelt
		);
	}

	@Override
	public boolean enableLookAndRandomWalk(EntityMaid maid) {
		return false;
	}

	@Override
	public boolean enableEating(EntityMaid maid) {
		return true;
	}

	@Override
	public boolean workPointTask(EntityMaid maid) {
		return true;
	}

	@Override
	public boolean carriesPackages() {
		return false;
	}

	@Override
	public String getMaidActionSummary() {
		return "Sit at the bound depot or belt and work the hand-made bellows at it, blowing whatever is in the other hand across the items on it the way a Create fan would -- lava for blasting, water for splashing, fire for smoking, soul fire for haunting -- and go to the chest for another pair when the ones in her hand break";
	}

	@Override
	public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
		// Only the maid's entity id is captured, not the maid, and it is passed to
		// BellowsConfigContainer when the menu is built.
		int entityId = maid.m_19879_();
		return new MenuProvider() {
			@Override
			public Component m_5446_() {
				return Component.m_237115_("gui.maidassemblyline.bellows_config.title");
			}

			public AbstractMaidContainer createMenu(int i, Inventory inventory, Player player) {
				return new BellowsConfigContainer(i, inventory, entityId);
			}

			@Override
			public AbstractContainerMenu m_7208_(int i, Inventory playerInventory, Player player) {
				// The vanilla menu hook forwards to createMenu, so both paths build the same maid
				// container.
				return createMenu(i, playerInventory, player);
			}
		};
	}
}
