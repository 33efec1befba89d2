/*
 * Sends a new mining depth from the client, tagged with a container id; on the server it is passed
 * to the open menu if that menu is a MiningEditPage.
 */
package com.bellalix.maidassemblyline.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sets the mining depth on the open mining edit page.
 */
public record MiningEditMessage(int containerId, int targetY) {

    /**
     * Container id first, then targetY; decode reads them in the same order.
     */
    public static void encode(MiningEditMessage msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130130_(msg.targetY);
    }

    public static MiningEditMessage decode(FriendlyByteBuf buf) {
        return new MiningEditMessage(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(MiningEditMessage msg, Supplier<NetworkEvent.Context> ctx) {
        PlayerRequest.handle(ctx, msg.containerId, player -> {
            AbstractContainerMenu menu = player.f_36096_;
            // If the open menu is any other kind, the request is dropped. targetY reaches the page
            // exactly as sent, with no bounds applied here.
            if (menu instanceof MiningEditPage page) {
                page.handleDepth(player, msg.targetY);
            }
        });
    }
}
