/*
 * Builds and draws the mortar config panel on top of MaidPanelScreen. initAdditionWidgets creates
 * nine icon buttons, and updateButtons keeps their active flags and icons in step with the
 * container (f_97732_). renderAddition then draws a title row and the post, supply, deposit,
 * filter and speech rows through PanelDraw, using one shared column layout. Row values are read
 * from the container on each frame rather than cached, so they follow the container as it changes.
 * The background adds a station panel and a frame around the filter slot, and hovering that slot
 * swaps the normal tooltip for filter-specific lines.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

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
 * Frame of the shared mortar config window.
 *
 * <p>Post, supply and deposit station rows, a filter row with its
 * deposit-each toggle, and a speech row. Subclasses supply only the title key.
 */
abstract class MortarConfigScreenBase<C extends AbstractMortarConfigContainer> extends MaidPanelScreen<C> {
    /** Width of a row's value text, ending before the row's button. */
    private static final int PICKED_VALUE_W = AbstractMortarConfigContainer.BUTTON_X - AbstractMortarConfigContainer.VALUE_X - 6;
    /** The filter value uses the same width as the station rows. */
    private static final int FILTER_VALUE_W = PICKED_VALUE_W;

    /**
     * Keys from the work-schedule, haul and assembly windows are reused here for the unbind-all,
     * speech, filter-type and clear texts.
     */
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_ROW_SPEECH = "gui.maidassemblyline.work_schedule.row.speech";
    private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_SPEECH_TALKING = "gui.maidassemblyline.work_schedule.speech.talking";
    private static final String KEY_SPEECH_SILENT = "gui.maidassemblyline.work_schedule.speech.silent";

    /**
     * The row label keys are protected so subclasses can reach them, while the button and value
     * keys stay private to this frame.
     */
    protected static final String KEY_ROW_POST = "gui.maidassemblyline.mortar_config.row.post";
    protected static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.mortar_config.row.supply";
    protected static final String KEY_ROW_DEPOSIT = "gui.maidassemblyline.mortar_config.row.deposit";
    protected static final String KEY_ROW_FILTER = "gui.maidassemblyline.mortar_config.row.filter";
    private static final String KEY_UNBIND_POST = "gui.maidassemblyline.mortar_config.unbind_post";
    private static final String KEY_UNBIND_SUPPLY = "gui.maidassemblyline.mortar_config.unbind_supply";
    private static final String KEY_UNBIND_DEPOSIT = "gui.maidassemblyline.mortar_config.unbind_deposit";
    private static final String KEY_FILTER_ALL = "gui.maidassemblyline.mortar_config.filter_all";
    private static final String KEY_FILTER_HINT = "gui.maidassemblyline.mortar_config.filter_hint";
    private static final String KEY_TOGGLE_DEPOSIT = "gui.maidassemblyline.mortar_config.toggle_deposit";

    private static final String KEY_FILTER_TYPES = "gui.maidassemblyline.haul_config.filter_types";
    private static final String KEY_CLEAR = "gui.maidassemblyline.assembly_config.clear";


    /**
     * All nine buttons stay null until initAdditionWidgets assigns them together, which is why
     * updateButtons tests only unbindAllButton before touching the rest.
     */
    private IconButton unbindAllButton;
    private IconButton postButton;
    private IconButton supplyButton;
    private IconButton depositButton;
    private IconButton speechButton;
    private IconButton depositEachButton;
    private IconButton postPickButton;
    private IconButton supplyPickButton;
    private IconButton depositPickButton;


    protected MortarConfigScreenBase(C container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    /** Translation key of the panel title — the only per-window piece of the frame. */
    protected abstract String titleKey();

    /**
     * The unbind and speech buttons sit in the button column of their rows, and the deposit-each
     * toggle sits in the pick column of the filter row. Each pick button is built with a station
     * kind, STANDBY for post and SITE for supply and deposit, and with the container's current
     * pick for that row. Each button is added to the screen so it is drawn and receives clicks.
     */
    protected void initAdditionWidgets() {
        unbindAllButton = button(AbstractMortarConfigContainer.BUTTON_X, AbstractMortarConfigContainer.TITLE_Y, AllIcons.I_CLEAR, KEY_UNBIND_MAID, 4);
        postButton = button(AbstractMortarConfigContainer.BUTTON_X, AbstractMortarConfigContainer.ROW_POST_Y, AllIcons.I_TRASH, KEY_UNBIND_POST, 7);
        supplyButton = button(AbstractMortarConfigContainer.BUTTON_X, AbstractMortarConfigContainer.ROW_SUPPLY_Y, AllIcons.I_TRASH, KEY_UNBIND_SUPPLY, 33);
        depositButton = button(AbstractMortarConfigContainer.BUTTON_X, AbstractMortarConfigContainer.ROW_DEPOSIT_Y, AllIcons.I_TRASH, KEY_UNBIND_DEPOSIT, 34);
        speechButton = button(AbstractMortarConfigContainer.BUTTON_X, AbstractMortarConfigContainer.ROW_SPEECH_Y, AllIcons.I_PAUSE, KEY_TOGGLE_SPEECH, 5);
        depositEachButton = button(AbstractMortarConfigContainer.PICK_X, AbstractMortarConfigContainer.ROW_FILTER_Y, AllIcons.I_PAUSE, KEY_TOGGLE_DEPOSIT, 40);
        postPickButton = pickButton(AbstractMortarConfigContainer.PICK_X, AbstractMortarConfigContainer.ROW_POST_Y, StationKind.STANDBY, f_97732_.pickPost());
        supplyPickButton = pickButton(AbstractMortarConfigContainer.PICK_X, AbstractMortarConfigContainer.ROW_SUPPLY_Y, StationKind.SITE, f_97732_.pickSupply());
        depositPickButton = pickButton(AbstractMortarConfigContainer.PICK_X, AbstractMortarConfigContainer.ROW_DEPOSIT_Y, StationKind.SITE, f_97732_.pickDeposit());
        m_142416_(unbindAllButton);
        m_142416_(postButton);
        m_142416_(supplyButton);
        m_142416_(depositButton);
        m_142416_(speechButton);
        m_142416_(depositEachButton);
        m_142416_(postPickButton);
        m_142416_(supplyPickButton);
        m_142416_(depositPickButton);
        // This runs once right after creation so the buttons show the container's state on the
        // first frame.
        updateButtons();
    }

    @Override
    protected void updateButtons() {
        // Returns early while the widgets have not been created yet, because every line below
        // dereferences a button field.
        if (unbindAllButton == null) {
            return;
        }
        // An unbind button is clickable only while its binding exists; unbind-all needs at least
        // one binding.
        postButton.f_93623_ = f_97732_.hasPost();
        supplyButton.f_93623_ = f_97732_.hasSupply();
        depositButton.f_93623_ = f_97732_.hasDeposit();
        unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
        // The icon shows the action a click would take: a silent maid shows play, a talking one
        // shows pause. In the same way, deposit-each set to true shows pause.
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        depositEachButton.setIcon(f_97732_.depositEach() ? AllIcons.I_PAUSE : AllIcons.I_PLAY);
        // All three pick buttons share one condition. They are enabled when StationMirror holds at
        // least one SITE or STANDBY entry, whichever kind the row itself picks from.
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty()
                || !StationMirror.entries(StationKind.STANDBY).isEmpty();
        postPickButton.f_93623_ = bookHasEntries;
        supplyPickButton.f_93623_ = bookHasEntries;
        depositPickButton.f_93623_ = bookHasEntries;
    }

    /**
     * This single-argument form hands the container the post row's pick as the row, whatever kind
     * is asked for.
     */
    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        return f_97732_.bound(kind, f_97732_.pickPost());
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        return f_97732_.bound(kind, row);
    }

    /**
     * The parent background is drawn first, then the station panel at the container's panel
     * rectangle, offset by the screen's left and top.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.m_7286_(graphics, partialTick, mouseX, mouseY);
        StationWindow.renderPanel(graphics, f_97735_ + AbstractMortarConfigContainer.PANEL_X, f_97736_ + AbstractMortarConfigContainer.PANEL_Y, AbstractMortarConfigContainer.PANEL_W, AbstractMortarConfigContainer.PANEL_H);
        // The slot frame is drawn one pixel up and left of the filter slot position, so the frame
        // surrounds the slot's item area.
        AllGuiTextures.FROGPORT_SLOT.render(graphics, f_97735_ + AbstractMortarConfigContainer.FILTER_X - 1, f_97736_ + AbstractMortarConfigContainer.FILTER_Y - 1);
    }

    /**
     * Rows are drawn top to bottom in the same order as their Y constants. The three station rows
     * pass their has*() flag as the set state, while the filter and speech rows always pass true
     * because they always hold a value.
     */
    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTitleRow(graphics);
        renderRow(graphics, AbstractMortarConfigContainer.ROW_POST_Y, KEY_ROW_POST,
                stationValue(StationKind.STANDBY, f_97732_.post()),
                f_97732_.hasPost(), PICKED_VALUE_W);
        renderRow(graphics, AbstractMortarConfigContainer.ROW_SUPPLY_Y, KEY_ROW_SUPPLY,
                stationValue(StationKind.SITE, f_97732_.supply()),
                f_97732_.hasSupply(), PICKED_VALUE_W);
        renderRow(graphics, AbstractMortarConfigContainer.ROW_DEPOSIT_Y, KEY_ROW_DEPOSIT,
                stationValue(StationKind.SITE, f_97732_.deposit()),
                f_97732_.hasDeposit(), PICKED_VALUE_W);

        // The filter row shows the filter-all text when the stack is empty and the stack's hover
        // name otherwise. For example, a named item shows that name, and no item shows the
        // filter-all text.
        ItemStack filter = f_97732_.filter();
        renderRow(graphics, AbstractMortarConfigContainer.ROW_FILTER_Y, KEY_ROW_FILTER,
                filter.m_41619_() ? Component.m_237115_(KEY_FILTER_ALL) : filter.m_41786_(), true, FILTER_VALUE_W);
        renderRow(graphics, AbstractMortarConfigContainer.ROW_SPEECH_Y, KEY_ROW_SPEECH,
                Component.m_237115_(f_97732_.isSpeechSilent() ? KEY_SPEECH_SILENT : KEY_SPEECH_TALKING), true, PICKED_VALUE_W);
    }


    /** Column geometry shared by every row of the panel. */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
            AbstractMortarConfigContainer.LABEL_X, 48, AbstractMortarConfigContainer.VALUE_X, AbstractMortarConfigContainer.TITLE_Y, AbstractMortarConfigContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics graphics) {
        // The subclass's titleKey() and the unbind-all key go to PanelDraw together, so the title
        // row can label the unbind-all button placed at TITLE_Y.
        PanelDraw.titleRow(graphics, this.f_96547_, COLUMNS, this.f_97735_, this.f_97736_, titleKey(), KEY_UNBIND_ALL);
    }

    private void renderRow(GuiGraphics graphics, int rowY, String labelKey,
                           Component value, boolean set, int valueWidth) {
        // This is a thin wrapper that adds the font, the shared columns and the screen offsets to
        // every row call.
        PanelDraw.row(graphics, this.f_96547_, COLUMNS, this.f_97735_, this.f_97736_, rowY, valueWidth, labelKey, value, set);
    }

    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        // f_97734_ is the slot under the cursor, or null when the cursor is over no slot.
        Slot hovered = this.f_97734_;
        // The filter slot gets its own tooltip: a hint while empty, otherwise
        // the item's tooltip followed by usage lines.
        if (hovered != null && isMenuSlot(hovered, AbstractMortarConfigContainer.FILTER_SLOT)) {
            // The filter is read from the container rather than from the hovered slot's item.
            ItemStack filter = f_97732_.filter();
            // An empty filter has no item tooltip, so the hint and the accepted types are shown as
            // two lines instead.
            if (filter.m_41619_()) {
                graphics.m_280677_(this.f_96547_,
                        List.<Component>of(Component.m_237115_(KEY_FILTER_HINT),
                                Component.m_237115_(KEY_FILTER_TYPES).m_130940_(ChatFormatting.DARK_GRAY)),
                        Optional.empty(), mouseX, mouseY);
                return;
            }
            // The item's own tooltip lines are copied into an ArrayList so the blank line and
            // usage lines can be appended after them.
            List<Component> lines = new ArrayList<>(this.m_280553_(filter));
            lines.add(Component.m_237119_());
            lines.add(Component.m_237115_(KEY_FILTER_TYPES).m_130940_(ChatFormatting.DARK_GRAY));
            lines.add(Component.m_237115_(KEY_CLEAR).m_130940_(ChatFormatting.DARK_GRAY));
            // The stack's tooltip image is passed along so an item that has one still shows it
            // beneath the text lines.
            graphics.m_280677_(this.f_96547_, lines, filter.m_150921_(), mouseX, mouseY);
            return;
        }
        // Any other slot, or no slot, falls back to the parent's tooltip.
        super.m_280072_(graphics, mouseX, mouseY);
    }
}
