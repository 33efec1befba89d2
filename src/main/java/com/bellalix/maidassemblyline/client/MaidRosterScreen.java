/*
 * Lists the maids recorded in the player's held dossier as seven visible rows of name and task,
 * scrolled by the mouse wheel. entries() reads MaidRoster again from the held dossier on every
 * call, so drawing, clicks and forget buttons work against the current list and scroll offset
 * rather than a stored copy. Clicking a row body sends DossierMessage.open with that entry's id,
 * and a row's trash button sends DossierMessage.forget for whichever entry sits in that slot at
 * click time. m_7856_ builds the seven Row objects, and renderWindow binds them to entries on
 * every frame.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.item.ItemMaidDossier;
import com.bellalix.maidassemblyline.item.MaidRoster;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.DossierMessage;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class MaidRosterScreen extends RowListScreen {

    private static final int WINDOW_W = 220;

    /** Column each cell starts at, relative to the window. */
    private static final int NAME_X = 8;
    private static final int NAME_W = 96;
    /**
     * Works out to 8 + 96 + 6 = 110, so the task column spans 110 to 186, which is the end of the
     * row body (8 + 178).
     */
    private static final int TASK_X = NAME_X + NAME_W + 6;
    private static final int TASK_W = 76;
    /** The forget button, at the right edge. */
    private static final int FORGET_X = 194;
    /** Width of a row's clickable body - up to the button. */
    private static final int ROW_W = 178;

    private static final String KEY_TITLE = "gui.maidassemblyline.dossier.title";
    private static final String KEY_EMPTY = "gui.maidassemblyline.dossier.empty";
    private static final String KEY_FORGET = "gui.maidassemblyline.dossier.forget";
    private static final String KEY_TASK_OTHER = "gui.maidassemblyline.dossier.task.other";
    private static final String KEY_OPEN_HINT = "gui.maidassemblyline.dossier.open_hint";

    /**
     * Holds exactly seven slots once m_7856_ has run; renderWindow reads indices 0 to 6 by
     * position.
     */
    private final List<Row> rows = new ArrayList<>(7);
    /**
     * Index of the first visible entry, kept in range by clampScroll; m_7856_ leaves it unchanged.
     */
    private int scroll;

    public MaidRosterScreen() {
        super(Component.m_237115_(KEY_TITLE), null);
        setWindowSize(WINDOW_W, 172);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Each call adds seven rows whose buttons are placed from the current guiLeft/guiTop, so
        // clearing first keeps the list at seven and drops rows placed at old positions.
        rows.clear();
        for (int i = 0; i < 7; i++) {
            Row row = new Row(i);
            rows.add(row);
            addRenderableWidgets(row.forget);
        }
    }

    private List<MaidRoster.Entry> entries() {
        // With no client or player the list is empty, so the screen shows the empty message.
        Player viewer = f_96541_ == null ? null : f_96541_.f_91074_;
        return viewer == null ? List.of() : MaidRoster.entries(ItemMaidDossier.held(viewer));
    }

    /** The entry visible at {@code row}, counting from the top of the scrolled list. */
    @Nullable
    private MaidRoster.Entry visible(int row) {
        return lineAt(entries(), scroll, row);
    }

    @Override
    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        drawPanel(graphics, WINDOW_W);

        List<MaidRoster.Entry> entries = entries();
        drawHeading(graphics, NAME_X, 204, KEY_TITLE);

        if (entries.isEmpty()) {
            // guiTop + 26 + 63 - 4 places the message near the middle of the 126-pixel row area (7
            // rows of 18, half being 63).
            graphics.m_280653_(f_96547_, Component.m_237115_(KEY_EMPTY),
                    guiLeft + TASK_X, guiTop + 26 + 63 - 4, 0x9C9488);
        }

        // The row under the cursor is highlighted as clickable.
        int openable = openRowAt(mouseX, mouseY);
        // Every slot is rebound on each frame, empty ones included, so a forget button whose entry
        // has scrolled away or been removed gets its flags cleared.
        for (int i = 0; i < 7; i++) {
            Row row = rows.get(i);
            MaidRoster.Entry entry = visible(i);
            row.bind(entry);
            if (entry != null) {
                drawRow(graphics, i, entry, i == openable);
            }
        }

        drawFooter(graphics, entries.size());
    }

    private void drawRow(GuiGraphics graphics, int row, MaidRoster.Entry entry, boolean openable) {
        // For row 2: rowY = guiTop + 26 + 36 = guiTop + 62, and the text sits 5 pixels lower. The
        // highlight is 16 pixels tall and extends 3 pixels past the row body on each side.
        int rowY = guiTop + 26 + row * 18;
        int y = rowY + 5;
        if (openable) {
            graphics.m_280509_(guiLeft + NAME_X - 3, rowY,
                    guiLeft + NAME_X + ROW_W + 3, rowY + 18 - 2, 0x40FFFFFF);
        }
        PanelDraw.clipped(graphics, f_96547_, Component.m_237113_(entry.name()),
                guiLeft + NAME_X, y, 0xF2EDE4, NAME_W);

        // A null label key falls back to the generic task text, drawn in the dimmer colour.
        String task = MaidRoster.taskLabelKey(entry.task());
        PanelDraw.clipped(graphics, f_96547_,
                Component.m_237115_(task == null ? KEY_TASK_OTHER : task),
                guiLeft + TASK_X, y, task == null ? 0x9C9488 : 0xC9C2B6, TASK_W);
    }

    private void drawFooter(GuiGraphics graphics, int written) {
        // 26 + 126 + 4 = 156 puts the footer 4 pixels below the seventh row.
        int y = guiTop + 26 + 126 + 4;
        PanelDraw.clipped(graphics, f_96547_, Component.m_237115_(KEY_OPEN_HINT),
                guiLeft + NAME_X, y, 0x9C9488, 156);
        drawCount(graphics, written, scroll, guiLeft + WINDOW_W - 8, y, 0x9C9488);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so a click they consume does not also open a row.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (button != 0) {
            return false;
        }
        int row = openRowAt(mouseX, mouseY);
        // A negative row, or a slot past the end of the list, yields no entry and the click is not
        // consumed.
        MaidRoster.Entry entry = row < 0 ? null : visible(row);
        if (entry == null) {
            return false;
        }
        AssemblyNetwork.CHANNEL.sendToServer(DossierMessage.open(entry.id()));
        return true;
    }

    /** The row whose body a click there opens, or a negative value. */
    private int openRowAt(double mouseX, double mouseY) {
        return rowAt(mouseX, mouseY, NAME_X, ROW_W, 4);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (super.m_6050_(mouseX, mouseY, delta)) {
            return true;
        }
        if (!inWindow(mouseX, mouseY, WINDOW_W)) {
            return false;
        }
        int step = wheelStep(delta);
        int next = clampScroll(scroll + step, entries().size());
        // Returning false when nothing moved, such as at either end of the list, leaves the event
        // unconsumed.
        if (step == 0 || next == scroll) {
            return false;
        }
        scroll = next;
        return true;
    }

    /**
     * One visible row slot and its forget button. The entry the button acts on is looked up at
     * click time from the current scroll position.
     */
    private final class Row {
        private final int index;
        private final IconButton forget;

        private Row(int index) {
            this.index = index;
            forget = new IconButton(guiLeft + FORGET_X, guiTop + 26 + index * 18, AllIcons.I_TRASH);
            forget.setToolTip(Component.m_237115_(KEY_FORGET));
            // The callback captures the slot index rather than an entry, so after scrolling, the
            // button acts on whatever entry now fills its slot.
            forget.withCallback(() -> sendForget(index));
        }

        private void bind(@Nullable MaidRoster.Entry entry) {
            boolean present = entry != null;
            forget.f_93624_ = present;
            forget.f_93623_ = present;
        }
    }

    private void sendForget(int row) {
        // The slot can be empty by click time if the roster shrank, so nothing is sent then.
        MaidRoster.Entry entry = visible(row);
        if (entry != null) {
            AssemblyNetwork.CHANNEL.sendToServer(DossierMessage.forget(entry.id()));
        }
    }
}
