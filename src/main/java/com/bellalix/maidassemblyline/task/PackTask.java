/*
 * Registers the packing duty: a UID, a packager icon, a single PackMoveTask brain behavior at the
 * configured work speed, and PackConfigContainer as its settings screen. Like the hauling task, it
 * reports that it carries packages and ties look-around and random walk to a brain memory check
 * made on each call. Eating is always allowed and it is not a work-point task.
 */
package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.brain.PackMoveTask;
import com.bellalix.maidassemblyline.inventory.PackConfigContainer;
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

public class PackTask implements DutyTask {

    public static final ResourceLocation UID = new ResourceLocation("maidassemblyline", "pack");

    @Override
    public boolean carriesPackages() {
        return true;
    }

    /**
     * Built once, when the class is initialised, and shared by every PackTask; getIcon returns
     * what m_41777_ yields for it.
     */
    private static final ItemStack ICON = AllBlocks.PACKAGER.asStack();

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
        // The configured speed is read only when this list is made and passed to PackMoveTask as a
        // float. The list holds one behavior, paired with 5.
        return Lists.newArrayList(
                Pair.of(5, new PackMoveTask(Config.WORK_SPEED.get().floatValue()))
        );
    }

    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        // The negation of m_21874_ for f_26370_ on the brain from m_6274_, so the answer can
        // change from call to call as her memory changes, unlike the fixed false of the lumber and
        // mining tasks.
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
        // Plain English text, not a translation key like the screen title.
        return "Take items out of her storage sites, seal them into a package, and put the package down on "
                + "the block she was bound to; wait beside her storage site when there is not enough to seal";
    }

    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Only the entity id is captured, so PackConfigContainer is built from that id each time
        // the menu opens and the provider keeps no maid reference.
        int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.pack_config.title");
            }

            public AbstractMaidContainer createMenu(int id, Inventory inv, Player player) {
                return new PackConfigContainer(id, inv, entityId);
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                // Forwards to createMenu, whose return type is the narrower AbstractMaidContainer.
                return createMenu(id, inv, player);
            }
        };
    }
}
