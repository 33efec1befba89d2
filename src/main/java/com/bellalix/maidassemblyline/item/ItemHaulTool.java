/*
 * Item that pairs with a maid, gives her the haul task, then on block clicks adds stores or sets
 * her standby spot through MaidHaul. Using it on a maid claims the tool through ToolPairing and
 * records the pairing; later block clicks resolve that maid again with ToolPairing.resolve and
 * re-pair only after every check passes. All world changes and chat lines happen on the server,
 * while the client returns a result only. Crouch-use in the air and the tooltip frame come from
 * ItemBindingTool, which calls addHints only while a maid is paired.
 */
package com.bellalix.maidassemblyline.item;

import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.task.HaulTask;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Pairs with a maid and gives her the haul task. Using it on a site block adds a store;
 * crouch-using it on a standby block sets where she waits.
 */
public class ItemHaulTool extends ItemBindingTool {

    /**
     * Prefix for this tool's own tooltip keys, also passed to ItemBindingTool for its "desc" line.
     */
    private static final String TOOLTIP_PREFIX = "tooltips.maidassemblyline.haul_tool.";

    public ItemHaulTool() {
        super(TOOLTIP_PREFIX);
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof EntityMaid maid)) {
            return InteractionResult.PASS;
        }
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // When the claim is refused nothing is paired, but the click is still taken.
        if (!ToolPairing.claim(stack, maid, player)) {
            return InteractionResult.SUCCESS;
        }
        // Read before pair is called, so it reflects the maid's pairing as it was before this
        // click and picks the message shown.
        boolean alreadyPaired = ItemAssemblyTool.pairedTool(maid) != null;
        ItemAssemblyTool.pair(stack, maid);
        // If no task is registered under HaulTask.UID, the maid's task is left unchanged.
        TaskManager.findTask(HaulTask.UID).ifPresent(maid::setTask);
        if (alreadyPaired) {
            player.m_213846_(ChatLines.assemblyGold("maid_already", maid.m_7755_()));
        } else {
            player.m_213846_(ChatLines.haul("maid_selected", maid.m_7755_()));
        }
        // The true flag puts this prompt on the action bar, telling the player to click a store
        // next.
        player.m_5661_(Component.m_237115_(ChatLines.haulKey("click_store")), true);
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        ItemStack stack = context.m_43722_();
        if (player == null) {
            return super.m_6225_(context);
        }

        // Crouching means setting the standby spot; without a paired maid the click falls back to
        // the default block use.
        if (player.m_36341_()) {
            if (!ItemAssemblyTool.hasMaid(stack)) {
                return super.m_6225_(context);
            }
            if (!level.f_46443_) {
                setStandby(stack, player, (ServerLevel) level, clicked);
            }
            return InteractionResult.SUCCESS;
        }

        // Without a pairing the server says there is no maid, and both sides still fall back to
        // the default block use.
        if (!ItemAssemblyTool.hasMaid(stack)) {
            if (!level.f_46443_) {
                player.m_213846_(ChatLines.assemblyRed("no_maid"));
            }
            return super.m_6225_(context);
        }
        if (!level.f_46443_) {
            addStore(stack, player, (ServerLevel) level, clicked);
        }
        return InteractionResult.SUCCESS;
    }

    private static void addStore(ItemStack stack, Player player, ServerLevel level, BlockPos clicked) {
        // When no maid is resolved, nothing is changed or sent here.
        EntityMaid maid = ToolPairing.resolve(stack, player, level, clicked);
        if (maid == null) {
            return;
        }
        if (!StationKind.SITE.matches(level, clicked)) {
            player.m_213846_(ChatLines.refusal(StationKind.SITE));
            return;
        }
        // The spot keeps an immutable copy of the clicked position together with the level's
        // dimension.
        BoundSpot store = new BoundSpot(level.m_46472_(), clicked.m_7949_());
        // A block already among the maid's station spots is refused as a store, so one block
        // cannot be both a pickup and a store.
        if (BoundSpot.indexOf(MaidStation.spots(maid), store) >= 0) {
            player.m_213846_(ChatLines.haul("store_is_pickup", maid.m_7755_()));
            return;
        }
        // At MaidHaul.MAX_STORES stores the click is refused, and the cap is named in the message.
        if (MaidHaul.storesFull(maid)) {
            player.m_213846_(ChatLines.haul("store_cap", maid.m_7755_(), MaidHaul.MAX_STORES));
            return;
        }
        // Pairing is refreshed only after every check passes, so a refused click leaves the tool
        // as it was.
        ItemAssemblyTool.pair(stack, maid);
        MaidHaul.addStore(maid, store);
        // The block flash is sent only to a real server player.
        if (player instanceof ServerPlayer serverPlayer) {
            AssemblyNetwork.stationFlashed(serverPlayer, StationKind.SITE, store.dimension(), store.pos());
        }
        // The count is read after the add, so the first store reports one.
        player.m_213846_(ChatLines.haul("store_added", clicked.m_123341_(), clicked.m_123342_(),
                clicked.m_123343_(), maid.m_7755_(), MaidHaul.storeSpots(maid).size()));
    }

    private static void setStandby(ItemStack stack, Player player, ServerLevel level, BlockPos clicked) {
        EntityMaid maid = ToolPairing.resolve(stack, player, level, clicked);
        if (maid == null) {
            return;
        }
        if (!StationKind.STANDBY.matches(level, clicked)) {
            player.m_213846_(ChatLines.refusal(StationKind.STANDBY));
            return;
        }
        // As in addStore, pairing is refreshed only once the block has passed the standby check.
        ItemAssemblyTool.pair(stack, maid);
        BoundSpot standby = new BoundSpot(level.m_46472_(), clicked.m_7949_());
        MaidHaul.setStandby(maid, standby);
        if (player instanceof ServerPlayer serverPlayer) {
            AssemblyNetwork.stationFlashed(serverPlayer, StationKind.STANDBY, standby.dimension(), standby.pos());
        }
        player.m_213846_(ChatLines.haul("standby_set", maid.m_7755_(),
                clicked.m_123341_(), clicked.m_123342_(), clicked.m_123343_()));
    }

    @Override
    protected void addHints(ItemStack stack, List<Component> tooltip) {
        tooltip.add(Component.m_237115_(TOOLTIP_PREFIX + "hint").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_(TOOLTIP_PREFIX + "pickup_hint").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
