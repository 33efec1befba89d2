package com.bellalix.maidassemblyline.client;

import java.util.List;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * <p>Shared base for the scrolling list windows: the panel backdrop, the
 * heading label, the {@code N-M / total} count, scroll clamping, the wheel
 * step, row hit tests and the grid constants. Closing returns to the screen
 * the window was opened from, if any.</p>
 */
abstract class RowListScreen extends AbstractSimiScreen {

    /** Height of one list row. */
    static final int ROW_H = 18;
    /** Rows shown at once. */
    static final int VISIBLE_ROWS = 7;
    /** The row column's top edge, measured from {@code guiTop}. */
    static final int LIST_Y = 26;
    /** Vertical text inset within a row. */
    static final int TEXT_Y = 5;
    /** Top offset of the heading row, measured from {@code guiTop}. */
    final static int TITLE_Y = 6;
    /** Window height. */
    static final int WINDOW_H = 172;

    /**
     * Null means closing falls through to the screen's own close instead of reopening a parent.
     */
    private final Screen returnTo;

    protected RowListScreen(Component title, @Nullable Screen returnTo) {
        super(title);
        this.returnTo = returnTo;
    }

    // ----- pure grid math ----------------------------------------------

    /** Furthest the scroll may sit: 0 for a list that fits the grid. */
    static int maxScroll(int size) {
        // Example: a list of 10 gives 3, so rows 3 to 9 fill the seven slots. A list of 7 or fewer
        // gives 0.
        return Math.max(0, size - VISIBLE_ROWS);
    }

    /** {@code scroll} clamped to this {@code size}'s
     *  {@code [0, maxScroll]}. */
    static int clampScroll(int scroll, int size) {
        // Both bounds apply, so a negative scroll becomes 0 and a list that shrank pulls the
        // scroll back to its new end.
        return Math.max(0, Math.min(scroll, maxScroll(size)));
    }

    /** One wheel notch is one row. Positive {@code delta} scrolls up. */
    static int wheelStep(double delta) {
        // A zero delta returns 0, so the scroll does not move.
        return delta > 0 ? -1 : (delta < 0 ? 1 : 0);
    }

    /** The entry under screen row {@code row} of a window scrolled to
     *  {@code scroll}, or null past the end of the list. */
    @Nullable
    static <T> T lineAt(List<T> list, int scroll, int row) {
        // A negative index also yields null rather than throwing.
        int i = scroll + row;
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    // ----- grid hit test -----------------------------------------------

    /** Row band under the cursor, or {@code -1} above or below the visible
     *  rows. */
    int rowBandAt(double mouseY) {
        double in = mouseY - guiTop - LIST_Y;
        if (in < 0) return -1;
        // The cast truncates, and in is never negative here. Example: 40px below the list top
        // gives band 2.
        int band = (int) (in / ROW_H);
        // A band past the seventh row is outside the grid, even if the list is longer.
        return band < VISIBLE_ROWS ? band : -1;
    }

    /** Row under the cursor within the column at {@code x} of the given
     *  {@code width}, widened by {@code slack} on both sides, or {@code -1}
     *  off it. */
    int rowAt(double mouseX, double mouseY, int x, int width, int slack) {
        // The slack widens the hit area on both sides, so the column edges count as inside.
        if (mouseX < guiLeft + x - slack || mouseX > guiLeft + x + width + slack) return -1;
        return rowBandAt(mouseY);
    }

    /** Whether the cursor is inside the window's frame. */
    boolean inWindow(double mouseX, double mouseY, int windowW) {
        return mouseX >= guiLeft && mouseX <= guiLeft + windowW
                && mouseY >= guiTop && mouseY <= guiTop + WINDOW_H;
    }

    // ----- render helpers ----------------------------------------------

    /** The window's panel backdrop. */
    void drawPanel(GuiGraphics graphics, int windowW) {
        StationWindow.renderPanel(graphics, guiLeft, guiTop, windowW, WINDOW_H);
    }

    /** A heading label on the title row, clipped to {@code labelW}. */
    void drawHeading(GuiGraphics graphics, int x, int labelW, String labelKey) {
        PanelDraw.clipped(graphics, f_96547_, Component.m_237115_(labelKey),
                guiLeft + x, guiTop + TITLE_Y + TEXT_Y, 15920612, labelW);
    }

    /** The {@code N-M / total} count right-aligned at {@code rightX}, hidden
     *  while the whole list fits the rows. */
    void drawCount(GuiGraphics graphics, int size, int scroll, int rightX, int y, int color) {
        if (size <= VISIBLE_ROWS) return;
        // The count is 1-based. Example: size 20 at scroll 13 reads "14-20 / 20". The upper end is
        // capped at size.
        String count = (scroll + 1) + "-" + Math.min(scroll + VISIBLE_ROWS, size) + " / " + size;
        PanelDraw.rightAligned(graphics, f_96547_, count, rightX, y, color);
    }

    // ----- return chain ------------------------------------------------

    /** Override hook run before the window closes. */
    protected void onClosing() {}

    @Override
    public void m_7379_() {
        onClosing();
        // The hook runs on both paths, before reopening the parent or the plain close.
        if (returnTo != null) f_96541_.m_91152_(returnTo);
        else super.m_7379_();
    }
}
