package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.station.StationKind;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * A station picked from a station grid, applied on the server to the open
 * page. The kind is carried along with the station id and the grid row.
 */
public record StationPickMessage(int containerId, StationKind kind, int id, int row) {

    public static void encode(StationPickMessage msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130130_(msg.kind.ordinal());
        buf.m_130130_(msg.id);
        buf.m_130130_(msg.row);
    }

    public static StationPickMessage decode(FriendlyByteBuf buf) {
        int containerId = buf.m_130242_();
        StationKind kind = StationKind.byOrdinal(buf.m_130242_());
        if (kind == null) throw new IllegalArgumentException("unknown station kind");
        int id = buf.m_130242_();
        return new StationPickMessage(containerId, kind, id, buf.m_130242_());
    }

    public static void handle(StationPickMessage msg, Supplier<NetworkEvent.Context> ctx) {
        PlayerRequest.handle(ctx, msg.containerId, player -> {
            // A row-bound page also takes the row the pick was made for.
            AbstractContainerMenu menu = player.f_36096_;
            if (menu instanceof StationRowPickPage rowPage) {
                rowPage.handlePick(player, msg.kind, msg.row, msg.id);
                return;
            }
            // Any other station page takes only the kind and id.
            menu = player.f_36096_;
            if (menu instanceof StationPickPage page) {
                page.handlePick(player, msg.kind, msg.id);
            }
        });
    }
}
