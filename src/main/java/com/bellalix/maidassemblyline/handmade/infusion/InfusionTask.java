/*
 * Defines the infusion gun duty for a maid. While on foot her brain runs InfusionMoveTask; while
 * riding it runs InfusionWorkTask. In both cases a HandmadeBeltHoldTask at the lower priority
 * keeps items on the bound site through InfusionOperations.holdBelt. It also supplies the task's
 * id, icon, action summary and a config menu built on InfusionConfigContainer.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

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
 * 枪灌注女仆的任务。
 */
public class InfusionTask implements DutyTask {

    /**
     * The task's registry id in the maidassemblyline namespace, returned by getUid.
     */
    public static final ResourceLocation UID = new ResourceLocation(
        "maidassemblyline", "infusion_gun");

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
        return HandmadeToolIcon.of(InfusionGunTool.INFUSION_GUN);
    }

    @Nullable
    @Override
    public SoundEvent getAmbientSound(EntityMaid maid) {
        return null;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        List<Pair<Integer, BehaviorControl<? super EntityMaid>>> list = Lists.newArrayList();
        // Moving is priority 5 and belt holding priority 6. The move task's speed is read from
        // Config.WORK_SPEED each time the brain tasks are created.
        list.add(Pair.of(5, new InfusionMoveTask(Config.WORK_SPEED.get().floatValue())));
        list.add(Pair.of(6, beltHold()));
        return list;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createRideBrainTasks(EntityMaid maid) {
        List<Pair<Integer, BehaviorControl<? super EntityMaid>>> list = Lists.newArrayList();
        // When riding, the work task replaces the move task at priority 5, while belt holding
        // stays at 6.
        list.add(Pair.of(5, new InfusionWorkTask()));
        list.add(Pair.of(6, beltHold()));
        return list;
    }

    /** 机器上有该注的半成品时把它留住。 */
    private static HandmadeBeltHoldTask beltHold() {
        // The site comes from MaidInfusion::getSite, and the hold rule is
        // InfusionOperations.holdBelt.
        return new HandmadeBeltHoldTask(MaidInfusion::getSite, InfusionOperations::holdBelt);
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
    public String getMaidActionSummary() {
        return "Sit at the bound block and inject the fluid in the hand-made infusion gun into what a depot or a belt is holding, refilling the gun at the bound fluid site or taking a full one from the chest when it is empty, and going to the chest for another when the one in her hand wears out";
    }

    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only the maid's entity id is captured, and the container is later built from that id,
        // not from the maid object.
        int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.infusion_config.title");
            }

            public AbstractMaidContainer createMenu(int windowId, Inventory playerInventory, Player player) {
                return new InfusionConfigContainer(windowId, playerInventory, entityId);
            }

            @Override
            public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
                return createMenu(windowId, playerInventory, player);
            }
        };
    }
}
