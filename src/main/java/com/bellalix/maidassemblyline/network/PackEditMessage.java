/*
 * Sends a minimum stock and an address string from the client, tagged with a container id; on the
 * server both go to the open menu if that menu is a PackEditPage.
 */
package com.bellalix.maidassemblyline.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sets the minimum stock and the address text on the open pack edit page.
 */
public record PackEditMessage(int containerId, int minStock, String address) {

    /**
     * The order is container id, minimum stock, then address; decode reads the same order.
     */
    public static void encode(PackEditMessage msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130130_(msg.minStock);
        buf.m_130070_(msg.address);
    }

    public static PackEditMessage decode(FriendlyByteBuf buf) {
        return new PackEditMessage(buf.m_130242_(), buf.m_130242_(), buf.m_130277_());
    }

    public static void handle(PackEditMessage msg, Supplier<NetworkEvent.Context> ctx) {
        PlayerRequest.handle(ctx, msg.containerId, player -> {
            AbstractContainerMenu menu = player.f_36096_;
            // Any other open menu ignores the request, and both values reach the page unchanged.
            if (menu instanceof PackEditPage page) {
                page.handleEdit(player, msg.minStock, msg.address);
            }
        });
    }
}
