package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.inventory.AssemblyToolContainer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Asks the server to open the assembly tool. */
public final class OpenToolMessage implements CustomPacketPayload {

    public static final Type<OpenToolMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("maidassemblyline", "open_tool"));

    public static final StreamCodec<FriendlyByteBuf, OpenToolMessage> STREAM_CODEC =
            CustomPacketPayload.codec(OpenToolMessage::encode, OpenToolMessage::decode);

    public static void encode(final OpenToolMessage message, final FriendlyByteBuf buf) {
        // No data, the message itself is the request.
    }

    public static OpenToolMessage decode(final FriendlyByteBuf buf) {
        return new OpenToolMessage();
    }

    public static void handle(final OpenToolMessage message, final IPayloadContext ctx) {
        PlayerRequest.handle(ctx, AssemblyToolContainer::openFor);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
