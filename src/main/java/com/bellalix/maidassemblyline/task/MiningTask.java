/*
 * Registers the mining duty: a UID, a mechanical drill icon, a single MiningMoveTask brain
 * behavior at the configured work speed, and MiningConfigContainer as its settings screen. Its
 * home point is her current block position snapped down onto a grid three blocks wide. Small moves
 * inside one grid cell therefore keep the same home, while crossing a cell edge shifts it by
 * three. Look-around and random walk stay off, and it does not carry packages.
 */
package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.brain.MiningMoveTask;
import com.bellalix.maidassemblyline.inventory.MiningConfigContainer;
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

public class MiningTask implements DutyTask {

    public static final ResourceLocation UID = new ResourceLocation("maidassemblyline", "mining");

    /** The spacing of the grid that {@link #homePoint} floors her position onto. */
    public static final int ANCHOR_GRID = 3;

    @Override
    public boolean carriesPackages() {
        return false;
    }

    /** Home is her current position, floored onto the anchor grid. */
    @Override
    public BlockPos homePoint(EntityMaid maid) {
        // Never null, since quantise always builds a new BlockPos; the position comes from
        // m_20183_ and is snapped on all three axes.
        return quantise(maid.m_20183_());
    }

    /**
     * Math.floorDiv rounds toward negative infinity, so each axis maps to the largest multiple of
     * 3 not above it: 7 gives 6, -1 gives -3 and -4 gives -6. Plain integer division would send
     * -2, -1, 0, 1 and 2 all to 0, making the cell around zero five blocks wide instead of three.
     */
    private static BlockPos quantise(BlockPos pos) {
        return new BlockPos(
                Math.floorDiv(pos.m_123341_(), ANCHOR_GRID) * ANCHOR_GRID,
                Math.floorDiv(pos.m_123342_(), ANCHOR_GRID) * ANCHOR_GRID,
                Math.floorDiv(pos.m_123343_(), ANCHOR_GRID) * ANCHOR_GRID
        );
    }

    /**
     * Built once, when the class is initialised, and shared by every MiningTask; getIcon returns
     * what m_41777_ gives back for it.
     */
    private static final ItemStack ICON = AllBlocks.MECHANICAL_DRILL.asStack();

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
        // The speed comes from Config when the brain tasks are built and is passed to the behavior
        // as a float; the list holds only this behavior, paired with 5.
        return Lists.newArrayList(
                Pair.of(5, new MiningMoveTask(Config.WORK_SPEED.get().floatValue()))
        );
    }

    @Override
    public boolean enableLookAndRandomWalk(EntityMaid maid) {
        // A fixed false, so this switch never depends on her brain state, as it does in the
        // hauling, packing and repacking tasks.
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
        // A plain English sentence rather than a translation key, unlike the title the config
        // screen shows.
        return "Dig a tunnel from the mouth she was bound to, in the direction she was facing when it was bound: "
                + "a staircase down to the depth she was given, then straight on, as wide as it is high, "
                + "plugging any fluid it would open into before she cuts the step, keeping out of what she "
                + "takes whatever her keep policy says to keep, leaving a torch behind her every so often, "
                + "filling any hole or pool she meets in the floor ahead with the spare blocks she carries, "
                + "and -- when the tunnel is of the branched kind -- opening a short branch to either side "
                + "every so often; keep going until she is taken off the job or the length she was given runs out";
    }

    @Override
    public MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        // Keeps only the entity id, so the provider holds no maid reference and
        // MiningConfigContainer is built from that id on each opening.
        int entityId = maid.m_19879_();
        return new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("gui.maidassemblyline.mining_config.title");
            }

            public AbstractMaidContainer createMenu(int id, Inventory inv, Player player) {
                return new MiningConfigContainer(id, inv, entityId);
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                // Hands off to createMenu, which declares the narrower AbstractMaidContainer
                // return type.
                return createMenu(id, inv, player);
            }
        };
    }
}
