package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.station.StationKind;

import net.minecraft.server.level.ServerPlayer;

/**
 * A menu with a rows view that accepts station picks and unbinds, each carrying the row the player
 * had highlighted.  Takes precedence over {@link StationPickPage} and {@link StationUnbindPage}.
 */
public interface StationRowPickPage {

    /**
     * Applies the pick the player made of station {@code id} in {@code kind}'s section.
     *
     * @param rowHint the row the player had highlighted for {@code kind}
     */
    void handlePick(ServerPlayer player, StationKind kind, int rowHint, int id);

    /**
     * Clears the binding the player chose of station {@code id} in {@code kind}'s section.
     *
     * @param rowHint the row the player had highlighted for {@code kind}
     */
    void handleUnbind(ServerPlayer player, StationKind kind, int rowHint, int id);
}
