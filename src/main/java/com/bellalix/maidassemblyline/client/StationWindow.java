package com.bellalix.maidassemblyline.client;

import net.minecraft.client.gui.GuiGraphics;

/** The dark backdrop drawn under the panels' text. */
public final class StationWindow {

    private StationWindow() {
    }

    public static void renderPanel(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, PanelPalette.PANEL_BG);
    }
}
