/*
 * Builds the lumber task's configuration panel on top of MaidPanelScreen. initAdditionWidgets
 * creates eleven icon buttons. Eight of them send a numbered action to the server through the base
 * class's button helper, and three open a StationPickerScreen for a StationKind and a picker row.
 * The base class calls updateButtons every tick; it re-reads the container's binding, speech and
 * replant state and the client-side StationMirror to reset button flags and icons, so a change
 * made by a click shows on a later tick. renderAddition draws the title row and five label/value
 * rows through PanelDraw with the shared COLUMNS layout, naming bound stations through
 * stationValue.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.inventory.LumberConfigContainer;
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
 * The lumber task's configuration screen: a {@link MaidPanelScreen} showing the bound site, supply
 * and deposit stations, the work radius and the replanting setting. The site is picked from the
 * workstations; the supply and the deposit are picked from the sites.
 */
public class LumberConfigScreen extends MaidPanelScreen<LumberConfigContainer> {

    /** Width of a row's label column, before the value starts. */
    private static final int LABEL_W = 48;
    /** Width a row's picked value may use - between the value column and the row's buttons. */
    private static final int PICKED_VALUE_W = LumberConfigContainer.BUTTON_X - LumberConfigContainer.VALUE_X - 6;

    /** Translation keys. */
    private static final String KEY_TITLE = "gui.maidassemblyline.lumber_config.title";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_ROW_SITE = "gui.maidassemblyline.lumber_config.row.site";
    private static final String KEY_ROW_RADIUS = "gui.maidassemblyline.lumber_config.row.radius";
    private static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.lumber_config.row.supply";
    private static final String KEY_ROW_DEPOSIT = "gui.maidassemblyline.lumber_config.row.deposit";
    private static final String KEY_ROW_REPLANT = "gui.maidassemblyline.lumber_config.row.replant";
    private static final String KEY_UNBIND_SITE = "gui.maidassemblyline.lumber_config.unbind_site";
    private static final String KEY_UNBIND_SUPPLY = "gui.maidassemblyline.lumber_config.unbind_supply";
    private static final String KEY_UNBIND_DEPOSIT = "gui.maidassemblyline.lumber_config.unbind_deposit";
    private static final String KEY_REPLANT_OFF = "gui.maidassemblyline.lumber_config.replant.off";

    /**
     * Every button is assigned in initAdditionWidgets and kept so updateButtons can change its
     * flags and icon on each tick; all are null until then.
     */
    private IconButton unbindAllButton;
    private IconButton speechButton;
    private IconButton siteButton;
    private IconButton supplyButton;
    private IconButton depositButton;
    private IconButton sitePickButton;
    private IconButton supplyPickButton;
    private IconButton depositPickButton;
    private IconButton radiusButton;
    private IconButton saplingsButton;
    private IconButton replantButton;

    public LumberConfigScreen(LumberConfigContainer container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
    }

    @Override
    protected void initAdditionWidgets() {
        // The trailing integer is the action code put into the ToolActionMessage this button sends
        // along with the menu's f_38840_; changing it changes which action the server is asked to
        // run.
        unbindAllButton = button(LumberConfigContainer.BUTTON_X, LumberConfigContainer.TITLE_Y,
                AllIcons.I_CLEAR, KEY_UNBIND_MAID, 4);
        // The speech button shares the radius row: it sits in the button column, while
        // radiusButton sits in the pick column of the same row.
        speechButton = button(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_RADIUS_Y,
                AllIcons.I_PAUSE, KEY_TOGGLE_SPEECH, 5);
        siteButton = button(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_SITE_Y,
                AllIcons.I_TRASH, KEY_UNBIND_SITE, 1);
        supplyButton = button(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_SUPPLY_Y,
                AllIcons.I_TRASH, KEY_UNBIND_SUPPLY, 18);
        depositButton = button(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_DEPOSIT_Y,
                AllIcons.I_TRASH, KEY_UNBIND_DEPOSIT, 19);
        // These three use the overload without a tooltip key, so they show no tooltip.
        radiusButton = button(LumberConfigContainer.PICK_X, LumberConfigContainer.ROW_RADIUS_Y,
                AllIcons.I_REFRESH, 14);
        replantButton = button(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_REPLANT_Y,
                AllIcons.I_DISABLE, 17);
        saplingsButton = button(LumberConfigContainer.PICK_X, LumberConfigContainer.ROW_REPLANT_Y,
                AllIcons.I_REFRESH, 16);
        // The site is picked from WORKSTATION entries, while supply and deposit are picked from
        // SITE entries. The last argument is the picker row, which reaches both
        // StationPickerScreen and boundOf(kind, row), so each picker sees its own slot's current
        // bindings.
        sitePickButton = pickButton(LumberConfigContainer.PICK_X, LumberConfigContainer.ROW_SITE_Y,
                StationKind.WORKSTATION, LumberConfigContainer.PICKER_SITE);
        supplyPickButton = pickButton(LumberConfigContainer.PICK_X, LumberConfigContainer.ROW_SUPPLY_Y,
                StationKind.SITE, LumberConfigContainer.PICKER_SUPPLY);
        depositPickButton = pickButton(LumberConfigContainer.PICK_X, LumberConfigContainer.ROW_DEPOSIT_Y,
                StationKind.SITE, LumberConfigContainer.PICKER_DEPOSIT);
        // A button left out of these calls would still be built and changed by updateButtons, but
        // it would never be handed to the screen.
        m_142416_(unbindAllButton);
        m_142416_(speechButton);
        m_142416_(siteButton);
        m_142416_(supplyButton);
        m_142416_(depositButton);
        m_142416_(radiusButton);
        m_142416_(saplingsButton);
        m_142416_(replantButton);
        m_142416_(sitePickButton);
        m_142416_(supplyPickButton);
        m_142416_(depositPickButton);
        // Sets flags and icons from the menu at once, so the first frame does not wait for a tick.
        updateButtons();
    }

    @Override
    protected void updateButtons() {
        // Ticks can arrive before initAdditionWidgets has run; all buttons are still null then,
        // and returning here avoids dereferencing them.
        if (unbindAllButton == null) {
            return;
        }
        // Each unbind button's f_93623_ flag follows whether its binding exists, and unbind-all
        // follows whether any binding exists.
        siteButton.f_93623_ = f_97732_.hasSite();
        supplyButton.f_93623_ = f_97732_.hasSupply();
        depositButton.f_93623_ = f_97732_.hasDeposit();
        unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
        // Speech shows I_PLAY while silent and I_PAUSE otherwise; replant below uses the opposite
        // mapping, showing I_PAUSE while replanting is on.
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        // The sapling count only means anything once the replant is actually on.
        saplingsButton.f_93623_ = f_97732_.replant();
        replantButton.setIcon(f_97732_.replant() ? AllIcons.I_PAUSE : AllIcons.I_PLAY);
        // Nothing to pick from while the book is still empty.
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty()
                || !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
        sitePickButton.f_93623_ = bookHasEntries;
        supplyPickButton.f_93623_ = bookHasEntries;
        depositPickButton.f_93623_ = bookHasEntries;
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        // The single-argument form answers for source row 0, as the base class documents.
        return f_97732_.bound(kind, 0);
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        // Overriding the row form sends the picker rows to the container's bound(kind, row);
        // without it, the base class default would fall back to row 0 for every picker.
        return f_97732_.bound(kind, row);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The base background is drawn first and the station panel after it, so the panel lies on
        // top; it is offset by the same f_97735_/f_97736_ origin the buttons use.
        super.m_7286_(graphics, partialTick, mouseX, mouseY);
        StationWindow.renderPanel(graphics, f_97735_ + LumberConfigContainer.PANEL_X,
                f_97736_ + LumberConfigContainer.PANEL_Y, LumberConfigContainer.PANEL_W,
                LumberConfigContainer.PANEL_H);
    }

    @Override
    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTitleRow(graphics);
        // The stations are named through the book; the radius is always shown as set.
        renderRow(graphics, LumberConfigContainer.ROW_SITE_Y, KEY_ROW_SITE,
                stationValue(StationKind.WORKSTATION, f_97732_.site()), f_97732_.hasSite(), PICKED_VALUE_W);
        // Radius always passes set as true and shows the plain integer, whatever its value.
        renderRow(graphics, LumberConfigContainer.ROW_RADIUS_Y, KEY_ROW_RADIUS,
                Component.m_237113_(Integer.toString(f_97732_.radius())), true, PICKED_VALUE_W);
        // stationValue gives empty text for a null spot. Otherwise it uses the mirror's name, or
        // StationLibrary.coordinates(pos) when there is none, and appends a dimension suffix when
        // the spot lies in another dimension than the client's level.
        renderRow(graphics, LumberConfigContainer.ROW_SUPPLY_Y, KEY_ROW_SUPPLY,
                stationValue(StationKind.SITE, f_97732_.supply()), f_97732_.hasSupply(), PICKED_VALUE_W);
        renderRow(graphics, LumberConfigContainer.ROW_DEPOSIT_Y, KEY_ROW_DEPOSIT,
                stationValue(StationKind.SITE, f_97732_.deposit()), f_97732_.hasDeposit(), PICKED_VALUE_W);
        // Shows the sapling count while replanting is on.
        renderRow(graphics, LumberConfigContainer.ROW_REPLANT_Y, KEY_ROW_REPLANT,
                f_97732_.replant() ? Component.m_237113_(Integer.toString(f_97732_.saplings()))
                        : Component.m_237115_(KEY_REPLANT_OFF), true, PICKED_VALUE_W);
    }

    /** Fixed column geometry shared with {@link #renderTitleRow} and {@link #renderRow}. */
    private static final PanelDraw.Columns COLUMNS =
            new PanelDraw.Columns(LumberConfigContainer.LABEL_X, LABEL_W,
                    LumberConfigContainer.VALUE_X, LumberConfigContainer.TITLE_Y, LumberConfigContainer.BUTTON_X);

    /** Title row: the screen title and the unbind-all label. */
    private void renderTitleRow(GuiGraphics graphics) {
        // Passes the screen's font f_96547_, COLUMNS and the f_97735_/f_97736_ origin, the same
        // origin the buttons are placed from, so labels line up with the button column.
        PanelDraw.titleRow(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, KEY_TITLE, KEY_UNBIND_ALL);
    }

    /** One row: a label and its value, drawn according to whether the value is set. */
    private void renderRow(GuiGraphics graphics, int rowY, String labelKey, Component value, boolean set,
                           int valueWidth) {
        // Every row passes PICKED_VALUE_W; the set flag is what lets PanelDraw draw an unbound
        // station row differently from a bound one.
        PanelDraw.row(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, rowY, valueWidth, labelKey, value, set);
    }
}
