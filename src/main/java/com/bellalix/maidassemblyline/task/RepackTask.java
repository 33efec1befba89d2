/*
 * Registers the repacking duty: a UID, a repackager icon, a single RepackMoveTask brain behavior
 * at the configured work speed, and RepackConfigContainer as its settings screen. It reports that
 * it carries packages, as the hauling and packing tasks do. Look-around and random walk follow a
 * brain memory check made on each call, while eating stays on and the work-point flag stays off.
 */
package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.brain.RepackMoveTask;
import com.bellalix.maidassemblyline.inventory.RepackConfigContainer;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.AbstractMaidContainer;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;
import com.simibubi.create.AllBlocks;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class RepackTask implements DutyTask {

    public static final ResourceLocation UID = new ResourceLocation("maidassemblyline", "repack");

    @Override
    public boolean carriesPackages() {
        return true;
    }

    /**
     * Built once, when the class is initialised, and shared by every RepackTask; getIcon returns
     * what m_41777_ gives back for it.
     */
    private static final ItemStack ICON = AllBlocks.REPACKAGER.asStack();

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    @Override
    public ItemStack getIcon() {
        return ICON.m_41777_();
    }

    @Nullable
    @Override
    public SoundEvent getAmbientSound(EntityMaid maid) {
        return null;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // The work speed is taken from Config at the moment the brain tasks are built and handed
        // over as a float. The list holds this one behavior, paired with 5.
        return Lists.newArrayList(
                Pair.of(5, new RepackMoveTask(Config.WORK_SPEED.get().floatValue()))
        );
    }

    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        // Derived from her brain rather than fixed: it is the negation of m_21874_ for f_26370_ on
        // the brain from m_6274_, evaluated on every call.
        return !maid.m_6274_().m_21874_(MemoryModuleType.f_26370_);
    }

    @Override
    public boolean enableEating(EntityMaid maid) {
        return true;
    }

    @Override
    public boolean workPointTask(EntityMaid maid) {
        return false;
    }

    @Override
    public String getMaidActionSummary() {
        // A plain English description, not a translation key, unlike the title shown on the config
        // screen.
        return "Take the packages with room left in them out of her storage sites, pour their contents "
                + "together and seal them back into fewer, fuller packages, then put them down on the block "
                + "she was bound to or on the ground beside her when no such block is bound";
    }

    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Captures just the entity id, so RepackConfigContainer is created from that id whenever
        // the menu opens and the provider holds no maid reference.
        int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.repack_config.title");
            }

            public AbstractMaidContainer createMenu(int id, Inventory inv, Player player) {
                return new RepackConfigContainer(id, inv, entityId);
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                // Delegates to createMenu, which carries the narrower AbstractMaidContainer return
                // type.
                return createMenu(id, inv, player);
            }
        };
    }
}
