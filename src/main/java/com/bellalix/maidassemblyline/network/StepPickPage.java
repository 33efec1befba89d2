package com.bellalix.maidassemblyline.network;

import net.minecraft.server.level.ServerPlayer;

/**
 * A menu that accepts step picks.  When a {@link StepPickMessage} arrives for such a menu, the server
 * calls {@link #handleStep} with it.
 */
public interface StepPickPage {

    /** The player picked {@code step}. */
    void handleStep(ServerPlayer player, int step);
}
