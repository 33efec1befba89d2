package com.bellalix.maidassemblyline.network;

import net.minecraft.server.level.ServerPlayer;

/** Implemented by the menu holding the mine page. */
public interface MiningEditPage {

    /** Commits the tunnel length and fill keep limits. */
    void handleLimits(ServerPlayer player, int tunnelLength, int fillKeep);

    /** Applies the target depth. */
    void handleDepth(ServerPlayer player, int targetY);
}
