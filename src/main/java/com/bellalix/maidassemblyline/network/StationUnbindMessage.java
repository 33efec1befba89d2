/*
 * Carries an unbind request from a client's open menu to the server as four ints: `containerId`,
 * kind ordinal, entry id and row. On receipt it hands the request to whichever page type the
 * player's `f_36096_` menu turns out to be.
 */
package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.station.StationKind;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the open menu to unbind a station entry, by kind, entry id and row.
 */
public record StationUnbindMessage(int containerId, StationKind kind,
                                   int id, int row) {

    /** Encodes into a packet buffer. */
    public static void encode(StationUnbindMessage message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.containerId);
        buffer.m_130130_(message.kind.ordinal());
        buffer.m_130130_(message.id);
        buffer.m_130130_(message.row);
    }

    /** Decodes from a packet buffer. */
    public static StationUnbindMessage decode(FriendlyByteBuf buffer) {
        int containerId = buffer.m_130242_();
        // Kind travels as its ordinal; `byOrdinal` returns null for anything outside 0 to 2, and
        // that is rejected rather than passed on.
        StationKind kind = StationKind.byOrdinal(buffer.m_130242_());
        if (kind == null) {
            throw new IllegalArgumentException("unknown station kind");
        }
        return new StationUnbindMessage(containerId, kind, buffer.m_130242_(),
                buffer.m_130242_());
    }

    public static void handle(StationUnbindMessage message, Supplier<NetworkEvent.Context> supplier) {
        PlayerRequest.handle(supplier, message.containerId(), player -> {
            if (player.f_36096_ instanceof StationRowPickPage page) {
                // The row-pick page is tried first and takes row before id, unlike the record's
                // order; the flat page gets no row at all, and any other menu ignores the message.
                page.handleUnbind(player, message.kind, message.row, message.id);
            } else if (player.f_36096_ instanceof StationUnbindPage flat) {
                flat.handleUnbind(player, message.kind, message.id);
            }
        });
    }
}
