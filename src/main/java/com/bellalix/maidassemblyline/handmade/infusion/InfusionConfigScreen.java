/*
 * Shows and edits one maid's infusion bindings in a panel. initAdditionWidgets builds unbind,
 * speech-toggle and pick buttons at positions taken from InfusionConfigContainer. updateButtons
 * then sets their flags and icons from the state that f_97732_ reports. renderAddition paints a
 * title row and five value rows through PanelDraw with one shared column layout. The filter slot
 * gets its own backdrop and tooltip. Container coordinates are relative to the panel and are
 * shifted by f_97735_ and f_97736_ whenever they are drawn.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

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

/** 浸液台配置界面：标题行 + 三条站点行（工作站 / 补给箱 / 流体源） + Filter + Speech。 */
public class InfusionConfigScreen extends MaidPanelScreen<InfusionConfigContainer> {

    /**
     * Width of the label column, passed to COLUMNS along with the container's label, value and
     * button x positions.
     */
    private static final int LABEL_W = 48;
    /** 站点行与话语行的值区宽。 */
    private static final int PICKED_VALUE_W = InfusionConfigContainer.BUTTON_X - InfusionConfigContainer.VALUE_X - 6;
    /**
     * The filter row reuses the station-row width, so all value texts are clipped to the same
     * column.
     */
    private static final int FILTER_VALUE_W = PICKED_VALUE_W;

    // Lang 唯一引用点
    private static final String KEY_TITLE = "gui.maidassemblyline.infusion_config.title";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_ROW_SPEECH = "gui.maidassemblyline.work_schedule.row.speech";
    private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_SPEECH_TALKING = "gui.maidassemblyline.work_schedule.speech.talking";
    private static final String KEY_SPEECH_SILENT = "gui.maidassemblyline.work_schedule.speech.silent";
    private static final String KEY_ROW_SITE = "gui.maidassemblyline.infusion_config.row.site";
    private static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.infusion_config.row.supply";
    private static final String KEY_ROW_FLUID = "gui.maidassemblyline.infusion_config.row.fluid";
    private static final String KEY_ROW_FILTER = "gui.maidassemblyline.infusion_config.row.filter";
    private static final String KEY_UNBIND_SITE = "gui.maidassemblyline.infusion_config.unbind_site";
    private static final String KEY_UNBIND_SUPPLY = "gui.maidassemblyline.infusion_config.unbind_supply";
    private static final String KEY_UNBIND_FLUID = "gui.maidassemblyline.infusion_config.unbind_fluid";
    private static final String KEY_FILTER_ALL = "gui.maidassemblyline.infusion_config.filter_all";
    private static final String KEY_FILTER_HINT = "gui.maidassemblyline.infusion_config.filter_hint";
    private static final String KEY_FILTER_TYPES = "gui.maidassemblyline.haul_config.filter_types";
    private static final String KEY_CLEAR = "gui.maidassemblyline.assembly_config.clear";

    /**
     * All eight buttons are assigned together in initAdditionWidgets, and updateButtons relies on
     * that to check only the first one for null.
     */
    private IconButton unbindAllButton;
    private IconButton siteButton;
    private IconButton supplyButton;
    private IconButton fluidButton;
    private IconButton speechButton;
    private IconButton sitePickButton;
    private IconButton supplyPickButton;
    private IconButton fluidPickButton;

    public InfusionConfigScreen(InfusionConfigContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    /**
     * The site pick browses WORKSTATION entries, while the supply and fluid picks both browse SITE
     * entries. The last int in each button or pickButton call is passed through unchanged.
     * updateButtons runs last, so the flags and the speech icon match the current state instead of
     * the values the buttons were built with.
     */
    protected void initAdditionWidgets() {
        unbindAllButton = button(InfusionConfigContainer.BUTTON_X, InfusionConfigContainer.TITLE_Y, AllIcons.I_CLEAR,
                KEY_UNBIND_MAID, 4);
        siteButton = button(InfusionConfigContainer.BUTTON_X, InfusionConfigContainer.ROW_SITE_Y, AllIcons.I_TRASH,
                KEY_UNBIND_SITE, 1);
        supplyButton = button(InfusionConfigContainer.BUTTON_X, InfusionConfigContainer.ROW_SUPPLY_Y, AllIcons.I_TRASH,
                KEY_UNBIND_SUPPLY, 37);
        fluidButton = button(InfusionConfigContainer.BUTTON_X, InfusionConfigContainer.ROW_FLUID_Y, AllIcons.I_TRASH,
                KEY_UNBIND_FLUID, 38);
        speechButton = button(InfusionConfigContainer.BUTTON_X, InfusionConfigContainer.ROW_SPEECH_Y, AllIcons.I_PAUSE,
                KEY_TOGGLE_SPEECH, 5);
        sitePickButton = pickButton(InfusionConfigContainer.PICK_X, InfusionConfigContainer.ROW_SITE_Y, StationKind.WORKSTATION, 0);
        supplyPickButton = pickButton(InfusionConfigContainer.PICK_X, InfusionConfigContainer.ROW_SUPPLY_Y, StationKind.SITE, 13);
        fluidPickButton = pickButton(InfusionConfigContainer.PICK_X, InfusionConfigContainer.ROW_FLUID_Y, StationKind.SITE, 14);
        m_142416_(unbindAllButton);
        m_142416_(siteButton);
        m_142416_(supplyButton);
        m_142416_(fluidButton);
        m_142416_(speechButton);
        m_142416_(sitePickButton);
        m_142416_(supplyPickButton);
        m_142416_(fluidPickButton);
        updateButtons();
    }

    @Override
    protected void updateButtons() {
        // updateButtons can run before initAdditionWidgets has built the buttons; since all are
        // created together, one null check covers all eight.
        if (unbindAllButton == null) {
            return;
        }
        // Each trash button's f_93623_ follows whether its own binding exists, and unbind-all
        // follows whether any binding exists.
        siteButton.f_93623_ = f_97732_.hasSite();
        supplyButton.f_93623_ = f_97732_.hasSupply();
        fluidButton.f_93623_ = f_97732_.hasFluid();
        unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
        // The icon is the opposite of the current state: a silent maid shows I_PLAY and a talking
        // maid shows I_PAUSE, matching the I_PAUSE the button was built with.
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        // All three pick buttons share one flag, which is true when either the SITE list or the
        // WORKSTATION list in the mirror is non-empty, whichever kind a given button browses.
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty()
                || !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
        sitePickButton.f_93623_ = bookHasEntries;
        supplyPickButton.f_93623_ = bookHasEntries;
        fluidPickButton.f_93623_ = bookHasEntries;
    }

    /**
     * The single-argument form always reads row 0 of the container's bindings.
     */
    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        return f_97732_.bound(kind, 0);
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        return f_97732_.bound(kind, row);
    }

    /**
     * The order matters: the base background comes first, then the station panel, then the
     * filter-slot frame, so each later draw lands on top of the earlier one.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.m_7286_(graphics, partialTick, mouseX, mouseY);
        StationWindow.renderPanel(graphics, f_97735_ + InfusionConfigContainer.PANEL_X,
                f_97736_ + InfusionConfigContainer.PANEL_Y, InfusionConfigContainer.PANEL_W, InfusionConfigContainer.PANEL_H);
        // 过滤槽位衬底
        AllGuiTextures.FROGPORT_SLOT.render(graphics, f_97735_ + InfusionConfigContainer.FILTER_X - 1,
                f_97736_ + InfusionConfigContainer.FILTER_Y - 1);
    }

    /**
     * The three station rows pass their has-binding flag as the set marker. The filter and speech
     * rows always pass true, because each always has a value to show: an empty filter reads as
     * KEY_FILTER_ALL.
     */
    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTitleRow(graphics);
        renderRow(graphics, InfusionConfigContainer.ROW_SITE_Y, KEY_ROW_SITE,
                stationValue(StationKind.WORKSTATION, f_97732_.site()), f_97732_.hasSite(), PICKED_VALUE_W);
        renderRow(graphics, InfusionConfigContainer.ROW_SUPPLY_Y, KEY_ROW_SUPPLY,
                stationValue(StationKind.SITE, f_97732_.supply()), f_97732_.hasSupply(), PICKED_VALUE_W);
        renderRow(graphics, InfusionConfigContainer.ROW_FLUID_Y, KEY_ROW_FLUID,
                stationValue(StationKind.SITE, f_97732_.fluid()), f_97732_.hasFluid(), PICKED_VALUE_W);
        ItemStack filter = f_97732_.filter();
        renderRow(graphics, InfusionConfigContainer.ROW_FILTER_Y, KEY_ROW_FILTER,
                filter.m_41619_() ? Component.m_237115_(KEY_FILTER_ALL) : filter.m_41786_(), true, FILTER_VALUE_W);
        renderRow(graphics, InfusionConfigContainer.ROW_SPEECH_Y, KEY_ROW_SPEECH,
                Component.m_237115_(f_97732_.isSpeechSilent() ? KEY_SPEECH_SILENT : KEY_SPEECH_TALKING), true, PICKED_VALUE_W);
    }

    /**
     * One column layout is shared by the title row and every value row, so labels, values and
     * buttons line up. TITLE_Y is the vertical reference it carries.
     */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
            InfusionConfigContainer.LABEL_X, LABEL_W, InfusionConfigContainer.VALUE_X,
            InfusionConfigContainer.TITLE_Y, InfusionConfigContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics graphics) {
        PanelDraw.titleRow(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, KEY_TITLE, KEY_UNBIND_ALL);
    }

    /**
     * A thin wrapper that fills in the font, the column layout and the screen origin for
     * PanelDraw.row.
     */
    private void renderRow(GuiGraphics graphics, int rowY, String labelKey, Component value,
                           boolean set, int valueWidth) {
        PanelDraw.row(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, rowY, valueWidth, labelKey, value, set);
    }

    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        // f_97734_ is the slot under the cursor and may be null, hence the null check before
        // isMenuSlot.
        Slot hovered = f_97734_;
        // Hovering the filter slot replaces the default tooltip with filter help. Any other slot
        // falls through to super.
        if (hovered != null && isMenuSlot(hovered, InfusionConfigContainer.FILTER_SLOT)) {
            ItemStack filter = f_97732_.filter();
            // An empty filter shows a two-line hint and returns without calling super, so only the
            // hint is drawn.
            if (filter.m_41619_()) {
                graphics.m_280677_(f_96547_, List.<Component>of(Component.m_237115_(KEY_FILTER_HINT),
                        Component.m_237115_(KEY_FILTER_TYPES).m_130940_(ChatFormatting.DARK_GRAY)),
                        Optional.empty(), mouseX, mouseY);
                return;
            }
            // The stack's tooltip lines are copied into a new list because three more lines are
            // appended: a blank separator, the accepted-types note and the clear hint.
            // filter.m_150921_() supplies the optional image part.
            List<Component> lines = new java.util.ArrayList<>(m_280553_(filter));
            lines.add(Component.m_237119_());
            lines.add(Component.m_237115_(KEY_FILTER_TYPES).m_130940_(ChatFormatting.DARK_GRAY));
            lines.add(Component.m_237115_(KEY_CLEAR).m_130940_(ChatFormatting.DARK_GRAY));
            graphics.m_280677_(f_96547_, lines, filter.m_150921_(), mouseX, mouseY);
            return;
        }
        super.m_280072_(graphics, mouseX, mouseY);
    }
}
