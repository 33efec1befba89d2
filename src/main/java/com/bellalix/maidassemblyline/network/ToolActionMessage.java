package com.bellalix.maidassemblyline.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * A tool page's answer, by action id; the open menu resolves it.
 */
public record ToolActionMessage(int containerId, int action) {

    /** Encodes into a packet buffer. */
    public static void encode(ToolActionMessage message, FriendlyByteBuf buffer) {
        // Same order as decode: container id first, then action id.
        buffer.m_130130_(message.containerId);
        buffer.m_130130_(message.action);
    }

    /** Decodes from a packet buffer. */
    public static ToolActionMessage decode(FriendlyByteBuf buffer) {
        return new ToolActionMessage(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ToolActionMessage message, Supplier<NetworkEvent.Context> supplier) {
        PlayerRequest.handle(supplier, message.containerId(), player -> {
            // Only a ToolActionPage acts on the action; with any other page it is silently
            // ignored.
            if (player.f_36096_ instanceof ToolActionPage tool) {
                tool.handle(player, message.action());
            }
        });
    }
}
