// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's half of using items, blocks, entities and menu slots; the server's half runs right after, as the packet would.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The integrated server's player for the client player, or null without a server. */
    @Nullable
    private static ServerPlayer serverPlayer(Player player) {
        return player instanceof LocalPlayer local ? local.serverPlayer() : null;
    }

    /** The client player takes the server's state after the server handled the action. */
    private static void sync(Player player) {
        if (player instanceof LocalPlayer local) {
            local.syncFromServer();
        }
    }

    /**
     * Host-internal (Mojang name): a slot click. With the server's player on the same container the click runs on
     * the server menu (the authority; entities and their inventories are shared, so it must run once) and the
     * client menu then takes the server menu's contents and carried stack; otherwise it runs on the client menu.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu clientMenu = player.f_36096_;
        if (clientMenu.f_38840_ != containerId) {
            return;
        }
        ServerPlayer serverPlayer = serverPlayer(player);
        if (serverPlayer == null || serverPlayer.f_36096_.f_38840_ != containerId) {
            clientMenu.m_150399_(slotId, button, type, player);
            return;
        }
        AbstractContainerMenu serverMenu = serverPlayer.f_36096_;
        serverMenu.m_150399_(slotId, button, type, serverPlayer);
        serverMenu.broadcastChanges();
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < serverMenu.f_38839_.size(); i++) {
            items.add(serverMenu.f_38839_.get(i).m_7993_().m_41777_());
        }
        clientMenu.initializeContents(serverMenu.getStateId(), items, serverMenu.m_142621_().m_41777_());
        sync(player);
    }

    /** Host-internal (Mojang name): right-click with the item in hand on air: the item's use on both sides. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        InteractionResultHolder<ItemStack> result = stack.use(player.m_9236_(), player, hand);
        if (result.getObject() != stack) {
            player.m_21008_(hand, result.getObject());
        }
        ServerPlayer serverPlayer = serverPlayer(player);
        if (serverPlayer != null) {
            serverPlayer.gameMode.useItem(serverPlayer, serverPlayer.m_9236_(), serverPlayer.m_21120_(hand), hand);
            sync(player);
        }
        return result.getResult();
    }

    /**
     * Host-internal (Mojang name): right-click on a block: on the client the block's use (unless sneaking with
     * something in hand), then the item's onItemUseFirst/useOn; then the same on the server.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = clientUseItemOn(player, hand, hit);
        ServerPlayer serverPlayer = serverPlayer(player);
        if (serverPlayer != null) {
            serverPlayer.gameMode.useItemOn(serverPlayer, serverPlayer.m_9236_(), serverPlayer.m_21120_(hand), hand, hit);
            sync(player);
        }
        return result;
    }

    private InteractionResult clientUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (!stack.m_41619_()) {
            InteractionResult first = stack.onItemUseFirst(context);
            if (first != InteractionResult.PASS) {
                return first;
            }
        }
        boolean bypass = player.m_36341_() && !(player.m_21205_().m_41619_() && player.m_21206_().m_41619_());
        if (!bypass) {
            InteractionResult used = player.m_9236_().m_8055_(hit.getBlockPos()).use(player.m_9236_(), player, hand, hit);
            if (used.m_19077_()) {
                return used;
            }
        }
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41661_(context);
    }

    /** Host-internal (Mojang name): right-click on an entity: the player's interactOn on both sides. */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        InteractionResult result = player.interactOn(target, hand);
        ServerPlayer serverPlayer = serverPlayer(player);
        if (serverPlayer != null) {
            serverPlayer.interactOn(target, hand);
            sync(player);
        }
        return result;
    }
}
