/*
 * Sends a keep amount from the client, tagged with a container id; on the server it goes to the
 * open menu if that menu is a SingleBlockEditPage.
 */
package com.bellalix.maidassemblyline.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sets the keep amount on the open single block edit page.
 */
public record SingleBlockEditMessage(int containerId, int keep) {

    /**
     * Container id first, then keep; decode reads them in the same order.
     */
    public static void encode(SingleBlockEditMessage msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130130_(msg.keep);
    }

    public static SingleBlockEditMessage decode(FriendlyByteBuf buf) {
        return new SingleBlockEditMessage(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SingleBlockEditMessage msg, Supplier<NetworkEvent.Context> ctx) {
        PlayerRequest.handle(ctx, msg.containerId, player -> {
            AbstractContainerMenu menu = player.f_36096_;
            // Any other open menu drops the request, and keep reaches the page as sent, with no
            // range check here.
            if (menu instanceof SingleBlockEditPage page) {
                page.handleKeep(player, msg.keep);
            }
        });
    }
}
