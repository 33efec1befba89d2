// Stand-in for Minecraft 1.20.1 net.minecraft.client.MouseHandler: moves the cursor and delivers clicks and scrolls to the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Host-internal (Mojang name): the cursor moves, in GUI pixels (scale 1). */
    public void onMove(long window, double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    /** Host-internal (Mojang name): action 1 = press; a press goes to the open screen's mouseClicked. */
    public void onPress(long window, int button, int action, int modifiers) {
        Screen screen = minecraft.f_91080_;
        if (action == 1 && screen != null) {
            screen.m_6375_(xpos, ypos, button);
        }
    }

    /** Host-internal: move to x, y and click the button there. */
    public void click(double x, double y, int button) {
        onMove(0L, x, y);
        onPress(0L, button, 1, 0);
    }
}
