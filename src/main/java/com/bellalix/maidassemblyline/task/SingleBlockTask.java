package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.brain.SingleBlockMoveTask;
import com.bellalix.maidassemblyline.brain.SingleBlockWorkTask;
import com.bellalix.maidassemblyline.inventory.SingleBlockConfigContainer;
import com.bellalix.maidassemblyline.util.MaidSingleBlock;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.AbstractMaidContainer;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * <b>One maid, one block.</b> The maid is bound to a single block and digs it again and again with the
 * pickaxe from her supply chest, carrying the drops to her deposit chest when her pack is full or when
 * she carries as much as she was told to carry.
 */
public class SingleBlockTask implements DutyTask {

    /**
     * Every maid on this task shares this one id; getUid always returns this same instance.
     */
    public static final ResourceLocation UID = new ResourceLocation("maidassemblyline", "single_block");

    /**
     * Built once. getIcon returns m_41777_ of it, never this stack itself.
     */
    private static final ItemStack ICON = Items.f_42427_.m_7968_();

    /**
     * This duty never carries packages.
     */
    @Override
    public boolean carriesPackages() {
        return false;
    }

    /** Her home point is the bound block, or null when none is bound. */
    @Override
    @Nullable
    public BlockPos homePoint(EntityMaid maid) {
        return MaidSingleBlock.getSite(maid);
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public ItemStack getIcon() {
        return ICON.m_41777_();
    }

    @Override
    @Nullable
    public SoundEvent getAmbientSound(EntityMaid maid) {
        return null;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // Walking only; the work task itself runs from createRideBrainTasks.
        return Lists.newArrayList(Pair.of(5, new SingleBlockMoveTask(Config.WORK_SPEED.get().floatValue())));
    }

    /**
     * The dig-and-carry work is registered only here, at the same priority 5 as the move task.
     */
    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createRideBrainTasks(EntityMaid maid) {
        return Lists.newArrayList(Pair.of(5, new SingleBlockWorkTask()));
    }

    /** No look and no random walk: she stays by her block. */
    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        return false;
    }

    /**
     * Eating stays on even though walking and looking around are off.
     */
    @Override
    public boolean enableEating(EntityMaid maid) {
        return true;
    }

    /**
     * The work point is whatever homePoint returns, which is null while no block is bound.
     */
    @Override
    public boolean workPointTask(EntityMaid maid) {
        return true;
    }

    /**
     * Plain text rather than a translation key, unlike the config screen title below.
     */
    @Override
    public String getMaidActionSummary() {
        return "Sit beside the one block she was bound to and dig it again and again with the pickaxe from her supply chest, waiting quietly whenever the block is not there and digging it the moment it returns, and walking the goods to her deposit chest once her pack is full or once she is carrying as much as she was told to carry before making the trip";
    }

    /** Opens the single block config screen for this maid. */
    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only the entity id is captured, so the provider holds no reference to the maid object.
        int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.single_block_config.title");
            }

            // No @Override: this helper narrows the return type to AbstractMaidContainer, and
            // m_7208_ forwards to it.
            public AbstractMaidContainer createMenu(int index, Inventory inventory, Player player) {
                return new SingleBlockConfigContainer(index, inventory, entityId);
            }

            @Override
            public AbstractContainerMenu m_7208_(int index, Inventory inventory, Player player) {
                return createMenu(index, inventory, player);
            }
        };
    }
}
