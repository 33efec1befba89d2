package com.bellalix.maidassemblyline.client;

// The shared GUI palette for the maid-station panels.
//
// PANEL_BG and HOVER carry alpha; the text and marker colours are plain RGB.
final class PanelPalette {
    static final int PANEL_BG = 0xFF23120C;
    static final int TEXT = 0xF2EDE4;
    static final int TEXT_DIM = 0xC9C2B6;
    static final int TEXT_FAINT = 0x9C9488;
    /**
     * HOVER is translucent white laid over a hovered row, so the row still shows through the
     * highlight.
     */
    static final int HOVER = 0x40FFFFFF;
    static final int BOUND = 0x9CC152;
    static final int EMPTY = 0x7A7268;
    static final int DEAD = 0xFF5555;

    private PanelPalette() {
    }
}
