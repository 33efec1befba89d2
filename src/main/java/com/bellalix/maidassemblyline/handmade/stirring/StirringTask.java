/*
 * Declares the stirring duty to the maid task system: a fixed id, an icon built from the staff
 * tag, and one behaviour for each of her two brain lists. The normal list gets StirringMoveTask,
 * which walks her to the bound basin, or to the bound chest for a new staff. The ride list gets
 * StirringWorkTask, which stirs only while she sits at the bound basin. Its settings screen comes
 * from a menu provider that carries her entity id.
 */
package com.bellalix.maidassemblyline.handmade.stirring;

import com.bellalix.maidassemblyline.Config;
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

public class StirringTask implements DutyTask {
    /**
     * The namespace "maidassemblyline" and path "stirring" form the id that getUid returns.
     */
    public static final ResourceLocation UID = new ResourceLocation("maidassemblyline", "stirring");

    @Override
    public boolean carriesPackages() {
        return false;
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }

    public ItemStack getIcon() {
        return HandmadeToolIcon.of(StirringTool.STIRRING_STAFF);
    }

    @Nullable
    public SoundEvent getAmbientSound(EntityMaid entityMaid) {
        return null;
    }

    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // Each list holds a single behaviour at priority 5. The walking speed is read from
        // Config.WORK_SPEED each time this method builds the task.
        return Lists.newArrayList(
                Pair.of(5, new StirringMoveTask(Config.WORK_SPEED.get().floatValue()))
        );
    }

    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createRideBrainTasks(EntityMaid maid) {
        return Lists.newArrayList(
                Pair.of(5, new StirringWorkTask())
        );
    }

    /**
     * Looking around and random walking are turned off, so neither competes with the move task's
     * route or with the work task turning her to face the basin.
     */
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        return false;
    }

    public boolean enableEating(EntityMaid maid) {
        return true;
    }

    public boolean workPointTask(EntityMaid maid) {
        return true;
    }

    public String getMaidActionSummary() {
        return "Sit at the bound basin and stir it with the hand-made stirring staff, mixing what a mechanical mixer would mix from the same recipes -- potions included -- and shaking together what a crafting table makes without a shape, and go to the chest for another staff when the one in her hand breaks";
    }

    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // The provider keeps only the entity id, not the maid, and hands that id to
        // StirringConfigContainer.
        final int entityId = maid.m_19879_();
        return new MenuProvider() {
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.stirring_config.title");
            }

            public AbstractMaidContainer createMenu(int containerId, Inventory playerInventory, Player player) {
                return new StirringConfigContainer(containerId, playerInventory, entityId);
            }

            // The vanilla factory method delegates to createMenu, so both paths build the same
            // container.
            public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
                return createMenu(containerId, playerInventory, player);
            }
        };
    }
}
