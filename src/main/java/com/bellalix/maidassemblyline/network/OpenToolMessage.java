package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.inventory.AssemblyToolContainer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Asks the server to open the assembly tool. */
public final class OpenToolMessage {

    public static void encode(final OpenToolMessage message, final FriendlyByteBuf buf) {
        // No data, the message itself is the request.
    }

    public static OpenToolMessage decode(final FriendlyByteBuf buf) {
        return new OpenToolMessage();
    }

    public static void handle(final OpenToolMessage message, final Supplier<NetworkEvent.Context> ctx) {
        PlayerRequest.handle(ctx, AssemblyToolContainer::openFor);
    }
}
