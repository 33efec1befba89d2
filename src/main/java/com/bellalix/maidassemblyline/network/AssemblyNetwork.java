/*
 * Sets up the mod's single network channel, registers its thirteen message types, and offers the
 * server-side sends that push station data to clients. register() has to run before any message
 * goes out, since the channel only knows a message type once it has an index. The station library
 * reaches clients in two ways: a full StationSyncMessage to each player as they log in, and the
 * same full message to every online player whenever stationsChanged is called. stationFlashed
 * sends one StationFlashMessage to a single player.
 */
package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

/**
 * The mod's network channel and its packet registrations. The channel
 * accepts any remote protocol version.
 */
@Mod.EventBusSubscriber(modid = "maidassemblyline")
public final class AssemblyNetwork {

    /** Version string this channel reports. */
    private static final String PROTOCOL = "1";

    /**
     * Both acceptance predicates return true, so a PROTOCOL mismatch never refuses a connection,
     * and changing PROTOCOL alone will not turn away peers that report a different string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("maidassemblyline", "main"),
            () -> PROTOCOL,
            version -> true,
            version -> true
    );

    private AssemblyNetwork() {
    }

    /** Wire up the packets. */
    public static void register() {
        // Each index is the discriminator written ahead of the packet and used to pick the decoder
        // when it arrives. Indices must stay unique, and both sides must register the same list,
        // so renumbering one changes the wire format. The direction limits which side may receive
        // the message; only StationSyncMessage and StationFlashMessage travel to clients.
        CHANNEL.registerMessage(0, OpenToolMessage.class,
                OpenToolMessage::encode, OpenToolMessage::decode, OpenToolMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, ToolActionMessage.class,
                ToolActionMessage::encode, ToolActionMessage::decode, ToolActionMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(2, StationSyncMessage.class,
                StationSyncMessage::encode, StationSyncMessage::decode, StationSyncMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(3, StationEditMessage.class,
                StationEditMessage::encode, StationEditMessage::decode, StationEditMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(4, StationPickMessage.class,
                StationPickMessage::encode, StationPickMessage::decode, StationPickMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(5, StepPickMessage.class,
                StepPickMessage::encode, StepPickMessage::decode, StepPickMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(6, DossierMessage.class,
                DossierMessage::encode, DossierMessage::decode, DossierMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(7, StationUnbindMessage.class,
                StationUnbindMessage::encode, StationUnbindMessage::decode, StationUnbindMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(8, PackEditMessage.class,
                PackEditMessage::encode, PackEditMessage::decode, PackEditMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(9, StationFlashMessage.class,
                StationFlashMessage::encode, StationFlashMessage::decode, StationFlashMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(10, MiningEditMessage.class,
                MiningEditMessage::encode, MiningEditMessage::decode, MiningEditMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(11, MiningLimitsMessage.class,
                MiningLimitsMessage::encode, MiningLimitsMessage::decode, MiningLimitsMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(12, SingleBlockEditMessage.class,
                SingleBlockEditMessage::encode, SingleBlockEditMessage::decode,
                SingleBlockEditMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Tells the player's client to flash the station at the given position.
     * A null dimension means the player's current level.
     */
    public static void stationFlashed(ServerPlayer player, StationKind kind,
                                      @Nullable ResourceKey<Level> dimension, BlockPos pos) {
        // With no dimension given, the key of the level the player is in is used. The message then
        // always carries a dimension, which StationFlashMessage.encode dereferences.
        ResourceKey<Level> where = dimension != null
                ? dimension : player.m_9236_().m_46472_();
        // This goes to this one player's connection only; no other player is sent the flash.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new StationFlashMessage(kind, where, pos));
    }

    /**
     * Push the station library to every joined player when it changes.
     */
    public static void stationsChanged(MinecraftServer server) {
        // The message is built once, outside the loop, so the library is read a single time rather
        // than once per player.
        StationSyncMessage message = StationSyncMessage.of(StationLibrary.get(server));
        // An empty player list sends nothing.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
        }
    }

    /**
     * A joining player is sent the station library at once.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a ServerPlayer has a connection to send to and a server to read the library from.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        // With no server there is no library to read, so nothing is sent.
        if (server == null) {
            return;
        }
        // This is the same full snapshot that stationsChanged sends, so a joining player starts in
        // step with the players already online.
        StationSyncMessage message = StationSyncMessage.of(StationLibrary.get(server));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
