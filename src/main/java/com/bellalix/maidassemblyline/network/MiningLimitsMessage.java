/*
 * Sends a tunnel length and a fill reserve from the client, tagged with a container id; on the
 * server both go to the open menu if that menu is a MiningEditPage.
 */
package com.bellalix.maidassemblyline.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sets the tunnel length and fill reserve on the open mining edit page.
 */
public record MiningLimitsMessage(int containerId, int tunnelLength, int fillKeep) {

    /**
     * The order is container id, tunnel length, then fill keep; decode reads the same order.
     */
    public static void encode(MiningLimitsMessage msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130130_(msg.tunnelLength);
        buf.m_130130_(msg.fillKeep);
    }

    public static MiningLimitsMessage decode(FriendlyByteBuf buf) {
        return new MiningLimitsMessage(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(MiningLimitsMessage msg, Supplier<NetworkEvent.Context> ctx) {
        PlayerRequest.handle(ctx, msg.containerId, player -> {
            AbstractContainerMenu menu = player.f_36096_;
            // If the open menu is any other kind, nothing happens. Both numbers reach the page as
            // sent, with no limits applied here.
            if (menu instanceof MiningEditPage page) {
                page.handleLimits(player, msg.tunnelLength, msg.fillKeep);
            }
        });
    }
}
