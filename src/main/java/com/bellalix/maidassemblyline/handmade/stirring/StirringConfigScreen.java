/*
 * Client screen for the stirring page, drawn over its container's state. initAdditionWidgets
 * creates four action buttons and two picker buttons, registers them, and then calls
 * updateButtons. The last number of each action button is its action code; 1 and 35 are the
 * container's own cases. updateButtons enables each button from the container's bindings, its
 * speech state and the station book mirror. renderAddition draws the title and three rows through
 * PanelDraw with the shared COLUMNS layout. The boundOf hooks answer the picker through the
 * container's bound().
 */
package com.bellalix.maidassemblyline.handmade.stirring;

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
 * The stirring config screen: site and supply binding rows plus a work-speech toggle row.
 */
public class StirringConfigScreen extends MaidPanelScreen<StirringConfigContainer> {

    // Layout widths and translation keys.
    private static final int LABEL_W = 48;
    /**
     * The value column runs from VALUE_X to the button column, leaving 6 pixels before the
     * buttons.
     */
    private static final int PICKED_VALUE_W = StirringConfigContainer.BUTTON_X - StirringConfigContainer.VALUE_X - 6;
    private static final String KEY_TITLE = "gui.maidassemblyline.stirring_config.title";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_ROW_SPEECH = "gui.maidassemblyline.work_schedule.row.speech";
    private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_SPEECH_TALKING = "gui.maidassemblyline.work_schedule.speech.talking";
    private static final String KEY_SPEECH_SILENT = "gui.maidassemblyline.work_schedule.speech.silent";
    private static final String KEY_ROW_SITE = "gui.maidassemblyline.stirring_config.row.site";
    private static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.stirring_config.row.supply";
    private static final String KEY_UNBIND_SITE = "gui.maidassemblyline.stirring_config.unbind_site";
    private static final String KEY_UNBIND_SUPPLY = "gui.maidassemblyline.stirring_config.unbind_supply";

    private IconButton unbindAllButton;
    private IconButton speechButton;
    private IconButton siteButton;
    private IconButton supplyButton;
    private IconButton sitePickButton;
    private IconButton supplyPickButton;

    public StirringConfigScreen(StirringConfigContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    /**
     * All widgets must exist before updateButtons runs, because it sets fields on every one of
     * them.
     */
    protected void initAdditionWidgets() {
        this.unbindAllButton = button(StirringConfigContainer.BUTTON_X, StirringConfigContainer.TITLE_Y,
                AllIcons.I_CLEAR, KEY_UNBIND_MAID, 4);
        this.siteButton = button(StirringConfigContainer.BUTTON_X, StirringConfigContainer.ROW_SITE_Y,
                AllIcons.I_TRASH, KEY_UNBIND_SITE, 1);
        this.supplyButton = button(StirringConfigContainer.BUTTON_X, StirringConfigContainer.ROW_SUPPLY_Y,
                AllIcons.I_TRASH, KEY_UNBIND_SUPPLY, 35);
        this.speechButton = button(StirringConfigContainer.BUTTON_X, StirringConfigContainer.ROW_SPEECH_Y,
                AllIcons.I_PAUSE, KEY_TOGGLE_SPEECH, 5);
        this.sitePickButton = pickButton(StirringConfigContainer.PICK_X, StirringConfigContainer.ROW_SITE_Y,
                StationKind.WORKSTATION, StirringConfigContainer.PICKER_SITE);
        this.supplyPickButton = pickButton(StirringConfigContainer.PICK_X, StirringConfigContainer.ROW_SUPPLY_Y,
                StationKind.SITE, StirringConfigContainer.PICKER_SUPPLY);
        // Registering adds each button to the screen so it is drawn and receives clicks.
        m_142416_(this.unbindAllButton);
        m_142416_(this.siteButton);
        m_142416_(this.supplyButton);
        m_142416_(this.speechButton);
        m_142416_(this.sitePickButton);
        m_142416_(this.supplyPickButton);
        // Sets the initial enabled states and speech icon from the container.
        updateButtons();
    }

    /** Unbind buttons follow their bindings, "unbind all" needs either one, the speech icon follows the state (play = silent), pick buttons need book entries. */
    @Override
    protected void updateButtons() {
        // All buttons are assigned together, so a null unbindAllButton means init has not run and
        // none of them exist yet.
        if (this.unbindAllButton == null) return;
        this.siteButton.f_93623_ = this.f_97732_.hasSite();
        this.supplyButton.f_93623_ = this.f_97732_.hasSupply();
        this.unbindAllButton.f_93623_ = this.f_97732_.hasAnyBinding();
        // A silent maid shows the play icon and a talking maid shows pause.
        this.speechButton.setIcon(this.f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        // Both pick buttons share one flag, so each is enabled when either kind has book entries,
        // even if its own kind has none.
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty()
                || !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
        this.sitePickButton.f_93623_ = bookHasEntries;
        this.supplyPickButton.f_93623_ = bookHasEntries;
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        // Row 0 makes site entries show nothing and workstation entries show the bound site.
        return this.f_97732_.bound(kind, 0);
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        return this.f_97732_.bound(kind, row);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.m_7286_(graphics, partialTick, mouseX, mouseY);
        // The station panel frame is drawn after the base background, at the container's panel
        // offset from the screen origin.
        StationWindow.renderPanel(graphics, this.f_97735_ + StirringConfigContainer.PANEL_X,
                this.f_97736_ + StirringConfigContainer.PANEL_Y,
                StirringConfigContainer.PANEL_W, StirringConfigContainer.PANEL_H);
    }

    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTitleRow(graphics);
        // The site row uses WORKSTATION and the supply row uses SITE, the same kinds the container
        // binds them with.
        renderRow(graphics, StirringConfigContainer.ROW_SITE_Y, KEY_ROW_SITE,
                stationValue(StationKind.WORKSTATION, this.f_97732_.site()), this.f_97732_.hasSite(), PICKED_VALUE_W);
        renderRow(graphics, StirringConfigContainer.ROW_SUPPLY_Y, KEY_ROW_SUPPLY,
                stationValue(StationKind.SITE, this.f_97732_.supply()), this.f_97732_.hasSupply(), PICKED_VALUE_W);
        // The speech row is always drawn as set; only its text changes between talking and silent.
        renderRow(graphics, StirringConfigContainer.ROW_SPEECH_Y, KEY_ROW_SPEECH,
                Component.m_237115_(this.f_97732_.isSpeechSilent() ? KEY_SPEECH_SILENT : KEY_SPEECH_TALKING),
                true, PICKED_VALUE_W);
    }

    /** Column layout for the shared {@link PanelDraw} rendering. */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
            StirringConfigContainer.LABEL_X, LABEL_W, StirringConfigContainer.VALUE_X,
            StirringConfigContainer.TITLE_Y, StirringConfigContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics graphics) {
        // Draws the title and the unbind-all label in the shared column layout.
        PanelDraw.titleRow(graphics, this.f_96547_, COLUMNS, this.f_97735_, this.f_97736_, KEY_TITLE, KEY_UNBIND_ALL);
    }

    private void renderRow(GuiGraphics graphics, int rowY, String labelKey, Component value,
                           boolean set, int valueWidth) {
        // Each row is drawn relative to the screen origin, with the label at LABEL_X and the value
        // clipped to valueWidth.
        PanelDraw.row(graphics, this.f_96547_, COLUMNS, this.f_97735_, this.f_97736_,
                rowY, valueWidth, labelKey, value, set);
    }
}
