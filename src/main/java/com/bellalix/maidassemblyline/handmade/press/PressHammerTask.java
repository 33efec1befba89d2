/*
 * Registers the press hammer duty with the maid task system: it names the duty by UID, takes its
 * icon from the press hammer tag and builds two brains. On foot, the PressHammerMoveTask at
 * priority 5 walks her between the site and the supply chest; while she rides, a
 * PressHammerWorkTask takes that slot. Both brains add the same belt hold at priority 6.
 * getTaskConfigGuiProvider opens PressHammerConfigContainer for the maid's entity id.
 */
package com.bellalix.maidassemblyline.handmade.press;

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
 * The press hammer duty: the maid strikes her bound block with a hand-made press
 * hammer, and fetches another hammer from the supply chest when hers breaks.
 */
public class PressHammerTask implements DutyTask {

    public static final ResourceLocation UID = new ResourceLocation(
            "maidassemblyline", "press_hammer");

    @Override
    public boolean carriesPackages() {
        return false;
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public ItemStack getIcon() {
        return HandmadeToolIcon.of(PressHammerTool.PRESS_HAMMER);
    }

    @Nullable
    @Override
    public SoundEvent getAmbientSound(EntityMaid maid) {
        return null;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // WORK_SPEED is read each time this builds a brain, so a changed config reaches a maid
        // only when her brain tasks are created again.
        return Lists.newArrayList(
                Pair.of(5, new PressHammerMoveTask(Config.WORK_SPEED.get().floatValue())),
                Pair.of(6, beltHold()));
    }

    /**
     * The brain while she rides: she strikes from where she is.
     */
    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createRideBrainTasks(EntityMaid maid) {
        // Same priorities as on foot, so swapping the move task for the work task leaves the belt
        // hold's ordering unchanged.
        return Lists.newArrayList(
                Pair.of(5, new PressHammerWorkTask()),
                Pair.of(6, beltHold()));
    }

    /** Holds the belt at her bound site. */
    private static HandmadeBeltHoldTask beltHold() {
        // Returns a fresh task on each call, so the walking and riding brains never share one
        // instance. It uses the same getSite and holdBelt pair that PressHammerMoveTask calls
        // while she walks.
        return new HandmadeBeltHoldTask(MaidPressHammer::getSite, PressOperations::holdBelt);
    }

    /** She stays at the work instead of looking around and wandering. */
    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        return false;
    }

    /** She may stop to eat. */
    @Override
    public boolean enableEating(EntityMaid maid) {
        return true;
    }

    @Override
    public boolean workPointTask(EntityMaid maid) {
        return true;
    }

    @Override
    public String getMaidActionSummary() {
        return "Sit at the bound block and strike it with the hand-made press hammer, pressing what a depot or a belt is holding or compacting what a basin holds, and go to the chest for another hammer when the one in her hand breaks";
    }

    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only the int id is captured, so the provider holds no reference to the maid and the
        // container is built from the id when the menu opens.
        final int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.press_hammer_config.title");
            }

            public AbstractMaidContainer createMenu(int id, Inventory playerInventory, Player player) {
                return new PressHammerConfigContainer(id, playerInventory, entityId);
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory playerInventory, Player player) {
                // Delegates to createMenu, which narrows the result to AbstractMaidContainer.
                return createMenu(id, playerInventory, player);
            }
        };
    }
}
