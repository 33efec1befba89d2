package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.StationPickMessage;
import com.bellalix.maidassemblyline.network.StationUnbindMessage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.station.StationMirror;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The <em>select a station</em> picker for one bind row of a container. Two panes list
 * stations of a kind:
 *
 * <ul>
 *   <li><b>left &mdash; Selected.</b> Stations currently bound, filtered from the shared
 *       {@linkplain StationMirror station list}. When unbinding is allowed, a click on a row
 *       asks the server to drop that binding for this row.</li>
 *   <li><b>right &mdash; Available.</b> Every entry of the kind; the bound ones are drawn in
 *       green with a dot. Click a row &rarr; the server binds that station.</li>
 * </ul>
 *
 * <p>Both panes scroll with the wheel, each on its own.
 */
public class StationPickerScreen extends RowListScreen {

    /** Window width: two panes plus the margins and the gap between them. */
    private static final int WINDOW_W = 300;

    private static final int MARGIN = 4;
    private static final int PANE_GAP = 8;
    /**
     * Each pane is (300 - 2*4 - 8) / 2 = 142 wide, so both panes, the two margins and the gap fill
     * the window exactly.
     */
    private static final int PANE_W = (WINDOW_W - 2 * MARGIN - PANE_GAP) / 2;

    /** Left pane origin (left) and the right pane origin (right). */
    private static final int LEFT_X = MARGIN;

    /**
     * The right pane starts at 4 + 142 + 8 = 154 and ends at 296, which leaves the same 4-pixel
     * margin on the right.
     */
    private static final int RIGHT_X = MARGIN + PANE_W + PANE_GAP;

    /** Text left indent inside a pane. */
    private static final int TEXT_X = 8;

    /** How far a name reaches from its start; the bound dot sits at its end. */
    private static final int NAME_W = 74;

    /** Where the coordinate text starts inside a pane. */
    private static final int COORD_X = TEXT_X + 78;

    /** Where a dimension suffix ends inside a pane. */
    private static final int COORD_RIGHT = 134;

    /** Right edge of a pane row background. */
    private static final int ROW_RIGHT = PANE_W - 4;

    /**
     * Same empty-list key as the store screen, so both screens show the same note.
     */
    private static final String KEY_EMPTY = "gui.maidassemblyline.store.empty";
    private static final String KEY_PICK = "gui.maidassemblyline.store.pick";
    private static final String KEY_UNBIND = "gui.maidassemblyline.store.unbind";
    private static final String KEY_SELECTED = "gui.maidassemblyline.store.picker.selected";
    private static final String KEY_AVAILABLE = "gui.maidassemblyline.store.picker.available";

    private final StationKind kind;
    private final int containerId;
    /** Whether a click in the Selected pane unbinds the station. */
    private final boolean mayUnbind;
    /** Which bind row this screen edits, echoed back in every pick. */
    private final int row;
    /** This maid's binds, re-read each frame so the panes follow changes made on the server. */
    private final Supplier<List<BoundSpot>> boundSource;
    /** The current frame's view of {@link #boundSource}, refreshed at each render. */
    private List<BoundSpot> bound;

    /** Entries bound right now, drawn in the Selected pane &mdash; rebuilt only when they change. */
    private final List<StationEntry> mine = new ArrayList<>();

    /**
     * The list {@link #mine} was filtered from &mdash; {@code null} until the first
     * {@linkplain #rebuildMine filter}. Checked each frame so the filter only reruns on a change.
     */
    @Nullable
    private List<StationEntry> builtFrom;

    /** The {@linkplain #builtFrom built list}'s size &mdash; a cheap first check. */
    private int builtSize = -1;

    /** The {@linkplain #builtFrom built list}'s names &mdash; a rename changes these. */
    private int builtNames;

    /** The {@linkplain #bound built binds}' fingerprint &mdash; a pick changes this. */
    private int builtBound;

    /** Each pane's own scroll &mdash; left scrolls {@link #mine}, right scrolls the mirror. */
    private int leftScroll;

    private int rightScroll;

    public StationPickerScreen(StationKind kind, Screen returnTo, int containerId,
            Supplier<List<BoundSpot>> bound, boolean mayUnbind) {
        // Edits bind row 0.
        this(kind, returnTo, containerId, bound, mayUnbind, 0);
    }

    public StationPickerScreen(StationKind kind, Screen returnTo, int containerId,
            Supplier<List<BoundSpot>> bound, boolean mayUnbind, int row) {
        super(Component.m_237115_(kind.titleKey()), returnTo);
        this.kind = kind;
        this.containerId = containerId;
        this.boundSource = bound;
        this.mayUnbind = mayUnbind;
        this.row = row;
        // Read before the first filter, because both the bound check and the fingerprint go
        // through this field.
        this.bound = bound.get();
        setWindowSize(WINDOW_W, 172);
        rebuildMine();
    }

    /**
     * Re-filter {@link #mine} from the mirror &mdash; but only when the list was replaced,
     * resized, renamed, or re-bound. All are fingerprinted so the per-frame cost stays a
     * handful of checks.
     */
    private void rebuildMine() {
        // The names fold into one running hash, for example h("a") * 31 + h("b") for two entries,
        // so renaming any entry changes the total.
        List<StationEntry> all = entries();
        int names = 0;
        for (StationEntry entry : all) {
            names = names * 31 + entry.name().hashCode();
        }
        int held = bound.hashCode();
        // The list is compared by identity, so a replaced list always refilters, even when it
        // holds the same entries.
        if (all == builtFrom && all.size() == builtSize
                && names == builtNames && held == builtBound) {
            return;
        }
        builtFrom = all;
        builtSize = all.size();
        builtNames = names;
        builtBound = held;
        // The Selected pane keeps the mirror's order, since it is filtered in place rather than
        // sorted.
        mine.clear();
        for (StationEntry entry : all) if (isBound(entry)) mine.add(entry);
        // A shrinking list pulls each pane's scroll back, so no pane is ever scrolled past its last
        // row.
        leftScroll = Math.min(leftScroll, maxScroll(mine.size()));
        rightScroll = Math.min(rightScroll, maxScroll(all.size()));
    }

    /** Whether {@code entry} is among this maid's binds. */
    private boolean isBound(StationEntry entry) {
        // An entry counts as bound when any spot covers it; with no binds, nothing is bound.
        return bound.stream().anyMatch(spot -> spot.covers(entry));
    }

    private List<StationEntry> entries() {
        return StationMirror.entries(kind);
    }

    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        drawPanel(graphics, WINDOW_W);
        // Re-read the binds every frame so the Selected pane follows the server's changes.
        bound = boundSource.get();
        // Runs after the refresh so a changed bind list changes the fingerprint this frame.
        rebuildMine();
        List<StationEntry> hers = mine;
        List<StationEntry> all = entries();

        drawHeading(graphics, LEFT_X + TEXT_X, PANE_W - 2 * TEXT_X, KEY_SELECTED);
        drawHeading(graphics, RIGHT_X + TEXT_X, PANE_W - 2 * TEXT_X, KEY_AVAILABLE);

        // A miss never equals a row index from 0 to 6, so it highlights nothing.
        int leftHover = rowAt(mouseX, mouseY, LEFT_X, PANE_W, 0);
        int rightHover = rowAt(mouseX, mouseY, RIGHT_X, PANE_W, 0);
        // Seven rows of 18 pixels fill the 126-pixel body that starts 26 below the window top.
        for (int i = 0; i < 7; i++) {
            // Past the end of the list this is null, and the row is left blank.
            StationEntry theirs = lineAt(hers, leftScroll, i);
            if (theirs != null) {
                if (i == leftHover) highlight(graphics, LEFT_X, i);
                drawRow(graphics, LEFT_X, i, theirs, 0xF2EDE4, false);
            }
            StationEntry ours = lineAt(all, rightScroll, i);
            if (ours != null) {
                if (i == rightHover) highlight(graphics, RIGHT_X, i);
                // The bound state is checked live in the right pane, because it lists every entry
                // rather than a filtered copy.
                boolean already = isBound(ours);
                drawRow(graphics, RIGHT_X, i, ours, already ? 0x9CC152 : 0xF2EDE4, already);
            }
        }

        if (hers.isEmpty()) emptyNote(graphics, LEFT_X);
        if (all.isEmpty()) emptyNote(graphics, RIGHT_X);

        // Without unbinding, the left footer repeats the pane heading instead of an action hint.
        drawFooter(graphics, LEFT_X, hers.size(), leftScroll, mayUnbind ? KEY_UNBIND : KEY_SELECTED);
        drawFooter(graphics, RIGHT_X, all.size(), rightScroll, KEY_PICK);
    }

    /** Highlight the pane row under the cursor. */
    private void highlight(GuiGraphics graphics, int paneX, int i) {
        // Row i spans 26 + 18i down to 16 pixels below it, leaving a 2-pixel gap between rows;
        // across, it runs from pane + 2 to pane + 138.
        graphics.m_280509_(guiLeft + paneX + 2, guiTop + 26 + i * 18,
                guiLeft + paneX + ROW_RIGHT, guiTop + 26 + (i + 1) * 18 - 2,
                0x40FFFFFF);
    }

    /** One row: name, an optional bound dot, coordinate. */
    private void drawRow(GuiGraphics graphics, int paneX, int i, StationEntry entry,
                         int nameColor, boolean boundMark) {
        // The 5-pixel drop sets the text inside the 16-pixel row band.
        int textY = guiTop + 26 + i * 18 + 5;
        int nameX = guiLeft + paneX + TEXT_X;

        // The name is clipped short of the bound dot and the coordinate column.
        PanelDraw.clipped(graphics, f_96547_, entry.name(), nameX, textY, nameColor, NAME_W - 6);
        if (boundMark) {
            // With the 68-pixel name clip, the 2x2 dot lands at 71, clear of the name.
            int dotX = nameX + NAME_W - 3;
            graphics.m_280509_(dotX, textY + 2, dotX + 2, textY + 4, 0xFF9CC152);
        }
        // The coordinate leaves room for a dimension suffix when there is one.
        String tag = dimensionSuffix(entry);
        // The coordinate column spans 86 to 134, which is 48 pixels; a suffix 20 pixels wide
        // leaves 48 - 26 = 22 for the coordinate.
        int coordLimit = 48 - (tag.isEmpty() ? 0 : f_96547_.m_92895_(tag) + 6);
        PanelDraw.clipped(graphics, f_96547_, StationLibrary.coordinates(entry.pos()),
                guiLeft + paneX + COORD_X, textY, 0xC9C2B6, coordLimit);
        if (!tag.isEmpty()) {
            // Right-aligned at 134, the end of the coordinate column, so the shortened coordinate
            // and the suffix never overlap.
            PanelDraw.rightAligned(graphics, f_96547_, tag, guiLeft + paneX + COORD_RIGHT, textY,
                    0x9C9488);
        }
    }

    /** The entry's dimension suffix, or an empty string when none is shown. */
    private String dimensionSuffix(StationEntry entry) {
        String suffix = StationLibrary.dimensionSuffix(entry.dimension(), readerLevel());
        // A null suffix draws as nothing and leaves the full coordinate width.
        return suffix == null ? "" : suffix;
    }

    @Nullable
    private ResourceKey<Level> readerLevel() {
        // With no client or no level, the suffix is asked for against a null level.
        ClientLevel reader = f_96541_ == null ? null : f_96541_.f_91073_;
        return reader == null ? null : reader.m_46472_();
    }

    /** The "empty" note, centered in a pane's body. */
    private void emptyNote(GuiGraphics graphics, int paneX) {
        int cx = guiLeft + paneX + PANE_W / 2;
        // 63 is half the 126-pixel body; the extra 4 pixels up roughly centre a line of text.
        graphics.m_280653_(f_96547_, Component.m_237115_(KEY_EMPTY),
                cx, guiTop + 26 + 63 - 4, 0x7A7268);
    }

    /** A pane's footer &mdash; its hint, and its scroll position. */
    private void drawFooter(GuiGraphics graphics, int paneX, int size, int scroll, String hintKey) {
        // The footer sits 4 pixels below the body, at 26 + 126 + 4 = 156.
        int textY = guiTop + 26 + 126 + 4;
        // Clipped so a translated hint wider than the pane can never reach into the count.
        PanelDraw.clipped(graphics, f_96547_, Component.m_237115_(hintKey),
                guiLeft + paneX + TEXT_X, textY, 0x9C9488, 80);
        drawCount(graphics, size, scroll, guiLeft + paneX + PANE_W - TEXT_X, textY, 0x9C9488);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The base screen gets the click first, and a click it handles never reaches the panes.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        // Only the primary button picks or unbinds.
        if (button != 0) return false;

        // The left pane unbinds only when this container allows it.
        int left = mayUnbind ? rowAt(mouseX, mouseY, LEFT_X, PANE_W, 0) : -1;
        // With unbinding off, a left-pane click falls through to the right-pane check, which
        // misses, so nothing is sent.
        if (left >= 0) {
            StationEntry theirs = lineAt(mine, leftScroll, left);
            if (theirs != null) {
                // No local change is made; the row leaves the Selected pane once the bind supplier
                // reports the server's change.
                AssemblyNetwork.CHANNEL.sendToServer(
                        new StationUnbindMessage(containerId, kind, theirs.id(), row));
                return true;
            }
        }

        int right = rowAt(mouseX, mouseY, RIGHT_X, PANE_W, 0);
        StationEntry ours = right < 0 ? null : lineAt(entries(), rightScroll, right);
        if (ours == null) return false;

        // The same station may be sent again; the screen does not skip stations that are already
        // bound.
        AssemblyNetwork.CHANNEL.sendToServer(
                new StationPickMessage(containerId, kind, ours.id(), row));
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (super.m_6050_(mouseX, mouseY, delta)) return true;

        // Only the 126-pixel body scrolls; the header and footer let the wheel pass.
        if (mouseY >= guiTop + 26 && mouseY <= guiTop + 26 + 126) {
            int step = wheelStep(delta);
            if (step == 0) return false;
            if (inPane(mouseX, LEFT_X)) {
                int next = clampScroll(leftScroll + step, mine.size());
                // At the end of the range the event is not consumed, so the wheel can reach other
                // handlers.
                if (next == leftScroll) return false;
                leftScroll = next;
                return true;
            }
            if (inPane(mouseX, RIGHT_X)) {
                int next = clampScroll(rightScroll + step, entries().size());
                if (next == rightScroll) return false;
                rightScroll = next;
                return true;
            }
        }
        return false;
    }

    /** Whether {@code mouseX} lies inside the pane whose body starts at {@code paneX}. */
    private boolean inPane(double mouseX, int paneX) {
        // Both edges count, so the pane is 143 pixels wide for hit testing.
        return mouseX >= guiLeft + paneX && mouseX <= guiLeft + paneX + PANE_W;
    }
}
