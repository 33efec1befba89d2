package com.bellalix.maidassemblyline.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A group of {@link TextRow}s handled together: committing, key presses, rendering and
 * editability.
 */
final class TextRows {
    private final List<TextRow> rows;

    TextRows(TextRow... rows) {
        // A fixed copy of the rows; null rows are rejected.
        this.rows = List.of(rows);
    }

    /** Commits every field at once. */
    void commitNow() {
        // Each row reports only if its own value changed.
        for (TextRow row : rows) row.commitNow();
    }

    /** Offers the key to each row in turn; true once one consumes it. */
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The first row to claim the key stops the search. Escape is claimed by no row, so every
        // row commits on it and the key still reaches the screen.
        for (TextRow row : rows) if (row.keyPressed(keyCode, scanCode, modifiers)) return true;
        return false;
    }

    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (TextRow row : rows) row.render(graphics, mouseX, mouseY, partialTick);
    }

    /** Locks or unlocks every row. */
    void setEditable(boolean editable) {
        // Locking drops each row's focus, and the next tick commits any pending edit.
        for (TextRow row : rows) row.setEditable(editable);
    }
}
