package com.bellalix.maidassemblyline.network;

import net.minecraft.server.level.ServerPlayer;

/**
 * An open page that accepts a single block keep amount.
 */
public interface SingleBlockEditPage {

    void handleKeep(ServerPlayer player, int keep);
}
