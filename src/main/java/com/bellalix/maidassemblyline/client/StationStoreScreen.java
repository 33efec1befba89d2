package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.StationEditMessage;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The <em>Store</em> screen &mdash; the saved stations of one kind, selected by {@link #kind},
 * seven rows visible at once, wheel-scrolling, each drawn as a <b>name and its coordinate</b>
 * with two buttons at the right of the row:
 *
 * <ul>
 *   <li><b>preview</b> (left) &mdash; turns the entry's preview on or off; the button lights
 *       green while its station is previewed.</li>
 *   <li><b>forget</b> (right) &mdash; asks the server to delete the entry.</li>
 * </ul>
 *
 * <p>A coordinate whose block is gone is drawn red, and hovering it shows the kind's stale
 * hint in the footer. Two header buttons clear every preview and forget every stale entry.
 *
 * <p>Clicking a row's <b>name</b> opens an inline edit box over that row: {@code Enter} or a
 * click elsewhere commits, {@code Esc} cancels. Scrolling or closing the screen commits too.
 */
public class StationStoreScreen extends RowListScreen {

    /** Wide enough for the preview and forget icons. */
    private static final int WINDOW_W = 240;

    /** Name text's left indent, inside the body rows. */
    private static final int NAME_X = 8;

    /** How far the name reaches &mdash; just short of the coordinate column. */
    private static final int NAME_W = 88;

    /** Where the coordinate column starts, clear of the name. */
    private static final int COORD_X = NAME_X + NAME_W + 4;

    /** Its width. */
    private static final int COORD_W = 88;

    /** The preview button's column, at the right of the row. */
    private static final int PREVIEW_X = 192;

    /** The delete button's column, at the right of the row. */
    private static final int DELETE_X = 214;

    /** The preview-dismiss button's column in the header. */
    private static final int HIDE_PREVIEWS_X = 214;

    /** The stale-sweep button's column in the header, beside the dismiss. */
    private static final int PRUNE_X = 192;

    /**
     * Same empty-list key as the picker.
     */
    private static final String KEY_EMPTY = "gui.maidassemblyline.store.empty";
    private static final String KEY_HIDE_PREVIEWS = "gui.maidassemblyline.store.hide_previews";
    private static final String KEY_PREVIEW = "gui.maidassemblyline.store.preview";
    private static final String KEY_DELETE = "gui.maidassemblyline.store.delete";
    private static final String KEY_RENAME = "gui.maidassemblyline.store.rename";
    private static final String KEY_FORGET_STALE = "gui.maidassemblyline.store.forget_stale";

    /** Which kind of station this screen lists. */
    private final StationKind kind;

    /** The visible rows, one per slot. Unfilled rows carry hidden buttons. */
    private final List<Row> rows = new ArrayList<>(7);

    /** The inline rename box, repositioned over whichever row is being edited. */
    private EditBox editBox;

    /** Clears every preview at once &mdash; greys out while nothing is previewed. */
    private IconButton hidePreviewsButton;

    /** Forgets every stale entry in one pass &mdash; greys out while nothing is stale. */
    private IconButton pruneButton;

    /** The entry id being renamed, or {@code -1} when no field is open. */
    private int renamingId = -1;

    /** The visible row the open field sits over. */
    private int renamingRow = -1;

    /**
     * How long one dead-entry sweep is reused, in ticks. Each check is a block-state
     * read, so the sweep is not repeated for every frame.
     */
    private static final int DEAD_SWEEP_TICKS = 20;

    /** Which entries the last sweep found dead. */
    private final Map<StationEntry, Boolean> deadSweep = new HashMap<>();

    /** The list and the tick the sweep was made &mdash; a new list of the same entries is equal. */
    private List<StationEntry> deadSweepOf;
    /**
     * Game time of the last sweep, or 0 when there was no level.
     */
    private long deadSweepAt;

    /** The scrolled-off row index &mdash; the wheel moves it, clamped to what is there. */
    private int scroll;

    public StationStoreScreen(StationKind kind) {
        super(Component.m_237115_(kind.titleKey()), null);
        this.kind = kind;
        setWindowSize(WINDOW_W, 172);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Rows are rebuilt on every call, because their buttons take guiLeft and guiTop when they
        // are built.
        rows.clear();
        for (int i = 0; i < 7; i++) {
            Row row = new Row(i);
            rows.add(row);
            // All seven rows are added up front; each frame's bind hides the ones past the end of
            // the list.
            addRenderableWidgets(row.preview, row.forget);
        }

        hidePreviewsButton = new IconButton(
                guiLeft + HIDE_PREVIEWS_X, guiTop + 6, AllIcons.I_CLEAR);
        hidePreviewsButton.setToolTip(Component.m_237115_(KEY_HIDE_PREVIEWS));
        // Works on the client alone; no message is sent.
        hidePreviewsButton.withCallback(ClientStations::clearPreviews);
        addRenderableWidgets(hidePreviewsButton);

        pruneButton = new IconButton(
                guiLeft + PRUNE_X, guiTop + 6, AllIcons.I_TRASH);
        pruneButton.setToolTip(Component.m_237115_(KEY_FORGET_STALE));
        // No local reaction - the list changes once the server's updated mirror arrives.
        pruneButton.withCallback(() -> AssemblyNetwork.CHANNEL.sendToServer(
                StationEditMessage.prune(kind)));
        addRenderableWidgets(pruneButton);

        // The box starts at row 0 but hidden; opening a rename moves it over the chosen row.
        editBox = new EditBox(f_96547_, guiLeft + NAME_X, guiTop + 26, NAME_W + 6, 16,
                Component.m_237119_());
        editBox.m_94182_(false);
        editBox.m_94199_(24);
        editBox.m_94202_(0xF2EDE4);
        editBox.m_94205_(0x9C9488);
        // Rename state is this box's visibility, which opening sets and closing clears.
        editBox.m_94194_(false);
        addRenderableWidgets(editBox);
    }

    /** The live entries of this screen's kind. */
    private List<StationEntry> entries() {
        return StationMirror.entries(kind);
    }

    /** The entry visible at {@code row}, or {@code null} past the end of the list. */
    @Nullable
    private StationEntry visible(int row) {
        // Looked up on each call, so a row always maps to what the current scroll shows.
        return lineAt(entries(), scroll, row);
    }

    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        drawPanel(graphics, WINDOW_W);
        List<StationEntry> entries = entries();
        // The name half hands the row to the inline editor, so only it carries a hover.
        int nameHovered = rowAt(mouseX, mouseY, NAME_X, NAME_W, 4);
        // Hovering a dead coordinate swaps the footer hint for the kind's stale note.
        int coordRow = rowAt(mouseX, mouseY, COORD_X, COORD_W, 4);
        // Only a row with an entry can show the stale note.
        StationEntry coordEntry = coordRow < 0 ? null : visible(coordRow);
        boolean deadHovered = coordEntry != null && isDead(coordEntry);

        // The heading is 178 wide, so 8 + 178 = 186 stays clear of the header buttons at 192.
        drawHeading(graphics, NAME_X, 178, kind.titleKey());
        if (entries.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_(KEY_EMPTY),
                    guiLeft + WINDOW_W / 2, guiTop + 26 + 63 - 4,
                    0x9C9488);
        }

        for (int i = 0; i < 7; i++) {
            Row row = rows.get(i);
            StationEntry entry = visible(i);
            // Rebound every frame, so the buttons follow scrolling and changes to the list without
            // extra bookkeeping.
            row.bind(entry);
            if (entry != null) drawRow(graphics, i, entry, i == nameHovered);
        }

        // Both header buttons recompute their enabled state every frame.
        hidePreviewsButton.f_93623_ = ClientStations.hasPreviews();
        // Scans every entry, not just the visible ones, but only runs a new sweep when the cached
        // one has expired.
        pruneButton.f_93623_ = hasStale();
        drawFooter(graphics, entries.size(), deadHovered);
    }

    /**
     * Whether {@code entry}'s block is gone, from the last {@link #sweepIfStale() sweep}.
     * The sweep reruns only when stale; the question itself is a map read.
     */
    private boolean isDead(StationEntry entry) {
        sweepIfStale();
        // Entries the sweep never saw count as alive.
        return deadSweep.getOrDefault(entry, false);
    }

    /** Reruns the block-state pass once the cached one is old or the entries changed. */
    private void sweepIfStale() {
        ClientLevel reader = f_96541_ == null ? null : f_96541_.f_91073_;
        // With no level the clock reads 0, so only a changed list forces another sweep.
        long now = reader == null ? 0L : reader.m_46467_();
        List<StationEntry> current = entries();
        // The lists are compared by value, so a new list holding equal entries keeps the cache.
        if (deadSweepOf != null && current.equals(deadSweepOf)
                && now - deadSweepAt < DEAD_SWEEP_TICKS) return;

        deadSweep.clear();
        for (StationEntry entry : current) {
            deadSweep.put(entry, deadAt(reader, entry));
        }
        // A copy is kept so later changes to the mirror's list cannot look equal to the swept one.
        deadSweepOf = List.copyOf(current);
        deadSweepAt = now;
    }

    /**
     * Whether {@code entry} points at a block this kind no longer recognizes, seen from
     * {@code reader}. Only entries in the reader's own level whose position is loaded are
     * checked; every other entry, and every entry when there is no level, counts as alive.
     */
    private boolean deadAt(@Nullable Level reader, StationEntry entry) {
        // Other levels and unloaded positions are never read; they count as alive.
        if (reader != null && entry.isIn(reader.m_46472_()) && reader.m_46805_(entry.pos())) {
            return kind.isDeadAt(reader, entry.pos());
        }
        return false;
    }

    /** Whether any visible-or-not entry has gone stale &mdash; the sweep button's enabledness. */
    private boolean hasStale() {
        for (StationEntry entry : entries()) {
            if (isDead(entry)) return true;
        }
        return false;
    }

    /**
     * One row: the station's name, then its coordinate, red when its block is gone.
     *
     * <p>While the row is being renamed the field already sits on the name, so nothing is
     * drawn underneath it.
     */
    private void drawRow(GuiGraphics graphics, int i, StationEntry entry, boolean nameHovered) {
        int rowY = guiTop + 26 + i * 18;
        int textY = rowY + 5;

        // The buttons of this row stay bound; only the hover, name and coordinate are skipped.
        if (i == renamingRow && isRenaming()) return; // the field covers the name

        if (nameHovered) {
            // The hover band reaches 3 pixels past the name on each side and stops 2 pixels above
            // the next row.
            graphics.m_280509_(guiLeft + NAME_X - 3, rowY,
                    guiLeft + NAME_X + NAME_W + 3, rowY + 18 - 2, 0x40FFFFFF);
        }

        // Both fields are clipped, so a long name cannot run into the coordinate column.
        PanelDraw.clipped(graphics, f_96547_, entry.name(), guiLeft + NAME_X, textY, 0xF2EDE4, NAME_W);
        // The colour comes from the cached sweep, so it can lag a block change by up to 20 ticks.
        int coordColor = isDead(entry) ? 0xFF5555 : 0xC9C2B6;
        PanelDraw.clipped(graphics, f_96547_, StationLibrary.coordinates(entry.pos()),
                guiLeft + COORD_X, textY, coordColor, COORD_W);
    }

    /** The footer &mdash; the rename hint or the stale note, and the scroll position. */
    private void drawFooter(GuiGraphics graphics, int size, boolean deadHovered) {
        int textY = guiTop + 26 + 126 + 4;
        // Clipped, so a translated hint can never collide with the count.
        PanelDraw.clipped(graphics, f_96547_,
                Component.m_237115_(deadHovered ? kind.staleKey() : KEY_RENAME),
                guiLeft + NAME_X, textY, deadHovered ? 0xFF5555 : 0x9C9488, WINDOW_W - 64);
        drawCount(graphics, size, scroll, guiLeft + WINDOW_W - NAME_X, textY, 0x9C9488);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicking anywhere but the open field commits it first - a click never swallows an edit.
        if (isRenaming() && !editBox.m_5953_(mouseX, mouseY)) commitRename();
        // Because the rename is committed first, a click on a button or another name still sends
        // the open edit.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        if (button != 0) return false;

        // A name click, even on the row already being renamed, reopens the field with the entry's
        // current name.
        int row = nameRowAt(mouseX, mouseY);
        StationEntry entry = row < 0 ? null : visible(row);
        if (entry == null) return false;
        openRename(row, entry);
        return true;
    }

    /** The row whose <em>name</em> column is at the cursor, or {@code -1}. */
    private int nameRowAt(double mouseX, double mouseY) {
        return rowAt(mouseX, mouseY, NAME_X, NAME_W, 4);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (super.m_6050_(mouseX, mouseY, delta)) return true;
        if (!inWindow(mouseX, mouseY, WINDOW_W)) return false;
        // Committed before scrolling, because the field is tied to a row position that would then
        // show another entry.
        commitRename();

        int step = wheelStep(delta);
        int next = clampScroll(scroll + step, entries().size());
        // A zero step or a scroll already at its limit leaves the event unconsumed.
        if (step == 0 || next == scroll) return false;
        scroll = next;
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter and Esc are taken here only while a field is open; otherwise they go to the screen
        // as usual.
        if (isRenaming()) {
            if (keyCode == 256) { // Esc
                cancelRename();
                return true;
            }
            if (keyCode == 257 || keyCode == 335) { // Enter / keypad Enter
                commitRename();
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** Commits an open rename when the screen closes. */
    @Override
    protected void onClosing() {
        commitRename();
    }

    private boolean isRenaming() {
        // False before the first setup, when no box exists yet.
        return editBox != null && editBox.m_94213_();
    }

    private void openRename(int row, StationEntry entry) {
        renamingId = entry.id();
        renamingRow = row;
        // The field sits 1 pixel left of and 1 pixel below the name it covers.
        editBox.m_252865_(guiLeft + NAME_X - 1);
        editBox.m_253211_(guiTop + 26 + row * 18 + 1);
        editBox.m_94144_(entry.name());
        editBox.m_94201_();
        editBox.m_94194_(true);
        // Focus goes to the box so typed keys reach it.
        m_7522_(editBox);
    }

    /** Sends the rename and closes the field. */
    private void commitRename() {
        if (!isRenaming()) return;
        // The id and text are read before closing, since closing resets the id and hides the box.
        int id = renamingId;
        String name = editBox.m_94155_();
        closeField();
        // An unchanged name is still sent; whether to apply it is left to the server.
        if (id >= 0) {
            AssemblyNetwork.CHANNEL.sendToServer(
                    StationEditMessage.rename(kind, id, name));
        }
    }

    /** Drops the edit without sending. */
    private void cancelRename() {
        closeField();
    }

    private void closeField() {
        renamingId = -1;
        renamingRow = -1;
        editBox.m_94194_(false);
        // Focus is dropped with the field, so later keys no longer go to the hidden box.
        m_7522_(null);
    }

    /**
     * One row's controls &mdash; the preview and forget buttons.
     * Unfilled rows keep the buttons hidden and inactive.
     */
    private final class Row {
        private final int index;
        private final IconButton preview;
        private final IconButton forget;

        private Row(int index) {
            this.index = index;
            // Matches the row band that the drawing uses: 26 + 18 * index.
            int y = guiTop + 26 + index * 18;
            // Both buttons sit at the right of the row, inside the body.
            this.preview = new IconButton(guiLeft + PREVIEW_X,
                    y, AllIcons.I_TARGET);
            this.preview.setToolTip(Component.m_237115_(KEY_PREVIEW));
            // The index is captured, not the entry, so a click acts on whatever the row shows at
            // that moment.
            this.preview.withCallback(() -> StationStoreScreen.this.preview(index));

            this.forget = new IconButton(guiLeft + DELETE_X,
                    y, AllIcons.I_TRASH);
            this.forget.setToolTip(Component.m_237115_(KEY_DELETE));
            this.forget.withCallback(() -> StationStoreScreen.this.forget(index));
        }

        private void bind(@Nullable StationEntry entry) {
            boolean filled = entry != null;
            // Unfilled rows are both hidden and inactive, so they cannot be clicked.
            preview.f_93624_ = filled;
            forget.f_93624_ = filled;
            preview.f_93623_ = filled;
            forget.f_93623_ = filled;

            // The green state is only refreshed for rows with an entry.
            if (filled) preview.green = ClientStations.isPreviewing(kind, entry.id());
        }
    }

    private void preview(int row) {
        StationEntry entry = visible(row);
        if (entry != null) ClientStations.togglePreview(kind, entry.id());
    }

    private void forget(int row) {
        StationEntry entry = visible(row);
        if (entry == null) return;
        // An open rename of the entry being forgotten is dropped, so no rename is sent for a
        // deleted id.
        if (isRenaming() && renamingId == entry.id()) cancelRename();
        AssemblyNetwork.CHANNEL.sendToServer(
                StationEditMessage.delete(kind, entry.id()));
    }
}
