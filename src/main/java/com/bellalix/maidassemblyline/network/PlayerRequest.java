package com.bellalix.maidassemblyline.network;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Hops onto the server tick and hands the sender back as a server player. */
final class PlayerRequest {

    private PlayerRequest() {
    }

    static void handle(final IPayloadContext ctx, final Consumer<ServerPlayer> work) {
        ctx.enqueueWork(() -> {
            final Player player = ctx.player();
            if (player instanceof final ServerPlayer serverPlayer) {
                work.accept(serverPlayer);
            }
        });
    }

    /** Like the above but only acts while the player still has that container open. */
    static void handle(final IPayloadContext ctx, final int containerId,
            final Consumer<ServerPlayer> work) {
        handle(ctx, player -> {
            if (player.containerMenu.containerId == containerId) {
                work.accept(player);
            }
        });
    }
}
