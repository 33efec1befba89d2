/*
 * Registers the lumber duty: a UID, a mechanical saw icon, a single LumberMoveTask brain behavior
 * at the configured work speed, and LumberConfigContainer as its settings screen. Unlike the
 * hauling and packing tasks it does not carry packages and never turns on look-around or random
 * walk. Its home point comes from the site MaidLumber reports for her, not from where she stands,
 * so it can be null.
 */
package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.brain.LumberMoveTask;
import com.bellalix.maidassemblyline.inventory.LumberConfigContainer;
import com.bellalix.maidassemblyline.util.MaidLumber;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.AbstractMaidContainer;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;
import com.simibubi.create.AllBlocks;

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

import org.jetbrains.annotations.Nullable;

public class LumberTask implements DutyTask {

    public static final ResourceLocation UID = new ResourceLocation("maidassemblyline", "lumber");

    @Override
    public boolean carriesPackages() {
        return false;
    }

    /** Home is the bound workstation, not where she is standing. */
    @Override
    @Nullable
    public BlockPos homePoint(EntityMaid maid) {
        // Whatever MaidLumber.getSite returns becomes her home unchanged, null included, so any
        // caller of homePoint must cope with a null result here, unlike MiningTask, which always
        // builds a position.
        return MaidLumber.getSite(maid);
    }

    /**
     * Built once, when the class is initialised, and shared by every LumberTask; getIcon returns
     * what m_41777_ gives back for it.
     */
    private static final ItemStack ICON = AllBlocks.MECHANICAL_SAW.asStack();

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
        // The work speed is read from Config only when this list is built and passed in as a
        // float, so the behavior gets the value current at that moment. The list holds one
        // behavior, paired with 5.
        return Lists.newArrayList(
                Pair.of(5, new LumberMoveTask(Config.WORK_SPEED.get().floatValue()))
        );
    }

    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        // A fixed false, whatever her brain holds, where the hauling and packing tasks derive this
        // answer from a brain memory check.
        return false;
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
        // Plain English text, not a translation key like the screen title, so it is not localised.
        return "Fell the trees around the workstation she was bound to, inside the radius she was given, "
                + "with the tool in her main hand -- a hand saw takes a whole tree at once for one point of its "
                + "durability, and an axe one block at a time for a point a block -- and wander inside that "
                + "radius when there is nothing to fell";
    }

    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Captures just the entity id, so the provider holds no reference to the maid and
        // LumberConfigContainer is made from that id whenever the menu opens.
        int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.lumber_config.title");
            }

            public AbstractMaidContainer createMenu(int id, Inventory inv, Player player) {
                return new LumberConfigContainer(id, inv, entityId);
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
