package com.bellalix.maidassemblyline.network;

import net.minecraft.server.level.ServerPlayer;

/**
 * A menu that accepts tool actions.  When a {@link ToolActionMessage} arrives for such a menu, the
 * server calls {@link #handle} with it.
 */
public interface ToolActionPage {

    /** The player chose {@code action}. */
    void handle(ServerPlayer player, int action);
}
