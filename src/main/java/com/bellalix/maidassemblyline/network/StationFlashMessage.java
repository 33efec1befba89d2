/*
 * Sent from the server to one client to make that client flash a station. The kind, dimension and
 * block position are written to the buffer and rebuilt on arrival, then handed to
 * StationFlashes.show.
 */
package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.station.StationFlashes;
import com.bellalix.maidassemblyline.station.StationKind;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client to flash a station at a position. The dimension names
 * the station's own level.
 */
public record StationFlashMessage(StationKind kind, ResourceKey<Level> dimension, BlockPos pos) {

    /**
     * The order is kind ordinal, dimension location, then position; decode reads them in the same
     * order.
     */
    public static void encode(StationFlashMessage msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.kind.ordinal());
        buf.m_130085_(msg.dimension.m_135782_());
        buf.m_130064_(msg.pos);
    }

    public static StationFlashMessage decode(FriendlyByteBuf buf) {
        // An unknown ordinal throws, so the decode fails instead of showing a flash with no kind.
        StationKind kind = StationKind.byOrdinal(buf.m_130242_());
        if (kind == null) throw new IllegalArgumentException("unknown station kind");
        // The dimension key is rebuilt in the level registry from the location alone.
        ResourceKey<Level> dimension =
                ResourceKey.m_135785_(Registries.f_256858_, buf.m_130281_());
        BlockPos pos = buf.m_130135_();
        return new StationFlashMessage(kind, dimension, pos);
    }

    public static void handle(StationFlashMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork runs show on the client's main thread rather than on the network thread that
        // decoded the packet.
        context.enqueueWork(() ->
                StationFlashes.show(msg.kind, msg.dimension, msg.pos));
        // The packet is marked handled at once; the queued work runs later.
        context.setPacketHandled(true);
    }
}
