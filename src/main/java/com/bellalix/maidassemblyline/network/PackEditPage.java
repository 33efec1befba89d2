package com.bellalix.maidassemblyline.network;

import net.minecraft.server.level.ServerPlayer;

/** Implemented by menus that edit a pack's settings. */
public interface PackEditPage {

    /**
     * Commits the minimum stock and the address typed on the page.
     */
    void handleEdit(ServerPlayer player, int minStock, String address);
}
