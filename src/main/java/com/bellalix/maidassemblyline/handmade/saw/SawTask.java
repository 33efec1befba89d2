/*
 * Registers the hand-saw job with the maid task system: its id, an icon drawn from the hand-saw
 * item tag, its brain behaviours and its config menu. On foot she gets SawMoveTask at priority 5;
 * when riding, SawWorkTask takes its place. Both lists add a belt-hold task at priority 6, built
 * from the saw site lookup and SawOperations.holdBelt, which holds the pieces her filter admits a
 * cut of while a saw is in her hand or in her supply chest.
 */
package com.bellalix.maidassemblyline.handmade.saw;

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
 * The hand-made saw: the job of a maid sitting at her bound block and cutting what the belt
 * there carries, as her filter allows.
 */
public class SawTask implements DutyTask {

    public static final ResourceLocation UID =
        new ResourceLocation("maidassemblyline", "hand_saw");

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
        // The icon comes from the HAND_SAW tag rather than one fixed item.
        return HandmadeToolIcon.of(SawTool.HAND_SAW);
    }

    @Nullable
    @Override
    public SoundEvent getAmbientSound(EntityMaid maid) {
        // Null gives her no ambient sound while on this job.
        return null;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // The walking speed is read from the WORK_SPEED config each time the brain tasks are
        // built.
        return Lists.newArrayList(
            Pair.of(5, new SawMoveTask(Config.WORK_SPEED.get().floatValue())),
            Pair.of(6, beltHold()));
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createRideBrainTasks(EntityMaid maid) {
        // Mounted: no walking to the site, only the work there.
        return Lists.newArrayList(
            Pair.of(5, new SawWorkTask()),
            Pair.of(6, beltHold()));
    }

    private static HandmadeBeltHoldTask beltHold() {
        // Each call makes a new belt-hold task, so the walking and riding lists never share one
        // instance or its state.
        return new HandmadeBeltHoldTask(MaidSaw::getSite, SawOperations::holdBelt);
    }

    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        // Kept off so that looking around and wandering never turn her from the site; SawWorkTask
        // sets her facing itself.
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
    public String getMaidActionSummary() {
        return "Sit at the bound block and cut what it is holding with the hand-made saw, taking the cuts the player's filter picks out and letting the material decide when there is only one, and go to the chest for another saw when the one in her hand breaks";
    }

    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only the entity id is captured, and the config container is given that id when the menu
        // opens.
        final int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.saw_config.title");
            }

            public AbstractMaidContainer createMenu(int id, Inventory playerInv, Player player) {
                return new SawConfigContainer(id, playerInv, entityId);
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory playerInv, Player player) {
                // The vanilla menu hook delegates to createMenu, so both paths build the same
                // SawConfigContainer.
                return createMenu(id, playerInv, player);
            }
        };
    }
}
