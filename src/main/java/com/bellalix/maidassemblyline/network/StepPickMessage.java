package com.bellalix.maidassemblyline.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * The step picker's answer, by step index; the open menu resolves it.
 */
public record StepPickMessage(int containerId, int step) {

    /** Encodes into a packet buffer. */
    public static void encode(StepPickMessage message, FriendlyByteBuf buffer) {
        // decode reads these two in the same order; swapping either side would mix up container id
        // and step.
        buffer.m_130130_(message.containerId);
        buffer.m_130130_(message.step);
    }

    /** Decodes from a packet buffer. */
    public static StepPickMessage decode(FriendlyByteBuf buffer) {
        return new StepPickMessage(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(StepPickMessage message, Supplier<NetworkEvent.Context> supplier) {
        PlayerRequest.handle(supplier, message.containerId(), player -> {
            // A request that finds any other page type is dropped with no effect and no error.
            if (player.f_36096_ instanceof StepPickPage step) {
                step.handleStep(player, message.step);
            }
        });
    }
}
