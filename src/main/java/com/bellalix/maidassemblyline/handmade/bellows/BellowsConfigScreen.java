/*
 * Shows a config panel for one maid's bellows work, with rows for the work site, the bellows
 * supply, speech and the filter slot. initAdditionWidgets builds six icon buttons once.
 * updateButtons then keeps their enabled state and icons matched to f_97732_ and the StationMirror
 * entries. Each frame, m_7286_ draws the backing panel and the slot frame, and renderAddition
 * draws the title and four label/value rows through PanelDraw with the shared COLUMNS geometry.
 * Hovering the filter slot replaces the default tooltip with filter hints.
 */
package com.bellalix.maidassemblyline.handmade.bellows;

import com.bellalix.maidassemblyline.client.MaidPanelScreen;
import com.bellalix.maidassemblyline.client.PanelDraw;
import com.bellalix.maidassemblyline.client.StationWindow;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The Bellows Config screen: binds the work site and the bellows supply, toggles speech and
 * shows the filter slot.
 */
public class BellowsConfigScreen extends MaidPanelScreen<BellowsConfigContainer> {

    /**
     * Width of the label column; it is used only in COLUMNS, where it sets how far labels extend
     * before the value column.
     */
    private static final int LABEL_W = 48;

    /** Width of the value column, up to the row's button. */
    private static final int PICKED_VALUE_W = BellowsConfigContainer.BUTTON_X - BellowsConfigContainer.VALUE_X - 6;

    /**
     * The filter row's value text is clipped at the same width as the picked rows, so every value
     * column ends before the button column.
     */
    private static final int FILTER_VALUE_W = PICKED_VALUE_W;

    /**
     * Translation keys passed to Component.m_237115_ or PanelDraw; several are shared with the
     * work_schedule, haul_config and assembly_config screens.
     */
    private static final String KEY_TITLE = "gui.maidassemblyline.bellows_config.title";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_ROW_SPEECH = "gui.maidassemblyline.work_schedule.row.speech";
    private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_SPEECH_TALKING = "gui.maidassemblyline.work_schedule.speech.talking";
    private static final String KEY_SPEECH_SILENT = "gui.maidassemblyline.work_schedule.speech.silent";
    private static final String KEY_ROW_SITE = "gui.maidassemblyline.bellows_config.row.site";
    private static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.bellows_config.row.supply";
    private static final String KEY_ROW_FILTER = "gui.maidassemblyline.bellows_config.row.filter";
    private static final String KEY_UNBIND_SITE = "gui.maidassemblyline.bellows_config.unbind_site";
    private static final String KEY_UNBIND_SUPPLY = "gui.maidassemblyline.bellows_config.unbind_supply";
    private static final String KEY_FILTER_ALL = "gui.maidassemblyline.bellows_config.filter_all";
    private static final String KEY_FILTER_HINT = "gui.maidassemblyline.bellows_config.filter_hint";
    private static final String KEY_FILTER_TYPES = "gui.maidassemblyline.haul_config.filter_types";
    private static final String KEY_CLEAR = "gui.maidassemblyline.assembly_config.clear";

    /**
     * These are kept as fields so updateButtons can change their enabled state and icon after
     * creation; all six stay null until initAdditionWidgets assigns them.
     */
    private IconButton unbindAllButton;
    private IconButton speechButton;
    private IconButton siteButton;
    private IconButton supplyButton;
    private IconButton sitePickButton;
    private IconButton supplyPickButton;

    public BellowsConfigScreen(BellowsConfigContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    /**
     * Trash and toggle buttons sit at BUTTON_X on their row's Y, and the two pick buttons sit at
     * PICK_X on the site and supply rows. Every button is built first, then all are registered,
     * then updateButtons runs so the first frame already reflects the current bindings.
     */
    protected void initAdditionWidgets() {
        unbindAllButton = button(BellowsConfigContainer.BUTTON_X, BellowsConfigContainer.TITLE_Y,
                AllIcons.I_CLEAR, KEY_UNBIND_MAID, 4);
        siteButton = button(BellowsConfigContainer.BUTTON_X, BellowsConfigContainer.ROW_SITE_Y,
                AllIcons.I_TRASH, KEY_UNBIND_SITE, 1);
        supplyButton = button(BellowsConfigContainer.BUTTON_X, BellowsConfigContainer.ROW_SUPPLY_Y,
                AllIcons.I_TRASH, KEY_UNBIND_SUPPLY, 36);
        speechButton = button(BellowsConfigContainer.BUTTON_X, BellowsConfigContainer.ROW_SPEECH_Y,
                AllIcons.I_PAUSE, KEY_TOGGLE_SPEECH, 5);
        // The site row picks WORKSTATION entries and the supply row picks SITE entries, matching
        // the kinds that renderAddition passes to stationValue for the same rows.
        sitePickButton = pickButton(BellowsConfigContainer.PICK_X, BellowsConfigContainer.ROW_SITE_Y,
                StationKind.WORKSTATION, 0);
        supplyPickButton = pickButton(BellowsConfigContainer.PICK_X, BellowsConfigContainer.ROW_SUPPLY_Y,
                StationKind.SITE, 12);
        m_142416_(unbindAllButton);
        m_142416_(siteButton);
        m_142416_(supplyButton);
        m_142416_(speechButton);
        m_142416_(sitePickButton);
        m_142416_(supplyPickButton);
        updateButtons();
    }

    @Override
    protected void updateButtons() {
        // unbindAllButton is null until initAdditionWidgets runs, and all six fields are assigned
        // there together, so checking one covers the rest.
        if (unbindAllButton == null) return;
        siteButton.f_93623_ = f_97732_.hasSite();
        supplyButton.f_93623_ = f_97732_.hasSupply();
        unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
        // The icon shows the action a click would take: play while silent, pause while talking.
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        // Both pick buttons share one condition, enabled when either mirror list is non-empty; for
        // example, if only WORKSTATION entries exist, the supply pick button is still enabled.
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty()
                || !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
        sitePickButton.f_93623_ = bookHasEntries;
        supplyPickButton.f_93623_ = bookHasEntries;
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        // The kind-only form always reads row 0; the two-argument overload passes its row through
        // to f_97732_.bound unchanged.
        return f_97732_.bound(kind, 0);
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        return f_97732_.bound(kind, row);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The superclass background is drawn first, so the panel and slot frame are painted on top
        // of it.
        super.m_7286_(graphics, partialTick, mouseX, mouseY);
        StationWindow.renderPanel(graphics, f_97735_ + BellowsConfigContainer.PANEL_X,
                f_97736_ + BellowsConfigContainer.PANEL_Y,
                BellowsConfigContainer.PANEL_W, BellowsConfigContainer.PANEL_H);
        // The frame is drawn one pixel up and left of FILTER_X/FILTER_Y, offset from the slot
        // position.
        AllGuiTextures.FROGPORT_SLOT.render(graphics,
                f_97735_ + BellowsConfigContainer.FILTER_X - 1,
                f_97736_ + BellowsConfigContainer.FILTER_Y - 1);
    }

    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTitleRow(graphics);
        // The site and supply rows pass their has-flags as the set argument, while the speech and
        // filter rows always pass true.
        renderRow(graphics, BellowsConfigContainer.ROW_SITE_Y, KEY_ROW_SITE,
                stationValue(StationKind.WORKSTATION, f_97732_.site()), f_97732_.hasSite(),
                PICKED_VALUE_W);
        renderRow(graphics, BellowsConfigContainer.ROW_SUPPLY_Y, KEY_ROW_SUPPLY,
                stationValue(StationKind.SITE, f_97732_.supply()), f_97732_.hasSupply(), PICKED_VALUE_W);
        renderRow(graphics, BellowsConfigContainer.ROW_SPEECH_Y, KEY_ROW_SPEECH,
                Component.m_237115_(f_97732_.isSpeechSilent() ? KEY_SPEECH_SILENT : KEY_SPEECH_TALKING), true,
                PICKED_VALUE_W);
        ItemStack filter = f_97732_.filter();
        // An empty filter stack shows the filter-all text; otherwise the value is
        // filter.m_41786_().
        renderRow(graphics, BellowsConfigContainer.ROW_FILTER_Y, KEY_ROW_FILTER,
                filter.m_41619_() ? Component.m_237115_(KEY_FILTER_ALL) : filter.m_41786_(), true,
                FILTER_VALUE_W);
    }

    /** Column geometry shared by the title row and the value rows. */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
            BellowsConfigContainer.LABEL_X, LABEL_W, BellowsConfigContainer.VALUE_X,
            BellowsConfigContainer.TITLE_Y, BellowsConfigContainer.BUTTON_X);

    /**
     * Both helpers only fix the font, COLUMNS and the screen origin f_97735_/f_97736_ for
     * PanelDraw, so rows stay aligned with the title row.
     */
    private void renderTitleRow(GuiGraphics graphics) {
        PanelDraw.titleRow(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, KEY_TITLE, KEY_UNBIND_ALL);
    }

    private void renderRow(GuiGraphics graphics, int rowY, String labelKey, Component value, boolean set,
                           int valueWidth) {
        PanelDraw.row(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, rowY, valueWidth, labelKey, value, set);
    }

    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot hovered = this.f_97734_;
        // Only the filter slot of this menu gets the custom tooltip; every other slot, or no
        // hovered slot, falls through to the superclass at the end.
        if (hovered != null && isMenuSlot(hovered, BellowsConfigContainer.FILTER_SLOT)) {
            ItemStack filter = f_97732_.filter();
            if (filter.m_41619_()) {
                // With no filter there is no item to describe, so the hint and the dark-gray types
                // line are shown as two separate tooltip lines.
                graphics.m_280677_(f_96547_, List.of(Component.m_237115_(KEY_FILTER_HINT),
                        Component.m_237115_(KEY_FILTER_TYPES)
                                .m_130940_(ChatFormatting.DARK_GRAY)), Optional.empty(), mouseX, mouseY);
                return;
            }
            // With a filter set, the stack's own tooltip lines come first, then an empty component
            // as a spacer, then the types and clear hints in dark gray.
            List<Component> lines = new ArrayList<>(m_280553_(filter));
            lines.add(Component.m_237119_());
            lines.add(Component.m_237115_(KEY_FILTER_TYPES).m_130940_(ChatFormatting.DARK_GRAY));
            lines.add(Component.m_237115_(KEY_CLEAR).m_130940_(ChatFormatting.DARK_GRAY));
            // filter.m_150921_() is passed through as the optional extra argument, where the
            // empty-filter branch passes Optional.empty().
            graphics.m_280677_(f_96547_, lines, filter.m_150921_(), mouseX, mouseY);
            return;
        }
        super.m_280072_(graphics, mouseX, mouseY);
    }
}
