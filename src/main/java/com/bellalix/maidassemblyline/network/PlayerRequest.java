package com.bellalix.maidassemblyline.network;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Hops onto the server tick and hands the sender back as a server player. */
final class PlayerRequest {

    private PlayerRequest() {
    }

    static void handle(final Supplier<NetworkEvent.Context> supplier, final Consumer<ServerPlayer> work) {
        final NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            final ServerPlayer serverPlayer = ctx.getSender();
            if (serverPlayer != null) {
                work.accept(serverPlayer);
            }
        });
        ctx.setPacketHandled(true);
    }

    /** Like the above but only acts while the player still has that container open. */
    static void handle(final Supplier<NetworkEvent.Context> ctx, final int containerId,
            final Consumer<ServerPlayer> work) {
        handle(ctx, player -> {
            if (player.f_36096_.f_38840_ == containerId) {
                work.accept(player);
            }
        });
    }
}
