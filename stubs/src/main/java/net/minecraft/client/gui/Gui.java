// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Gui: the in-game HUD's action-bar message and chat lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class Gui {
    /** Host-internal (Mojang name): the current action-bar message. */
    @Nullable
    public Component overlayMessageString;
    /** Host-internal: chat lines shown, oldest first. */
    public final List<Component> chatMessages = new ArrayList<>();

    /** Host-internal (Mojang name). */
    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessageString = message;
    }
}
