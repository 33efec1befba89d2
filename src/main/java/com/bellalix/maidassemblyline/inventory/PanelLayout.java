/*
 * Holds fixed pixel rectangles for two panel placements and derives drawing positions from them:
 * the title sits 6 below the top, rows step down from the title, labels sit inside the left edge,
 * and buttons sit near the right edge with a pick spot just left of them.
 */
package com.bellalix.maidassemblyline.inventory;

public final class PanelLayout {

    /**
     * Here buttonX is 78+170-24 = 224 and pickX is 202.
     */
    public static final PanelLayout CONFIG_PAGE = new PanelLayout(78, 40, 170, 130);

    public static final PanelLayout FULL_PAGE = new PanelLayout(0, 0, 200, 130);

    private static final int TITLE_INSET = 6;
    public static final int ROW_PITCH = 20;
    private static final int LABEL_INSET = 8;
    private static final int BUTTON_INSET = 24;
    private static final int PICK_GAP = 22;

    private final int x;
    private final int y;
    private final int w;
    private final int h;

    private PanelLayout(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public int x() {
        return this.x;
    }

    public int y() {
        return this.y;
    }

    public int w() {
        return this.w;
    }

    public int h() {
        return this.h;
    }

    public int titleY() {
        return this.y + TITLE_INSET;
    }

    /**
     * Row 0 shares the title's y; for CONFIG_PAGE, rowY(2) = 46+40 = 86.
     */
    public int rowY(int n) {
        return this.titleY() + ROW_PITCH * n;
    }

    public int labelX() {
        return this.x + LABEL_INSET;
    }

    public int buttonX() {
        return this.x + this.w - BUTTON_INSET;
    }

    public int pickX() {
        return this.buttonX() - PICK_GAP;
    }
}
