package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.station.StationKind;

import net.minecraft.server.level.ServerPlayer;

/**
 * A menu that accepts station picks.  When a {@link StationPickMessage} arrives for such a menu, the
 * server calls {@link #handlePick} with it.
 */
public interface StationPickPage {

    /** The player picked the station {@code id} of {@code kind}. */
    void handlePick(ServerPlayer player, StationKind kind, int id);
}
