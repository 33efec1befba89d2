package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.inventory.AssemblyTaskConfigContainer;
import com.bellalix.maidassemblyline.inventory.MaidDossierContainer;
import com.bellalix.maidassemblyline.item.ItemMaidDossier;
import com.bellalix.maidassemblyline.item.MaidRoster;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.PackEditMessage;
import com.bellalix.maidassemblyline.network.ToolActionMessage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The maid dossier - one shared panel showing a maid's bindings and settings for the page of her job,
 * plus the speech toggle.
 *
 * <p>The data comes from the {@link MaidRoster} entry of the maid, found through the dossier the player
 * holds; every editing button or text field sends its change to the server.
 */
public class MaidDossierScreen extends AbstractSimiContainerScreen<MaidDossierContainer> {

    /**
     * Horizontal layout shared by all pages: the label column spans {@code 8..56}, the value field
     * {@code 64..BUTTON_X-6}.
     */
    private static final int LABEL_X = 8;
    private static final int LABEL_W = 48;
    private static final int VALUE_X = 64;
    /**
     * The value column ends 6px left of the button column. NARROW_VALUE_W below ends 6px left of
     * the picker column instead.
     */
    private static final int VALUE_W = MaidDossierContainer.BUTTON_X - VALUE_X - 6;
    /** Value width next to the picker icons: up to the pick button with a 6px gap. */
    private static final int NARROW_VALUE_W = MaidDossierContainer.PICK_X - VALUE_X - 6;
    /** Edit fields alone: up to the picker slot. */
    private static final int EDIT_W = MaidDossierContainer.PICK_X + 18 - VALUE_X;

    /** The longest min-stock string, for the {@link TextRow} cap. */
    private static final int MIN_MAX_LENGTH = Integer.toString(576).length();

    private static final String KEY_ROW_STATION = "gui.maidassemblyline.work_schedule.row.station";
    private static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.work_schedule.row.supply";
    private static final String KEY_ROW_RECIPE = "gui.maidassemblyline.work_schedule.row.recipe";
    private static final String KEY_ROW_STEP = "gui.maidassemblyline.work_schedule.row.step";
    private static final String KEY_UNBIND_STATION = "gui.maidassemblyline.work_schedule.unbind_station";
    private static final String KEY_UNBIND_SUPPLY = "gui.maidassemblyline.work_schedule.unbind_supply";
    private static final String KEY_UNBIND_RECIPE = "gui.maidassemblyline.work_schedule.unbind_recipe";
    private static final String KEY_PICK_STEP = "gui.maidassemblyline.work_schedule.pick_step";
    private static final String KEY_ROW_PICKUP = "gui.maidassemblyline.haul_config.row.pickup";
    private static final String KEY_ROW_FILTER = "gui.maidassemblyline.haul_config.row.filter";
    private static final String KEY_ROW_STANDBY = "gui.maidassemblyline.haul_config.row.standby";
    private static final String KEY_ROW_STORE = "gui.maidassemblyline.haul_config.row.store";
    private static final String KEY_FILTER_ALL = "gui.maidassemblyline.haul_config.filter_all";
    private static final String KEY_FILTER_HINT = "gui.maidassemblyline.haul_config.filter_hint";
    private static final String KEY_FILTER_ALL_PACKAGE = "gui.maidassemblyline.haul_config.filter_all_packages";
    private static final String KEY_FILTER_HINT_PACKAGE = "gui.maidassemblyline.haul_config.filter_hint_packages";
    private static final String KEY_FILTER_TYPES = "gui.maidassemblyline.haul_config.filter_types";
    private static final String KEY_UNBIND_PICKUP = "gui.maidassemblyline.haul_config.unbind_pickup";
    private static final String KEY_UNBIND_STANDBY = "gui.maidassemblyline.haul_config.unbind_standby";
    private static final String KEY_UNBIND_STORE = "gui.maidassemblyline.haul_config.unbind_store";
    private static final String KEY_TOGGLE_PACKAGE = "gui.maidassemblyline.haul_config.toggle_package";
    private static final String KEY_ROW_SITE = "gui.maidassemblyline.pack_config.row.site";
    private static final String KEY_ROW_DROP = "gui.maidassemblyline.pack_config.row.drop";
    private static final String KEY_ROW_MIN = "gui.maidassemblyline.pack_config.row.min_stock";
    private static final String KEY_ROW_ADDR = "gui.maidassemblyline.pack_config.row.address";
    private static final String KEY_UNBIND_DROP = "gui.maidassemblyline.pack_config.unbind_drop";
    private static final String KEY_MIN_HINT = "gui.maidassemblyline.pack_config.min_stock_hint";
    private static final String KEY_ADDR_HINT = "gui.maidassemblyline.pack_config.address_hint";
    private static final String KEY_ROW_REPACK_SITE = "gui.maidassemblyline.repack_config.row.site";
    private static final String KEY_ROW_REPACK_DROP = "gui.maidassemblyline.repack_config.row.drop";
    private static final String KEY_ROW_REPACK_MODE = "gui.maidassemblyline.repack_config.row.mode";
    private static final String KEY_ROW_REPACK_EMPTY = "gui.maidassemblyline.repack_config.row.empty";
    private static final String KEY_UNBIND_REPACK_DROP = "gui.maidassemblyline.repack_config.unbind_drop";
    private static final String KEY_REPACK_EMPTY_CLEAR = "gui.maidassemblyline.repack_config.empty.clear";
    private static final String KEY_REPACK_EMPTY_KEEP = "gui.maidassemblyline.repack_config.empty.keep";
    private static final String KEY_ROW_SPEECH = "gui.maidassemblyline.work_schedule.row.speech";
    private static final String KEY_SPEECH_TALKING = "gui.maidassemblyline.work_schedule.speech.talking";
    private static final String KEY_SPEECH_SILENT = "gui.maidassemblyline.work_schedule.speech.silent";
    private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_PIN = "gui.maidassemblyline.work_schedule.pin";
    private static final String KEY_STEP_DIRECT = "gui.maidassemblyline.assembly_config.step_direct";
    private static final String KEY_CLEAR = "gui.maidassemblyline.assembly_config.clear";
    private static final String KEY_COUNT = "gui.maidassemblyline.work_schedule.station_count";

    private static final String KEY_READ_ONLY = "gui.maidassemblyline.dossier.read_only";

    // --- assembly page ---
    private IconButton stationButton;
    private IconButton supplyButton;
    private IconButton recipeButton;
    private IconButton stationPickButton;
    private IconButton supplyPickButton;
    private IconButton stepPickButton;
    // --- haul page ---
    private IconButton pickupButton;
    private IconButton standbyButton;
    private IconButton storeButton;
    private IconButton packageButton;
    private IconButton pickupPickButton;
    private IconButton standbyPickButton;
    private IconButton storePickButton;
    // --- packing page ---
    /** "source": the store ring on row 1. */
    private IconButton sourceButton;
    private IconButton sourcePickButton;
    private IconButton dropButton;
    private IconButton dropPickButton;
    private TextRow minStockRow;
    private TextRow addressRow;
    private TextRows rows;
    // --- repacking page ---
    private IconButton repackDropButton;
    private IconButton repackDropPickButton;
    private IconButton repackModeButton;
    private IconButton repackCleanButton;
    // --- all pages ---
    private IconButton speechButton;

    /** The maid's roster snapshot, refreshed on every tick and frame. */
    @Nullable
    private MaidRoster.Snapshot snapshot;
    /**
     * This is "" until refresh finds a roster entry.
     */
    private String herName = "";

    public MaidDossierScreen(MaidDossierContainer container, Inventory playerInv, Component title) {
        super(container, playerInv, title);
    }

    @Override
    protected void m_7856_() {
        // The window size is set before the parent's m_7856_ runs, because every widget below is
        // placed relative to f_97735_ and f_97736_.
        setWindowSize(MaidDossierContainer.PANEL_W,
                MaidDossierContainer.INV_Y + AllGuiTextures.PLAYER_INVENTORY.getHeight());
        super.m_7856_();
        // The page is fixed by the container, so only one page's fields are ever assigned. The
        // others stay null, and the code that works on all pages null-checks them.
        switch (f_97732_.page()) {
            case PACK -> initPacking();
            case REPACK -> initRepacking();
            case HAUL -> initHauling();
            case ASSEMBLY -> initAssembly();
        }
        // The speech toggle sits on row 5 with action 5 on every page, so it is built outside the
        // page switch.
        speechButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_5_Y, AllIcons.I_PAUSE,
                KEY_TOGGLE_SPEECH, 5);
        addRenderableWidgets(speechButton);
        // This runs after every page widget and the speech button exist, so the first frame
        // already shows the right enabled states.
        updateButtons();
    }

    private void initAssembly() {
        stationPickButton = pickButton(MaidDossierContainer.ROW_1_Y, StationKind.WORKSTATION);
        supplyPickButton = pickButton(MaidDossierContainer.ROW_2_Y, StationKind.SITE);

        stationButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_1_Y, AllIcons.I_TRASH,
                KEY_UNBIND_STATION, 1);
        supplyButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_2_Y, AllIcons.I_TRASH,
                KEY_UNBIND_SUPPLY, 2);
        recipeButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_3_Y, AllIcons.I_TRASH,
                KEY_UNBIND_RECIPE, 3);

        stepPickButton = stepPickButton();

        addRenderableWidgets(stationButton, supplyButton, recipeButton,
                stationPickButton, supplyPickButton, stepPickButton);
    }

    private void initHauling() {
        pickupPickButton = pickButton(MaidDossierContainer.ROW_1_Y, StationKind.SITE);
        standbyPickButton = pickButton(MaidDossierContainer.ROW_3_Y, StationKind.STANDBY);
        storePickButton = pickButton(MaidDossierContainer.ROW_4_Y, StationKind.SITE, 1);

        pickupButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_1_Y, AllIcons.I_TRASH,
                KEY_UNBIND_PICKUP, 6);
        standbyButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_3_Y, AllIcons.I_TRASH,
                KEY_UNBIND_STANDBY, 7);
        storeButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_4_Y, AllIcons.I_TRASH,
                KEY_UNBIND_STORE, 8);
        packageButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_2_Y, AllIcons.I_TOOLBOX,
                KEY_TOGGLE_PACKAGE, 10);

        addRenderableWidgets(pickupButton, standbyButton, storeButton, packageButton,
                pickupPickButton, standbyPickButton, storePickButton);
    }

    /**
     * The packing page. The edit fields are rebuilt on every {@code init} and keep their current text
     * across a resize; each change is sent to the server.
     */
    private void initPacking() {
        // This also fills the snapshot for the first build of the fields.
        MaidRoster.Snapshot data = refresh();
        // a recreated field does not keep the former text on its own - without this every resize
        // would show the maid's count again
        String min = minStockRow != null ? minStockRow.value()
                : (data == null ? "" : Integer.toString(data.minStock()));
        // minStockRow and addressRow are always assigned together, so the one null check tells a
        // rebuild apart from the first build for both fields.
        String addr = minStockRow != null ? addressRow.value() : (data == null ? "" : data.address());

        // Each change in either field sends both values through sendEdit, so every message carries
        // the full pair.
        minStockRow = new TextRow(f_96547_, f_97735_ + VALUE_X, f_97736_ + MaidDossierContainer.ROW_3_Y + 1, EDIT_W,
                Component.m_237115_(KEY_MIN_HINT), MIN_MAX_LENGTH, min, v -> sendEdit());
        addressRow = new TextRow(f_96547_, f_97735_ + VALUE_X, f_97736_ + MaidDossierContainer.ROW_4_Y + 1, EDIT_W,
                Component.m_237115_(KEY_ADDR_HINT), 128, addr, v -> sendEdit());

        sourcePickButton = pickButton(MaidDossierContainer.ROW_1_Y, StationKind.SITE, 1);
        dropPickButton = pickButton(MaidDossierContainer.ROW_2_Y, StationKind.SITE, 0);

        // This sends the same action 8, with the same tooltip, as the hauling page's store button.
        sourceButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_1_Y, AllIcons.I_TRASH,
                KEY_UNBIND_STORE, 8);
        dropButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_2_Y, AllIcons.I_TRASH,
                KEY_UNBIND_DROP, 9);

        addRenderableWidgets(sourceButton, dropButton, sourcePickButton, dropPickButton);
        // The boxes are registered for input only. They are drawn by rows.render from
        // renderPackingRows.
        m_7787_(minStockRow.box());
        m_7787_(addressRow.box());
        // rows is non-null only on the packing page. Key handling and commitFields rely on that to
        // do nothing elsewhere.
        rows = new TextRows(minStockRow, addressRow);
    }

    /**
     * The repacking page: the drop row with its picker and unbind button, plus the mode cycle and the
     * empty-package toggle.
     */
    private void initRepacking() {
        // The drop uses action 9 and picker row 0, like the packing page's drop.
        repackDropPickButton = pickButton(MaidDossierContainer.ROW_2_Y, StationKind.SITE, 0);
        repackDropButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_2_Y, AllIcons.I_TRASH,
                KEY_UNBIND_REPACK_DROP, 9);
        // The mode cycle and the empty toggle have no tooltip. Their state is shown on their own
        // rows.
        repackModeButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_3_Y, AllIcons.I_REFRESH,
                11);
        repackCleanButton = button(MaidDossierContainer.BUTTON_X, MaidDossierContainer.ROW_4_Y, AllIcons.I_DISABLE,
                12);
        addRenderableWidgets(repackDropButton, repackModeButton, repackCleanButton, repackDropPickButton);
    }

    private IconButton button(int relX, int relY, ScreenElement icon, int action) {
        IconButton b = new IconButton(f_97735_ + relX, f_97736_ + relY, icon);
        // The action goes out with the menu's f_38840_ alongside the action id.
        b.withCallback(() -> AssemblyNetwork.CHANNEL.sendToServer(new ToolActionMessage(f_97732_.f_38840_, action)));
        return b;
    }

    private IconButton button(int relX, int relY, ScreenElement icon, String tooltip, int action) {
        IconButton b = new IconButton(f_97735_ + relX, f_97736_ + relY, icon);
        b.setToolTip(Component.m_237115_(tooltip));
        b.withCallback(() -> AssemblyNetwork.CHANNEL.sendToServer(new ToolActionMessage(f_97732_.f_38840_, action)));
        return b;
    }

    /** Row 0 picks the supply (or the drop), row 1 the store ring. */
    private IconButton pickButton(int relY, StationKind kind) {
        return pickButton(relY, kind, 0);
    }

    /**
     * row is handed to both the picker and boundOf. 1 selects the store ring; 0 selects the supply
     * or drop.
     */
    private IconButton pickButton(int relY, StationKind kind, int row) {
        IconButton b = new IconButton(f_97735_ + MaidDossierContainer.PICK_X, f_97736_ + relY, AllIcons.I_VIEW_SCHEDULE);
        b.setToolTip(Component.m_237115_(kind.pickTooltipKey()));
        // The supplier refreshes the snapshot before reading the bindings, so the picker sees what
        // is bound now, not what was bound when this button was built.
        b.withCallback(() -> f_96541_.m_91152_(new StationPickerScreen(kind, this,
                f_97732_.f_38840_, () -> {
                    refresh();
                    return boundOf(kind, row);
                }, f_97732_.live(), row)));
        return b;
    }

    /** Opens the step picker for the pinned recipe. */
    private IconButton stepPickButton() {
        IconButton b = new IconButton(f_97735_ + MaidDossierContainer.PICK_X, f_97736_ + MaidDossierContainer.ROW_4_Y,
                AllIcons.I_VIEW_SCHEDULE);
        b.setToolTip(Component.m_237115_(KEY_PICK_STEP));
        b.withCallback(this::openStepPicker);
        return b;
    }

    private void openStepPicker() {
        MaidRoster.Snapshot data = snapshot;
        // Without an entry or a pinned recipe, the click does nothing.
        if (data == null || data.pin() == null) return;
        f_96541_.m_91152_(new StepPickerScreen(data.pin(), this, f_97732_.f_38840_));
    }

    /**
     * Enables the buttons only when there is something to act on. They gate against the live roster
     * entry; a read-only dossier disables them all.
     */
    private void updateButtons() {
        // speechButton is assigned last in m_7856_, after the page's own widgets, so a non-null
        // speechButton means this page's buttons all exist. Before that, this returns without
        // touching them.
        if (speechButton == null) return;
        MaidRoster.Snapshot data = refresh();
        // editable is true only when data is non-null, so every "editable && data.x()" below reads
        // data safely. A check not led by editable has to test data for null itself.
        boolean editable = f_97732_.live() && data != null;
        switch (f_97732_.page()) {
            case PACK -> {
                // The pickers open only when the mirror knows at least one site to choose from.
                boolean freeBook = editable && !StationMirror.entries(StationKind.SITE).isEmpty();
                sourceButton.f_93623_ = editable && data.storeCount() > 0;
                dropButton.f_93623_ = editable && data.drop() != null;
                sourcePickButton.f_93623_ = freeBook;
                dropPickButton.f_93623_ = freeBook;
                rows.setEditable(editable);
            }
            case REPACK -> {
                repackDropButton.f_93623_ = editable && data.repackDrop() != null;
                repackDropPickButton.f_93623_ =
                        editable && !StationMirror.entries(StationKind.SITE).isEmpty();
                // the cycle always has a stop, the lever always has a state - neither gates
                repackModeButton.f_93623_ = editable;
                // data is tested directly here because the icon is set even when the page is not
                // editable.
                repackCleanButton.setIcon(data != null && data.repackCleanEmpty()
                        ? AllIcons.I_DISABLE : AllIcons.I_TRASH);
                repackCleanButton.f_93623_ = editable;
            }
            case HAUL -> {
                pickupButton.f_93623_ = editable && data.supplyCount() > 0;
                standbyButton.f_93623_ = editable && data.standby() != null;
                storeButton.f_93623_ = editable && data.storeCount() > 0;
                pickupPickButton.f_93623_ = editable
                        && !StationMirror.entries(StationKind.SITE).isEmpty();
                standbyPickButton.f_93623_ =
                        editable && !StationMirror.entries(StationKind.STANDBY).isEmpty();
                storePickButton.f_93623_ = editable
                        && !StationMirror.entries(StationKind.SITE).isEmpty();
                // the icon shows the current mode
                packageButton.setIcon(data != null && data.packageHauling()
                        ? AllIcons.I_FILL : AllIcons.I_TOOLBOX);
                packageButton.f_93623_ = editable;
            }
            case ASSEMBLY -> {
                stationButton.f_93623_ = editable && data.station() != null;
                supplyButton.f_93623_ = editable && data.supplyCount() > 0;
                // This gates on the ghost slot rather than the snapshot, because the recipe button
                // clears what the slot shows.
                recipeButton.f_93623_ = editable && !f_97732_.ghost().m_41619_();

                // nothing to open = nothing to pick
                stationPickButton.f_93623_ = editable && !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
                supplyPickButton.f_93623_ = editable && !StationMirror.entries(StationKind.SITE).isEmpty();
                // The step picker needs at least one step position. stepPositions is reached only
                // with non-null data, through the short-circuit.
                stepPickButton.f_93623_ = editable && stepPositions(data) > 0;
            }
        }

        // whichever job is running, the tab sits on the last row
        // always enabled (except read-only): the icon shows the current state
        speechButton.setIcon(data != null && data.silent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        speechButton.f_93623_ = editable;
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // updateButtons refreshes the snapshot first, so tickFields syncs against this tick's
        // roster values.
        updateButtons();
        tickFields();
    }

    /**
     * Ticks the edit fields and syncs them with the roster values, so changes made elsewhere show up.
     */
    private void tickFields() {
        // The fields exist only on the packing page.
        if (minStockRow == null) return;
        minStockRow.tick();
        addressRow.tick();

        MaidRoster.Snapshot data = snapshot;
        // Without a roster entry, the fields keep whatever text they hold.
        if (data == null) return;
        minStockRow.sync(Integer.toString(data.minStock()));
        addressRow.sync(data.address());
    }

    /** Sends the edit fields' current values to the server. */
    private void sendEdit() {
        // Nothing is sent until both fields exist and the maid has a roster entry.
        if (minStockRow == null || addressRow == null || snapshot == null) return;
        AssemblyNetwork.CHANNEL.sendToServer(new PackEditMessage(f_97732_.f_38840_,
                parseMinStock(), addressRow.value()));
    }

    private int parseMinStock() {
        try {
            // Surrounding spaces are ignored. For example, " 32 " sends 32.
            return Integer.parseInt(minStockRow.value().trim());
        } catch (NumberFormatException e) {
            // mid-typing state - keep the stored value instead of snapping on every cleared field
            MaidRoster.Snapshot data = snapshot;
            // Empty or non-numeric text, such as "" or "1a", resends the stored count. The
            // fallback is 64 only if there is no snapshot at all.
            return data == null ? 64 : data.minStock();
        }
    }

    private void commitFields() {
        // Only the packing page has fields to commit.
        if (rows == null) return;
        rows.commitNow();
    }

    /**
     * The maid's entry from the {@link MaidRoster}, looked up through the held dossier; also caches her
     * name.
     */
    @Nullable
    private MaidRoster.Snapshot refresh() {
        // f_96541_ and its player can be null. Then the snapshot is null and herName is "", which
        // the title row draws as an empty name.
        Player p = f_96541_ == null ? null : f_96541_.f_91074_;
        MaidRoster.Entry entry = p == null ? null : MaidRoster.find(
                ItemMaidDossier.held(p), f_97732_.maidId());
        snapshot = entry == null ? null : entry.snapshot();
        herName = entry == null ? "" : entry.name();
        return snapshot;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        // The snapshot is refreshed every frame, so bindings changed elsewhere show without
        // reopening.
        MaidRoster.Snapshot data = refresh();

        StationWindow.renderPanel(g, x, y, MaidDossierContainer.PANEL_W, MaidDossierContainer.PANEL_H);
        renderPlayerInventory(g, getLeftOfCentered(AllGuiTextures.PLAYER_INVENTORY.getWidth()),
                y + MaidDossierContainer.INV_Y);

        // the ghost slot frame, unless the page has no ghost slot
        if (f_97732_.slotY() != -1000) {
            // The frame is drawn 1px up and left of the slot position so it surrounds the slot.
            AllGuiTextures.FROGPORT_SLOT.render(g, x + MaidDossierContainer.PICK_X - 1, y + f_97732_.slotY() - 1);
        }

        renderTitleRow(g);
        if (data == null) return;   // no roster entry for this maid

        switch (f_97732_.page()) {
            case PACK -> renderPackingRows(g, data, mouseX, mouseY);
            case REPACK -> renderRepackingRows(g, data);
            case HAUL -> renderHaulingRows(g, data);
            case ASSEMBLY -> renderAssemblyRows(g, data);
        }
    }

    /** The one shared row geometry (see {@link PanelDraw.Columns}). */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
            LABEL_X, LABEL_W, VALUE_X, MaidDossierContainer.TITLE_Y, MaidDossierContainer.BUTTON_X);

    /** The title row: the maid's name, with a read-only marker when the dossier is not live. */
    private void renderTitleRow(GuiGraphics g) {
        PanelDraw.titleRow(g, f_96547_, COLUMNS, f_97735_, f_97736_,
                Component.m_237113_(herName), f_97732_.live() ? null : KEY_READ_ONLY);
    }

    private void renderAssemblyRows(GuiGraphics g, MaidRoster.Snapshot data) {
        ItemStack ghost = f_97732_.ghost();

        renderRow(g, MaidDossierContainer.ROW_1_Y, KEY_ROW_STATION,
                stationValue(data, StationKind.WORKSTATION, data.station()), data.station() != null, NARROW_VALUE_W);
        renderRow(g, MaidDossierContainer.ROW_2_Y, KEY_ROW_SUPPLY,
                counted(data, StationKind.SITE, data.supplyLead(), data.supplyCount()), data.supplyCount() > 0,
                NARROW_VALUE_W);
        renderRow(g, MaidDossierContainer.ROW_3_Y, KEY_ROW_RECIPE,
                ghost.m_41786_(), !ghost.m_41619_(), NARROW_VALUE_W);

        int total = stepPositions(data);
        // -2 is tested before total, so its label shows even when the recipe has no step
        // positions.
        int chosen = AssemblyTaskConfigContainer.chosenStep(data.recipe(), total);

        // An empty recipe shows nothing. A recipe without positions shows the direct-step label.
        Component value = ghost.m_41619_() ? Component.m_237119_()
                : chosen == -2 ? AssemblyTaskConfigContainer.stepLabel(-2)
                : total > 0 ? AssemblyTaskConfigContainer.stepLabel(chosen)
                : Component.m_237115_(KEY_STEP_DIRECT);
        // no value while there is no recipe
        renderRow(g, MaidDossierContainer.ROW_4_Y, KEY_ROW_STEP,
                value, !ghost.m_41619_(), NARROW_VALUE_W);
        renderSpeechRow(g, data);
    }

    private void renderHaulingRows(GuiGraphics g, MaidRoster.Snapshot data) {
        renderRow(g, MaidDossierContainer.ROW_1_Y, KEY_ROW_PICKUP,
                counted(data, StationKind.SITE, data.supplyLead(), data.supplyCount()), data.supplyCount() > 0,
                NARROW_VALUE_W);

        ItemStack filter = f_97732_.ghost();
        // the hint follows the live mode: in package mode an empty filter claims nothing but packages
        Component defaultValue = Component.m_237115_(data.packageHauling() ? KEY_FILTER_ALL_PACKAGE : KEY_FILTER_ALL);
        // always enabled - an empty filter claims everything, in package mode only the packages
        renderRow(g, MaidDossierContainer.ROW_2_Y, KEY_ROW_FILTER,
                filter.m_41619_() ? defaultValue : filter.m_41786_(),
                /*active*/ true, NARROW_VALUE_W);

        renderRow(g, MaidDossierContainer.ROW_3_Y, KEY_ROW_STANDBY,
                stationValue(data, StationKind.STANDBY, data.standby()), data.standby() != null, NARROW_VALUE_W);
        renderRow(g, MaidDossierContainer.ROW_4_Y, KEY_ROW_STORE,
                counted(data, StationKind.SITE, data.storeLead(), data.storeCount()), data.storeCount() > 0,
                NARROW_VALUE_W);
        renderSpeechRow(g, data);
    }

    private void renderPackingRows(GuiGraphics g, MaidRoster.Snapshot data, int mouseX, int mouseY) {
        // row 1 is the store ring: the lead row shows the count of the whole source set
        renderRow(g, MaidDossierContainer.ROW_1_Y, KEY_ROW_SITE,
                counted(data, StationKind.SITE, data.storeLead(), data.storeCount()),
                data.storeCount() > 0, NARROW_VALUE_W);
        renderRow(g, MaidDossierContainer.ROW_2_Y, KEY_ROW_DROP,
                stationValue(data, StationKind.SITE, data.drop()), data.drop() != null, NARROW_VALUE_W);

        // the edit rows only draw their label, the value is the text field
        renderRow(g, MaidDossierContainer.ROW_3_Y, KEY_ROW_MIN, Component.m_237119_(), true, EDIT_W);
        renderRow(g, MaidDossierContainer.ROW_4_Y, KEY_ROW_ADDR, Component.m_237119_(), true, EDIT_W);
        renderSpeechRow(g, data);
        // The text fields are drawn last so they sit on top of the rows.
        rows.render(g, mouseX, mouseY, 0f);
    }

    /** The repacking rows: the store ring, the repack drop, the mode and the empty-package state. */
    private void renderRepackingRows(GuiGraphics g, MaidRoster.Snapshot data) {
        // Repacking has no picker on row 1, so the value may run to the full VALUE_W.
        renderRow(g, MaidDossierContainer.ROW_1_Y, KEY_ROW_REPACK_SITE,
                counted(data, StationKind.SITE, data.storeLead(), data.storeCount()), data.storeCount() > 0,
                VALUE_W);
        renderRow(g, MaidDossierContainer.ROW_2_Y, KEY_ROW_REPACK_DROP,
                stationValue(data, StationKind.SITE, data.repackDrop()), data.repackDrop() != null, NARROW_VALUE_W);
        renderRow(g, MaidDossierContainer.ROW_3_Y, KEY_ROW_REPACK_MODE,
                Component.m_237115_(data.repackMode().translationKey()),
                /*active*/ true, NARROW_VALUE_W);
        // the row says which state is active
        renderRow(g, MaidDossierContainer.ROW_4_Y, KEY_ROW_REPACK_EMPTY,
                Component.m_237115_(data.repackCleanEmpty()
                        ? KEY_REPACK_EMPTY_CLEAR : KEY_REPACK_EMPTY_KEEP),
                /*active*/ true, NARROW_VALUE_W);
        renderSpeechRow(g, data);
    }

    /** The same row on every page, at the same spot. */
    private void renderSpeechRow(GuiGraphics g, MaidRoster.Snapshot data) {
        // Row 5 has no picker, so the value uses the full VALUE_W.
        renderRow(g, MaidDossierContainer.ROW_5_Y, KEY_ROW_SPEECH,
                Component.m_237115_(data.silent() ? KEY_SPEECH_SILENT : KEY_SPEECH_TALKING),
                /*active*/ true, VALUE_W);
    }

    /** Draws one row with the shared geometry (see {@link PanelDraw#row}). */
    private void renderRow(GuiGraphics g, int y, String labelKey, Component value, boolean active, int valueW) {
        PanelDraw.row(g, f_96547_, COLUMNS, f_97735_, f_97736_, y, valueW, labelKey, value, active);
    }

    /** How many step positions the active recipe has; 0 without a level. */
    private int stepPositions(MaidRoster.Snapshot data) {
        ClientLevel level = f_96541_ == null ? null : f_96541_.f_91073_;
        // Without a client level this is 0, which also keeps the step picker disabled.
        return level == null ? 0 : AssemblyTaskConfigContainer.sequenceLengthOf(level, data.recipe());
    }

    /** The station's value: its name from the {@link StationMirror}, else its coordinates. */
    private Component stationValue(MaidRoster.Snapshot data, StationKind kind, @Nullable BoundSpot spot) {
        if (spot == null) return Component.m_237119_();

        BlockPos p = spot.pos();
        String name = StationMirror.nameAt(kind, spot, data.level());
        // A station missing from the mirror falls back to its coordinates.
        String where = name != null ? name : StationLibrary.coordinates(p);

        // a binding in another dimension carries the short id of the other level
        String dim = StationLibrary.dimensionSuffix(spot.dimension(), data.level());
        // dimensionSuffix gives null for a station in the maid's own level, and then no suffix is
        // added.
        return Component.m_237113_(dim == null ? where : where + " " + dim);
    }

    /** {@link #stationValue} with the count when more than one station is bound. */
    private Component counted(MaidRoster.Snapshot data, StationKind kind, @Nullable BoundSpot spot, int count) {
        // A null lead shows nothing, even if count is above 0.
        if (spot == null) return Component.m_237119_();

        Component base = stationValue(data, kind, spot);
        // For example, with 3 bound the value becomes KEY_COUNT(base, 3); with 1 bound it is the
        // lead alone.
        return count > 1 ? Component.m_237110_(KEY_COUNT, base, count) : base;
    }

    @Override
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        Slot hovered = f_97734_;
        // Only the ghost slot gets a custom tooltip. Every other slot uses the default.
        if (hovered != null && isGhostSlot(hovered)) {
            ItemStack ghost = f_97732_.ghost();
            switch (f_97732_.page()) {
                case PACK, REPACK -> super.m_280072_(g, mouseX, mouseY);
                case HAUL -> renderFilterTooltip(g, mouseX, mouseY, ghost);
                case ASSEMBLY -> renderPinTooltip(g, mouseX, mouseY, ghost);
            }
            // This return stops the default tooltip from also drawing over the custom one.
            return;
        }
        super.m_280072_(g, mouseX, mouseY);
    }

    /** The pinned recipe's tooltip, or the pin hint on an empty slot. */
    private void renderPinTooltip(GuiGraphics g, int mouseX, int mouseY, ItemStack ghost) {
        if (ghost.m_41619_()) {
            g.m_280557_(f_96547_, Component.m_237115_(KEY_PIN), mouseX, mouseY);
            return;
        }
        List<Component> lines = new ArrayList<>(m_280553_(ghost));
        // A blank line separates the item's own tooltip from the explanation. The clear hint
        // always comes last.
        lines.add(Component.m_237119_());
        lines.addAll(AssemblyTaskConfigScreen.explanation(f_96541_ == null ? null : f_96541_.f_91073_, ghost));
        lines.add(Component.m_237115_(KEY_CLEAR).m_130940_(ChatFormatting.DARK_GRAY));
        g.m_280677_(f_96547_, lines, ghost.m_150921_(), mouseX, mouseY);
    }

    /**
     * The pickup filter's tooltip. Covers the empty hint too: it sits on top of the empty slot, where a
     * default tooltip would not show at all.
     */
    private void renderFilterTooltip(GuiGraphics g, int mouseX, int mouseY, ItemStack ghost) {
        if (ghost.m_41619_()) {
            // the hint follows the maid's package mode
            MaidRoster.Snapshot snap = refresh();
            g.m_280677_(f_96547_, List.of(Component.m_237115_(snap != null && snap.packageHauling()
                            ? KEY_FILTER_HINT_PACKAGE : KEY_FILTER_HINT),
                    Component.m_237115_(KEY_FILTER_TYPES)
                            .m_130940_(ChatFormatting.DARK_GRAY)),
                    Optional.empty(), mouseX, mouseY);
            return;
        }

        List<Component> lines = new ArrayList<>(m_280553_(ghost));
        lines.add(Component.m_237119_());
        // the filter's behaviour, else the list of accepted types
        Component behaviour = HaulConfigScreen.filterBehaviour(ghost);
        // A filter without known behaviour falls back to the list of accepted types.
        lines.add(behaviour != null ? behaviour : Component.m_237115_(KEY_FILTER_TYPES));
        lines.add(Component.m_237115_(KEY_CLEAR).m_130940_(ChatFormatting.DARK_GRAY));
        g.m_280677_(f_96547_, lines, ghost.m_150921_(), mouseX, mouseY);
    }

    /** The ghost slot is slot 36, right after the player inventory slots. */
    private boolean isGhostSlot(Slot slot) {
        // The size check keeps a menu without slot 36 from throwing. The slot is compared by
        // identity.
        return f_97732_.f_38839_.size() > 36 && slot == f_97732_.f_38839_.get(36);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The text rows see keys first, so keys typed into a field are used up before the
        // container screen handles them, for example as the inventory key that closes it.
        if (rows != null && rows.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_6574_(Minecraft mc, int width, int height) {
        // the rebuild tears the editor down without closing it - save first
        commitFields();
        super.m_6574_(mc, width, height);
    }

    @Override
    public void m_7379_() {
        // The pending edit is committed before closing so the last typed value is not lost.
        commitFields();
        super.m_7379_();
        // closing steps back to the roster
        if (f_96541_ != null) {
            // Closing always opens the roster screen in place of this one.
            f_96541_.m_91152_(new MaidRosterScreen());
        }
    }

    /** The spots already bound for the picker's kind and row. */
    private List<BoundSpot> boundOf(StationKind kind, int row) {
        MaidRoster.Snapshot data = snapshot;
        // With no roster entry, the picker shows nothing as bound.
        if (data == null) return List.of();

        // packing: row 1 is the store ring, otherwise the single drop
        if (f_97732_.page() == MaidDossierContainer.Page.PACK) {
            if (kind != StationKind.SITE) return List.of();
            // Row 1 is the full store ring. Any other row is the single drop, or nothing if
            // unbound.
            if (row == 1) return data.stores();
            return data.drop() != null ? List.of(data.drop()) : List.of();
        }
        // repacking: only the single repack drop
        if (f_97732_.page() == MaidDossierContainer.Page.REPACK) {
            if (kind != StationKind.SITE) return List.of();
            return data.repackDrop() != null ? List.of(data.repackDrop()) : List.of();
        }

        // Workstation and standby hold one binding each. SITE falls through to the ring lists
        // below.
        BoundSpot single = switch (kind) {
            case WORKSTATION -> data.station();
            case STANDBY -> data.standby();
            default -> null;
        };
        if (single != null) return List.of(single);

        return switch (kind) {
            // row 1 is the store ring, otherwise the supply ring
            case SITE -> row == 1 ? data.stores() : data.supply();
            // A kind with no binding on this page gives an empty list, never null.
            default -> List.of();
        };
    }
}
