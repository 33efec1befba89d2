/*
 * Registers the mortar duty with the maid framework. It builds one move task for walking duty and
 * a MortarWorkTask while riding. Its config menu provider opens the mortar or crusher mortar
 * container for the maid's entity id. All lookups go through the MortarKind given at construction,
 * so each kind needs its own instance.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.handmade.HandmadeToolIcon;
import com.bellalix.maidassemblyline.task.DutyTask;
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

import org.jetbrains.annotations.Nullable;

/**
 * Shared task of the two mortar kinds. Her home point is the bound standby
 * post; the kind picks the icon, the uid and the config menu.
 */
public class MortarTask implements DutyTask {
    /**
     * Every per-maid lookup here and in the brain tasks it creates is keyed by this kind.
     */
    private final MortarKind kind;

    public MortarTask(MortarKind kind) {
        this.kind = kind;
    }

    public MortarKind kind() {
        return kind;
    }

    @Override
    @Nullable
    public BlockPos homePoint(EntityMaid maid) {
        // Null when no post is bound; in that case MortarMoveTask only posts the need_post notice
        // and sets no target.
        return MaidMortar.getStandby(maid, kind);
    }

    @Override
    public ResourceLocation getUid() {
        return kind.uid();
    }

    @Override
    public ItemStack getIcon() {
        return HandmadeToolIcon.of(kind.toolTag());
    }

    @Nullable
    @Override
    public SoundEvent getAmbientSound(EntityMaid maid) {
        // Returning null gives this task no ambient sound.
        return null;
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid) {
        // The single brain behaviour runs at priority 5. Its speed is read from Config when the
        // brain is built, so this task instance does not see later changes to the value.
        return Lists.newArrayList(Pair.of(5, new MortarMoveTask(
                Config.WORK_SPEED.get().floatValue(), kind)));
    }

    @Override
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createRideBrainTasks(EntityMaid maid) {
        // While riding she gets MortarWorkTask instead of the route-walking MortarMoveTask.
        return Lists.newArrayList(Pair.of(5, new MortarWorkTask(kind)));
    }

    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        // Returning false turns off look-around and random walking for this task.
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
        // Any kind other than MORTAR gets the crusher text, whose recipe order matches
        // MortarOperations.recipe: crushing first, then milling.
        return kind == MortarKind.MORTAR
                ? "Sit at the post she was bound to and grind the material in her off hand with the hand-made mortar, one item every six seconds, taking more material and another mortar from her supply chest and putting the ground goods in her deposit chest"
                : "Sit at the post she was bound to and crush the material in her off hand with the hand-made crusher mortar, which reads crushing recipes first and milling recipes second, taking more material and another mortar from her supply chest and putting the ground goods in her deposit chest";
    }

    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // The anonymous provider captures only the entity id and kind, and the config containers
        // receive that id.
        int entityId = maid.m_19879_();
        MortarKind which = kind;
        // For example, MORTAR gives "gui.maidassemblyline.mortar_config.title" and the crusher
        // kind gives "gui.maidassemblyline.crusher_mortar_config.title".
        String titleKey = "gui.maidassemblyline." + (which == MortarKind.MORTAR ? "mortar" : "crusher_mortar") + "_config.title";
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_(titleKey);
            }

            // This uses the same MORTAR-or-else test as the title, so the title and container
            // always agree.
            public AbstractMaidContainer createMenu(int index, Inventory playerInventory, Player player) {
                return which == MortarKind.MORTAR
                        ? new MortarConfigContainer(index, playerInventory, entityId)
                        : new CrusherMortarConfigContainer(index, playerInventory, entityId);
            }

            @Override
            public AbstractContainerMenu m_7208_(int i, Inventory inventory, Player player) {
                // Delegates to createMenu, so the container choice lives in one place.
                return createMenu(i, inventory, player);
            }
        };
    }
}
