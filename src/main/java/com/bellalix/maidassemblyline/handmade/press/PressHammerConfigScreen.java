/*
 * Builds the press hammer's config panel on top of MaidPanelScreen. initAdditionWidgets creates
 * six icon buttons, then updateButtons sets each one's f_93623_ flag and the speech icon from the
 * container's binding state and from StationMirror. Drawing runs in two passes: m_7286_ adds the
 * StationWindow panel after the superclass draws, and renderAddition fills the title, site, supply
 * and speech rows through PanelDraw. The title and every row share one static COLUMNS layout and
 * the same f_97735_/f_97736_ origin, so they line up with the buttons placed at the container's
 * BUTTON_X and PICK_X.
 */
package com.bellalix.maidassemblyline.handmade.press;

import com.bellalix.maidassemblyline.client.MaidPanelScreen;
import com.bellalix.maidassemblyline.client.PanelDraw;
import com.bellalix.maidassemblyline.client.StationWindow;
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
 * The press hammer's config screen. The panel shell is drawn by the shared
 * {@link MaidPanelScreen} and {@link PanelDraw}; this screen adds a title row with
 * the unbind-all button, the site row, the supply row and the speech row.
 */
public class PressHammerConfigScreen extends MaidPanelScreen<PressHammerConfigContainer> {

    /** Width of the label column. */
    private static final int LABEL_W = 48;

    /** Width of a row's value, leaving room for the button column. */
    private static final int PICKED_VALUE_W = PressHammerConfigContainer.BUTTON_X - PressHammerConfigContainer.VALUE_X - 6;

    /**
     * Null until initAdditionWidgets runs. updateButtons checks only this field, which is enough
     * because all six fields are assigned in one pass before updateButtons is first called there.
     */
    private IconButton unbindAllButton;
    private IconButton speechButton;
    private IconButton siteButton;
    private IconButton supplyButton;
    private IconButton sitePickButton;
    private IconButton supplyPickButton;

    public PressHammerConfigScreen(PressHammerConfigContainer menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected void initAdditionWidgets() {
        this.unbindAllButton = button(PressHammerConfigContainer.BUTTON_X, PressHammerConfigContainer.TITLE_Y,
                AllIcons.I_CLEAR, "gui.maidassemblyline.work_schedule.unbind_maid", 4);
        this.siteButton = button(PressHammerConfigContainer.BUTTON_X, PressHammerConfigContainer.ROW_SITE_Y,
                AllIcons.I_TRASH, "gui.maidassemblyline.press_hammer_config.unbind_site", 1);
        this.supplyButton = button(PressHammerConfigContainer.BUTTON_X, PressHammerConfigContainer.ROW_SUPPLY_Y,
                AllIcons.I_TRASH, "gui.maidassemblyline.press_hammer_config.unbind_supply", 32);
        this.speechButton = button(PressHammerConfigContainer.BUTTON_X, PressHammerConfigContainer.ROW_SPEECH_Y,
                AllIcons.I_PAUSE, "gui.maidassemblyline.work_schedule.toggle_speech", 5);

        // Pick buttons open the station book for the site and supply rows.
        this.sitePickButton = pickButton(PressHammerConfigContainer.PICK_X, PressHammerConfigContainer.ROW_SITE_Y,
                StationKind.WORKSTATION, 0);
        // The site row picks from WORKSTATION entries and the supply row from SITE entries.
        // renderAddition looks the values up with the same kind pairing, so the two must change
        // together.
        this.supplyPickButton = pickButton(PressHammerConfigContainer.PICK_X, PressHammerConfigContainer.ROW_SUPPLY_Y,
                StationKind.SITE, 6);

        m_142416_(this.unbindAllButton);
        m_142416_(this.siteButton);
        m_142416_(this.supplyButton);
        m_142416_(this.speechButton);
        m_142416_(this.sitePickButton);
        m_142416_(this.supplyPickButton);
        // Called last so every button field is set before it reads them, which gives the buttons
        // their starting state from the container.
        updateButtons();
    }

    /**
     * Enable each unbind button only when what it clears is bound.
     */
    @Override
    protected void updateButtons() {
        if (this.unbindAllButton == null) return;
        this.siteButton.f_93623_ = this.f_97732_.hasSite();
        this.supplyButton.f_93623_ = this.f_97732_.hasSupply();
        this.unbindAllButton.f_93623_ = this.f_97732_.hasAnyBinding();
        // The speech button shows the mode it will set.
        this.speechButton.setIcon(this.f_97732_.isSpeechSilent()
                ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        // A Pick button opens the station book; off when the book has nothing to show, and
        // either kind counts.
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty()
                || !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
        this.sitePickButton.f_93623_ = bookHasEntries;
        this.supplyPickButton.f_93623_ = bookHasEntries;
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        // The single-argument form reads row 0, so boundOf(SITE) returns the same list as
        // boundOf(SITE, 0).
        return this.f_97732_.bound(kind, 0);
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        return this.f_97732_.bound(kind, row);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        // The superclass draws first so the StationWindow panel lands on top of it, placed
        // PANEL_X/PANEL_Y from the same origin the rows use.
        super.m_7286_(guiGraphics, partialTicks, mouseX, mouseY);
        StationWindow.renderPanel(guiGraphics, this.f_97735_ + PressHammerConfigContainer.PANEL_X,
                this.f_97736_ + PressHammerConfigContainer.PANEL_Y,
                PressHammerConfigContainer.PANEL_W, PressHammerConfigContainer.PANEL_H);
    }

    @Override
    protected void renderAddition(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderTitleRow(guiGraphics);

        renderRow(guiGraphics, PressHammerConfigContainer.ROW_SITE_Y, "gui.maidassemblyline.press_hammer_config.row.site",
                stationValue(StationKind.WORKSTATION, this.f_97732_.site()),
                this.f_97732_.hasSite(), PICKED_VALUE_W);
        renderRow(guiGraphics, PressHammerConfigContainer.ROW_SUPPLY_Y,
                "gui.maidassemblyline.press_hammer_config.row.supply",
                stationValue(StationKind.SITE, this.f_97732_.supply()),
                this.f_97732_.hasSupply(), PICKED_VALUE_W);

        // Speech always passes true as the bound flag, since silent and talking are both set
        // values, whereas the site and supply rows follow hasSite and hasSupply.
        renderRow(guiGraphics, PressHammerConfigContainer.ROW_SPEECH_Y, "gui.maidassemblyline.work_schedule.row.speech",
                Component.m_237115_(this.f_97732_.isSpeechSilent()
                        ? "gui.maidassemblyline.work_schedule.speech.silent"
                        : "gui.maidassemblyline.work_schedule.speech.talking"), true, PICKED_VALUE_W);
    }

    /**
     * One layout serves the title and every row. It is built once from the container's label,
     * value and button columns, with LABEL_W as the label width.
     */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
            PressHammerConfigContainer.LABEL_X, LABEL_W,
            PressHammerConfigContainer.VALUE_X, PressHammerConfigContainer.TITLE_Y,
            PressHammerConfigContainer.BUTTON_X);

    /** The title row, with the unbind-all label. */
    private void renderTitleRow(GuiGraphics guiGraphics) {
        // The second key labels the title row's unbind-all button, which initAdditionWidgets
        // placed on this same TITLE_Y line.
        PanelDraw.titleRow(guiGraphics, this.f_96547_, COLUMNS, this.f_97735_, this.f_97736_,
                "gui.maidassemblyline.press_hammer_config.title",
                "gui.maidassemblyline.work_schedule.unbind_all");
    }

    private void renderRow(GuiGraphics guiGraphics, int rowY, String labelKey, Component value, boolean bound, int valueWidth) {
        // Fixes the font, layout and origin, so each row call only supplies its y, label key,
        // value and bound flag.
        PanelDraw.row(guiGraphics, this.f_96547_, COLUMNS, this.f_97735_, this.f_97736_, rowY, valueWidth, labelKey, value, bound);
    }
}
