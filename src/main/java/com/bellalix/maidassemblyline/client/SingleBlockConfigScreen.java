/*
 * Edits one maid's single-block task settings: the container supplies the bindings and the keep
 * value, and the screen turns them into buttons, rows and a keep text row. initAdditionWidgets
 * builds every widget in one pass, and updateButtons then enables each button from the container's
 * state. The keep row's callback parses its text and sends it to the server. Each tick the row is
 * synced to the container's keep. A resize or close flushes the row first, and keys reach the row
 * before the base screen.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.inventory.SingleBlockConfigContainer;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.SingleBlockEditMessage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The single-block task's configuration window:
 * <ul>
 *   <li>title row with the unbind-all button;</li>
 *   <li>site: the bound workstation, with unbind and pick buttons;</li>
 *   <li>supply and deposit: bound sites, with unbind and pick buttons;</li>
 *   <li>keep: an editable number, with the speech toggle beside it.</li>
 * </ul>
 */
public class SingleBlockConfigScreen extends MaidPanelScreen<SingleBlockConfigContainer> {

    /** Width of the label column. */
    private static final int LABEL_W = 48;
    /** The picked value, clipped before the unbind column with 6px of air
     *  to the right. */
    private static final int PICKED_VALUE_W = SingleBlockConfigContainer.BUTTON_X
            - SingleBlockConfigContainer.VALUE_X - 6;

    /** Digits needed to write 1024: the keep field's length limit. */
    private static final int KEEP_MAX_LENGTH = Integer.toString(1024).length();

    /**
     * These fields stay null until initAdditionWidgets runs, and all are assigned in that one
     * pass, so updateButtons treats a null unbindAllButton as the sign that nothing exists yet.
     */
    private IconButton unbindAllButton;
    private IconButton speechButton;
    private IconButton siteButton;
    private IconButton supplyButton;
    private IconButton depositButton;

    /** Buttons that pick a binding from the known stations. */
    private IconButton sitePickButton;
    private IconButton supplyPickButton;
    private IconButton depositPickButton;
    /**
     * Rebuilt on every init; the text of the row it replaces is carried into the new one.
     */
    private TextRow keepRow;

    public SingleBlockConfigScreen(SingleBlockConfigContainer container, Inventory inventory,
                                   Component title) {
        super(container, inventory, title);
    }

    protected void initAdditionWidgets() {
        // On the first init keepRow is null, so the field starts from the container's keep. On a
        // later init, such as after a resize, the old row's text is reused, so an unsent edit
        // survives the rebuild.
        String keepText = keepRow == null
                ? Integer.toString(f_97732_.keep()) : keepRow.value();
        // The row sits in the value column, one pixel below the keep row's top. Its callback
        // ignores the value it is handed and re-reads the row in sendKeep.
        keepRow = new TextRow(f_96547_, f_97735_ + SingleBlockConfigContainer.VALUE_X,
                f_97736_ + SingleBlockConfigContainer.ROW_KEEP_Y + 1,
                SingleBlockConfigContainer.EDIT_W,
                Component.m_237115_("gui.maidassemblyline.single_block_config.keep_hint"), KEEP_MAX_LENGTH, keepText,
                value -> sendKeep());

        unbindAllButton = button(SingleBlockConfigContainer.BUTTON_X,
                SingleBlockConfigContainer.TITLE_Y, AllIcons.I_CLEAR,
                "gui.maidassemblyline.work_schedule.unbind_maid", 4);
        siteButton = button(SingleBlockConfigContainer.BUTTON_X,
                SingleBlockConfigContainer.ROW_SITE_Y, AllIcons.I_TRASH,
                "gui.maidassemblyline.single_block_config.unbind_site", 1);
        supplyButton = button(SingleBlockConfigContainer.BUTTON_X,
                SingleBlockConfigContainer.ROW_SUPPLY_Y, AllIcons.I_TRASH,
                "gui.maidassemblyline.single_block_config.unbind_supply", 41);
        depositButton = button(SingleBlockConfigContainer.BUTTON_X,
                SingleBlockConfigContainer.ROW_DEPOSIT_Y, AllIcons.I_TRASH,
                "gui.maidassemblyline.single_block_config.unbind_deposit", 42);
        speechButton = button(SingleBlockConfigContainer.BUTTON_X,
                SingleBlockConfigContainer.ROW_KEEP_Y, AllIcons.I_PAUSE,
                "gui.maidassemblyline.work_schedule.toggle_speech", 5);
        // The kind tells the picker which stations the row expects.
        sitePickButton = pickButton(SingleBlockConfigContainer.PICK_X,
                SingleBlockConfigContainer.ROW_SITE_Y, StationKind.WORKSTATION, 0);
        supplyPickButton = pickButton(SingleBlockConfigContainer.PICK_X,
                SingleBlockConfigContainer.ROW_SUPPLY_Y, StationKind.SITE, 16);
        depositPickButton = pickButton(SingleBlockConfigContainer.PICK_X,
                SingleBlockConfigContainer.ROW_DEPOSIT_Y, StationKind.SITE, 17);
        m_142416_(unbindAllButton);
        m_142416_(speechButton);
        m_142416_(siteButton);
        m_142416_(supplyButton);
        m_142416_(depositButton);
        m_142416_(sitePickButton);
        m_142416_(supplyPickButton);
        m_142416_(depositPickButton);
        // The keep box is registered through a different call than the buttons. It is drawn
        // explicitly by keepRow.render in renderAddition.
        m_7787_(keepRow.box());
        // Called last, once every button exists, so the null guard in updateButtons lets the
        // refresh through.
        updateButtons();
    }

    @Override
    protected void updateButtons() {
        // Reached before the first init, when no button has been built yet.
        if (unbindAllButton == null) {
            return;
        }
        // Each unbind button can be pressed only while its binding is set, and unbind-all only
        // while at least one is.
        siteButton.f_93623_ = f_97732_.hasSite();
        supplyButton.f_93623_ = f_97732_.hasSupply();
        depositButton.f_93623_ = f_97732_.hasDeposit();
        unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
        // The icon advertises the action.
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        // Pick buttons are active only while any station is known.
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty()
                || !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
        // One known station of either kind enables all three pick buttons, whichever kind each row
        // expects.
        sitePickButton.f_93623_ = bookHasEntries;
        supplyPickButton.f_93623_ = bookHasEntries;
        depositPickButton.f_93623_ = bookHasEntries;
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        // The one-argument form always reads row 0.
        return f_97732_.bound(kind, 0);
    }

    @Override
    protected List<BoundSpot> boundOf(
            StationKind kind, int row) {
        return f_97732_.bound(kind, row);
    }

    private void sendKeep() {
        // The callback may fire before the field is assigned, while the row is still being built,
        // so a null row just sends nothing.
        if (keepRow == null) {
            return;
        }
        try {
            // The text is trimmed first, so " 12 " parses as 12. Empty or non-numeric text throws
            // and is dropped. No range is checked here; only the four-character field limit bounds
            // the input.
            int keep = Integer.parseInt(keepRow.value().trim());
            // The message pairs the container's f_38840_ with the parsed keep.
            AssemblyNetwork.CHANNEL.sendToServer(
                    new SingleBlockEditMessage(f_97732_.f_38840_, keep));
        } catch (NumberFormatException notANumber) {
            // Not a number yet: nothing to send.
        }
    }

    /**
     * Flushes the keep row before the screen is resized or closed.
     */
    private void commitRow() {
        if (keepRow == null) {
            return;
        }
        keepRow.commitNow();
    }

    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        // Commit before super, while the current row still holds the typed text that the rebuild
        // would otherwise replace.
        commitRow();
        super.m_6574_(minecraft, width, height);
    }

    @Override
    public void m_7379_() {
        // Flushed first, while the row and its value still exist.
        commitRow();
        super.m_7379_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The keep row gets the first chance at every key.
        if (keepRow != null && keepRow.keyPressed(keyCode, scanCode, modifiers)) {
            // A key the row handles is not passed on to the base screen.
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    protected void tickAdditionWidgets() {
        if (keepRow == null) {
            return;
        }
        keepRow.tick();
        // The container's keep goes to the row every tick; what the row does with it while an edit
        // is pending is decided inside TextRow.
        keepRow.sync(Integer.toString(f_97732_.keep()));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The base background is drawn first, so the panel lies on top of it.
        super.m_7286_(graphics, partialTick, mouseX, mouseY);
        StationWindow.renderPanel(graphics, f_97735_ + SingleBlockConfigContainer.PANEL_X,
                f_97736_ + SingleBlockConfigContainer.PANEL_Y,
                SingleBlockConfigContainer.PANEL_W, SingleBlockConfigContainer.PANEL_H);
    }

    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Site shows WORKSTATION entries and supply and deposit show SITE entries, the same kinds
        // the pick buttons pass.
        renderTitleRow(graphics);
        // Picked names are clipped before the unbind column.
        renderRow(graphics, SingleBlockConfigContainer.ROW_SITE_Y,
                "gui.maidassemblyline.single_block_config.row.site",
                stationValue(StationKind.WORKSTATION, f_97732_.site()),
                f_97732_.hasSite(), PICKED_VALUE_W);
        renderRow(graphics, SingleBlockConfigContainer.ROW_SUPPLY_Y,
                "gui.maidassemblyline.single_block_config.row.supply",
                stationValue(StationKind.SITE, f_97732_.supply()),
                f_97732_.hasSupply(), PICKED_VALUE_W);
        renderRow(graphics, SingleBlockConfigContainer.ROW_DEPOSIT_Y,
                "gui.maidassemblyline.single_block_config.row.deposit",
                stationValue(StationKind.SITE, f_97732_.deposit()),
                f_97732_.hasDeposit(), PICKED_VALUE_W);
        // Only the label is drawn for keep; its value is the text row drawn below.
        renderLabel(graphics, SingleBlockConfigContainer.ROW_KEEP_Y,
                "gui.maidassemblyline.single_block_config.row.keep");

        // Drawn last, over the labels. It relies on initAdditionWidgets having set keepRow before
        // the first render.
        keepRow.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * One column layout serves the title row, the three binding rows and the keep label, so every
     * row lines up.
     */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
            SingleBlockConfigContainer.LABEL_X, LABEL_W,
            SingleBlockConfigContainer.VALUE_X, SingleBlockConfigContainer.TITLE_Y,
            SingleBlockConfigContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics graphics) {
        PanelDraw.titleRow(graphics, f_96547_, COLUMNS, f_97735_, f_97736_,
                "gui.maidassemblyline.single_block_config.title",
                "gui.maidassemblyline.work_schedule.unbind_all");
    }

    /** A label and its value on the panel grid. */
    private void renderRow(GuiGraphics graphics, int rowY, String labelKey, Component value,
                           boolean set, int valueWidth) {
        PanelDraw.row(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, rowY, valueWidth,
                labelKey, value, set);
    }

    /** The keep threshold's label alone: its value is the live
     *  {@link TextRow}. */
    private void renderLabel(GuiGraphics graphics, int rowY, String labelKey) {
        // The label goes 5 pixels below the row's top, clipped to the label column's width.
        PanelDraw.clipped(graphics, f_96547_, Component.m_237115_(labelKey),
                f_97735_ + COLUMNS.labelX(), f_97736_ + rowY + 5,
                13222582, COLUMNS.labelW());
    }

}
