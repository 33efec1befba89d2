/*
 * Shows the repack program's settings as text rows: site and drop bindings, mode, empty-package
 * handling and minimum package count, with buttons beside the rows. initAdditionWidgets creates
 * the buttons, then updateButtons sets their active state and icons from f_97732_. renderAddition
 * redraws every row from f_97732_ through PanelDraw each time it is called. There are no text
 * boxes here, so there is no commit step on close or resize.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.inventory.RepackConfigContainer;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * 再包装程序配置界面：站点与投放点的绑定行，以及模式、空包处理与最小包裹数的设置行。
 */
public class RepackConfigScreen extends MaidPanelScreen<RepackConfigContainer> {

    /**
     * Created in initAdditionWidgets; updateButtons treats this one being null as the sign that
     * none of the buttons exist yet.
     */
    private IconButton unbindAllButton;
    private IconButton speechButton;
    private IconButton dropButton;
    private IconButton sitePickButton;
    private IconButton dropPickButton;
    /**
     * The mode, empty-handling and minimum buttons are built with the four-argument button
     * overload, without a text key.
     */
    private IconButton modeButton;
    private IconButton cleanButton;
    private IconButton minButton;

    public RepackConfigScreen(RepackConfigContainer container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    protected void initAdditionWidgets() {
        unbindAllButton = button(RepackConfigContainer.BUTTON_X, RepackConfigContainer.TITLE_Y, AllIcons.I_CLEAR,
            KEY_UNBIND_MAID, 4);
        // The speech toggle sits on the minimum-package row at BUTTON_X, while minButton takes
        // PICK_X on that same row.
        speechButton = button(RepackConfigContainer.BUTTON_X, RepackConfigContainer.ROW_MIN_Y, AllIcons.I_PAUSE,
            KEY_TOGGLE_SPEECH, 5);
        dropButton = button(RepackConfigContainer.BUTTON_X, RepackConfigContainer.ROW_DROP_Y, AllIcons.I_TRASH,
            KEY_UNBIND_DROP, 9);
        modeButton = button(RepackConfigContainer.BUTTON_X, RepackConfigContainer.ROW_MODE_Y, AllIcons.I_REFRESH, 11);
        cleanButton = button(RepackConfigContainer.BUTTON_X, RepackConfigContainer.ROW_EMPTY_Y, AllIcons.I_DISABLE, 12);
        minButton = button(RepackConfigContainer.PICK_X, RepackConfigContainer.ROW_MIN_Y, AllIcons.I_REFRESH, 13);
        // Both pick buttons choose from StationKind.SITE. They differ only in the last argument: 1
        // for the site row and 0 for the drop row.
        sitePickButton = pickButton(RepackConfigContainer.PICK_X, RepackConfigContainer.ROW_SITE_Y, StationKind.SITE, 1);
        dropPickButton = pickButton(RepackConfigContainer.PICK_X, RepackConfigContainer.ROW_DROP_Y, StationKind.SITE, 0);
        m_142416_(unbindAllButton);
        m_142416_(speechButton);
        m_142416_(dropButton);
        m_142416_(modeButton);
        m_142416_(cleanButton);
        m_142416_(minButton);
        m_142416_(sitePickButton);
        m_142416_(dropPickButton);
        // Runs once every button exists, so the buttons start with states matching f_97732_.
        updateButtons();
    }

    private static final String KEY_TITLE = "gui.maidassemblyline.repack_config.title";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_ROW_SITE = "gui.maidassemblyline.repack_config.row.site";
    private static final String KEY_ROW_DROP = "gui.maidassemblyline.repack_config.row.drop";
    private static final String KEY_ROW_MODE = "gui.maidassemblyline.repack_config.row.mode";
    private static final String KEY_ROW_EMPTY = "gui.maidassemblyline.repack_config.row.empty";
    private static final String KEY_ROW_MIN = "gui.maidassemblyline.repack_config.row.min";
    private static final String KEY_UNBIND_DROP = "gui.maidassemblyline.repack_config.unbind_drop";
    private static final String KEY_EMPTY_CLEAR = "gui.maidassemblyline.repack_config.empty.clear";
    private static final String KEY_EMPTY_KEEP = "gui.maidassemblyline.repack_config.empty.keep";

    /** 标签列宽。 */
    private static final int LABEL_W = 48;

    /** 值宽：值列到按钮列之间留 6px。 */
    private static final int PICKED_VALUE_W = RepackConfigContainer.BUTTON_X - RepackConfigContainer.VALUE_X - 6;

    @Override
    protected void updateButtons() {
        if (unbindAllButton == null) {
            return;
        }
        // There is no site unbind button here. Only the drop, unbind-all and pick buttons have
        // their active flag set, and mode, clean and min are never toggled in this method.
        dropButton.f_93623_ = f_97732_.hasDrop();
        unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        // The empty-handling icon is I_DISABLE while cleanEmpty() is true and I_TRASH otherwise.
        cleanButton.setIcon(f_97732_.cleanEmpty() ? AllIcons.I_DISABLE : AllIcons.I_TRASH);
        // An empty SITE list in StationMirror greys out both pick buttons at once.
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty();
        sitePickButton.f_93623_ = bookHasEntries;
        dropPickButton.f_93623_ = bookHasEntries;
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        // Without a row index the bindings of row 0 are returned.
        return f_97732_.bound(kind, 0);
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        return f_97732_.bound(kind, row);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY) {
        // The panel is drawn after super, so it sits over what super draws.
        super.m_7286_(g, pt, mouseX, mouseY);
        StationWindow.renderPanel(g, f_97735_ + RepackConfigContainer.PANEL_X, f_97736_ + RepackConfigContainer.PANEL_Y,
            RepackConfigContainer.PANEL_W, RepackConfigContainer.PANEL_H);
    }

    protected void renderAddition(GuiGraphics g, int mouseX, int mouseY, float pt) {
        renderTitleRow(g);
        // The site row counts as set only when site() is non-null; its value text comes from
        // counted, using siteCount().
        renderRow(g, RepackConfigContainer.ROW_SITE_Y, KEY_ROW_SITE,
            counted(StationKind.SITE, f_97732_.site(), f_97732_.siteCount()), f_97732_.site() != null, PICKED_VALUE_W);
        renderRow(g, RepackConfigContainer.ROW_DROP_Y, KEY_ROW_DROP,
            stationValue(StationKind.SITE, f_97732_.drop()), f_97732_.hasDrop(), PICKED_VALUE_W);
        // Mode, empty handling and minimum packages always pass true, so they never fall back to
        // the unset text. Mode shows the translation of mode().translationKey().
        renderRow(g, RepackConfigContainer.ROW_MODE_Y, KEY_ROW_MODE,
            Component.m_237115_(f_97732_.mode().translationKey()), true, PICKED_VALUE_W);
        // cleanEmpty() true shows the clear text; false shows the keep text.
        renderRow(g, RepackConfigContainer.ROW_EMPTY_Y, KEY_ROW_EMPTY,
            Component.m_237115_(f_97732_.cleanEmpty() ? KEY_EMPTY_CLEAR : KEY_EMPTY_KEEP), true, PICKED_VALUE_W);
        // The count is shown as a literal string, not a translation key; for example, a
        // minPackages of 3 displays "3".
        renderRow(g, RepackConfigContainer.ROW_MIN_Y, KEY_ROW_MIN,
            Component.m_237113_(Integer.toString(f_97732_.minPackages())), true, PICKED_VALUE_W);
    }

    // ---- 分行文字 ----

    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
        RepackConfigContainer.LABEL_X, LABEL_W,
        RepackConfigContainer.VALUE_X, RepackConfigContainer.TITLE_Y, RepackConfigContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics g) {
        PanelDraw.titleRow(g, f_96547_, COLUMNS, f_97735_, f_97736_, KEY_TITLE, KEY_UNBIND_ALL);
    }

    private void renderRow(GuiGraphics g, int ry, String labelKey, Component value, boolean bound, int valueW) {
        // All five rows pass PICKED_VALUE_W, so every value is clipped to the space left of the
        // button column.
        PanelDraw.row(g, f_96547_, COLUMNS, f_97735_, f_97736_, ry, valueW, labelKey, value, bound);
    }
}
