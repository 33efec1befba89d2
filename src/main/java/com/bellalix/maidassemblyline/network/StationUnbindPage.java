package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.station.StationKind;

import net.minecraft.server.level.ServerPlayer;

/**
 * A menu that accepts station unbinds.  When a {@link StationUnbindMessage} arrives for such a menu,
 * the server calls {@link #handleUnbind} with it.
 */
public interface StationUnbindPage {

    /** The player unbound the station {@code id} of {@code kind}. */
    void handleUnbind(ServerPlayer player, StationKind kind, int id);
}
