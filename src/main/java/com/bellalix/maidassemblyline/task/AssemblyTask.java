/*
 * Defines the maid task that does a Create deployer's work at a bound block, offering a config
 * screen for its settings. Walking, TLM runs a move behaviour at priority 5 using the configured
 * work speed; riding, a work-in-place behaviour takes that slot, and both modes add a belt-hold
 * behaviour at priority 6.
 */
package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.brain.AssemblyBeltHoldTask;
import com.bellalix.maidassemblyline.brain.AssemblyMoveTask;
import com.bellalix.maidassemblyline.brain.AssemblyWorkTask;
import com.bellalix.maidassemblyline.inventory.AssemblyTaskConfigContainer;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.AbstractMaidContainer;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;
import com.simibubi.create.AllItems;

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

/** The maid task that does a Create deployer's work at her bound block. */
public class AssemblyTask implements DutyTask {
    /**
     * Registered in AssemblyMaidExtension and logged there, so this value is also the key TLM's
     * task map stores the task under.
     */
    public static final ResourceLocation UID = new ResourceLocation("maidassemblyline", "assembly");

    /**
     * Built once when the class loads and shared by every call to getIcon.
     */
    private static final ItemStack ICON = AllItems.BRASS_HAND.asStack();

    public AssemblyTask() {
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public ItemStack getIcon() {
        // Callers receive the result of m_41777_ on the shared ICON rather than the ICON field
        // itself.
        return ICON.m_41777_();
    }

    @Nullable
    @Override
    public SoundEvent getAmbientSound(EntityMaid maid) {
        return null;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // Config.WORK_SPEED is read when the brain is built, so a changed value applies only to
        // brains created afterwards.
        return Lists.newArrayList(
                Pair.of(5, new AssemblyMoveTask(Config.WORK_SPEED.get().floatValue())),
                Pair.of(6, new AssemblyBeltHoldTask())
        );
    }

    /** While riding she works in place instead of walking to the block. */
    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createRideBrainTasks(EntityMaid maid) {
        return Lists.newArrayList(
                Pair.of(5, new AssemblyWorkTask()),
                Pair.of(6, new AssemblyBeltHoldTask()));
    }

    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        // Turns off TLM's look-around and random walk for this task.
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

    /** The task's action summary. */
    @Override
    public String getMaidActionSummary() {
        return "Do a Create deployer's work at the bound block: apply the held item to what a depot or belt is holding, or use it on the block itself";
    }

    /** The task-config screen for this maid ({@code gui.maidassemblyline.assembly_config.title}). */
    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only the int from m_19879_ is captured, so the provider holds no reference to the maid
        // object itself.
        int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.assembly_config.title");
            }

            public AbstractMaidContainer createMenu(int containerId, Inventory playerInventory, Player player) {
                // The container receives the captured entityId, not the maid, and is left to
                // locate her from that id.
                return new AssemblyTaskConfigContainer(containerId, playerInventory, entityId);
            }

            @Override
            public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
                // Delegates to createMenu so both entry points build the same
                // AssemblyTaskConfigContainer.
                return createMenu(containerId, playerInventory, player);
            }
        };
    }
}
