/*
 * Draws the maid hauling configuration panel, with a title row and label/value rows for pickup,
 * filter, standby, store and package mode, plus the buttons beside them. Every value and button
 * state is read from f_97732_ on each call; nothing is cached in this screen apart from the widget
 * references. updateButtons reapplies active flags and icons from that state. It runs once at the
 * end of initAdditionWidgets and ignores calls made before the widgets exist. The filter slot gets
 * its own tooltip, which names the configured filter's type through filterBehaviour.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.inventory.HaulConfigContainer;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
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

import org.jetbrains.annotations.Nullable;

public class HaulConfigScreen extends MaidPanelScreen<HaulConfigContainer> {
    /** Width of the label column. */
    private static final int LABEL_W = 48;

    /**
     * The value text for the filter row stops 6 pixels before the pick-button column (PICK_X), so
     * it stays clear of anything placed in that column.
     */
    private static final int NARROW_VALUE_W = HaulConfigContainer.PICK_X - HaulConfigContainer.VALUE_X - 6;
    /**
     * The value text for the pickup, standby, store and package rows runs up to 6 pixels before
     * the action-button column (BUTTON_X), which is wider than NARROW_VALUE_W.
     */
    private static final int PICKED_VALUE_W = HaulConfigContainer.BUTTON_X - HaulConfigContainer.VALUE_X - 6;

    /**
     * Translation keys. Several reuse the work_schedule and assembly_config namespaces, so
     * changing those entries also changes the text on this screen.
     */
    private static final String KEY_TITLE = "gui.maidassemblyline.haul_config.title";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_ROW_PICKUP = "gui.maidassemblyline.haul_config.row.pickup";
    private static final String KEY_ROW_FILTER = "gui.maidassemblyline.haul_config.row.filter";
    private static final String KEY_ROW_STANDBY = "gui.maidassemblyline.haul_config.row.standby";
    private static final String KEY_ROW_STORE = "gui.maidassemblyline.haul_config.row.store";
    private static final String KEY_ROW_PACKAGE = "gui.maidassemblyline.haul_config.row.package";
    private static final String KEY_FILTER_ALL =
        "gui.maidassemblyline.haul_config.filter_all";
    private static final String KEY_FILTER_HINT =
        "gui.maidassemblyline.haul_config.filter_hint";
    private static final String KEY_FILTER_TYPES =
        "gui.maidassemblyline.haul_config.filter_types";
    private static final String KEY_FILTER_LIST =
        "gui.maidassemblyline.haul_config.filter_list";
    private static final String KEY_FILTER_LIST_BLACK =
        "gui.maidassemblyline.haul_config.filter_list_black";
    private static final String KEY_FILTER_ATTRIBUTE =
        "gui.maidassemblyline.haul_config.filter_attribute";
    private static final String KEY_FILTER_PACKAGE =
        "gui.maidassemblyline.haul_config.filter_package";
    private static final String KEY_FILTER_ALL_PACKAGE =
        "gui.maidassemblyline.haul_config.filter_all_packages";
    private static final String KEY_FILTER_HINT_PACKAGE =
        "gui.maidassemblyline.haul_config.filter_hint_packages";
    private static final String KEY_PACKAGE_PACKAGES =
        "gui.maidassemblyline.haul_config.package.packages";
    private static final String KEY_PACKAGE_ITEMS =
        "gui.maidassemblyline.haul_config.package.items";
    private static final String KEY_TOGGLE_PACKAGE =
        "gui.maidassemblyline.haul_config.toggle_package";
    private static final String KEY_UNBIND_PICKUP = "gui.maidassemblyline.haul_config.unbind_pickup";
    private static final String KEY_UNBIND_STORE = "gui.maidassemblyline.haul_config.unbind_store";
    private static final String KEY_UNBIND_STANDBY = "gui.maidassemblyline.haul_config.unbind_standby";
    private static final String KEY_CLEAR = "gui.maidassemblyline.assembly_config.clear";

    /**
     * All nine buttons stay null until initAdditionWidgets assigns them.
     */
    private IconButton unbindAllButton;
    private IconButton pickupButton;
    private IconButton speechButton;
    private IconButton standbyButton;
    private IconButton storeButton;
    private IconButton packageButton;
    private IconButton pickupPickButton;
    private IconButton standbyPickButton;
    private IconButton storePickButton;

    public HaulConfigScreen(HaulConfigContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    /**
     * Builds each row's action button, each with its own integer argument, then the three station
     * pick buttons. All nine are assigned before any is registered or updated, because
     * updateButtons dereferences every one of them.
     */
    protected void initAdditionWidgets() {
        unbindAllButton = button(HaulConfigContainer.BUTTON_X, HaulConfigContainer.TITLE_Y,
            AllIcons.I_CLEAR, KEY_UNBIND_MAID, 4);
        pickupButton = button(HaulConfigContainer.BUTTON_X, HaulConfigContainer.ROW_PICKUP_Y,
            AllIcons.I_TRASH, KEY_UNBIND_PICKUP, 6);
        speechButton = button(HaulConfigContainer.BUTTON_X, HaulConfigContainer.ROW_FILTER_Y,
            AllIcons.I_PAUSE, KEY_TOGGLE_SPEECH, 5);
        standbyButton = button(HaulConfigContainer.BUTTON_X, HaulConfigContainer.ROW_STANDBY_Y,
            AllIcons.I_TRASH, KEY_UNBIND_STANDBY, 7);
        storeButton = button(HaulConfigContainer.BUTTON_X, HaulConfigContainer.ROW_STORE_Y,
            AllIcons.I_TRASH, KEY_UNBIND_STORE, 8);
        packageButton = button(HaulConfigContainer.BUTTON_X, HaulConfigContainer.ROW_PACKAGE_Y,
            AllIcons.I_TOOLBOX, KEY_TOGGLE_PACKAGE, 10);
        // Pickup and store both pick from StationKind.SITE, and the trailing 0 and 1 tell the two
        // apart. boundOf(kind, row) forwards such a row index to f_97732_.bound.
        pickupPickButton = pickButton(HaulConfigContainer.PICK_X, HaulConfigContainer.ROW_PICKUP_Y,
            StationKind.SITE, 0);
        standbyPickButton = pickButton(HaulConfigContainer.PICK_X, HaulConfigContainer.ROW_STANDBY_Y,
            StationKind.STANDBY);
        storePickButton = pickButton(HaulConfigContainer.PICK_X, HaulConfigContainer.ROW_STORE_Y,
            StationKind.SITE, 1);
        // Each button is passed to m_142416_ only after all of them exist. updateButtons then sets
        // their first state.
        m_142416_(unbindAllButton);
        m_142416_(pickupButton);
        m_142416_(speechButton);
        m_142416_(standbyButton);
        m_142416_(storeButton);
        m_142416_(packageButton);
        m_142416_(pickupPickButton);
        m_142416_(standbyPickButton);
        m_142416_(storePickButton);
        updateButtons();
    }

    /**
     * Enables each unbind button only when its binding exists, and enables a pick button only when
     * StationMirror lists at least one station of its kind. For example, with no STANDBY entries
     * the standby pick button is inactive. Icons flip with the mode: silent speech shows I_PLAY,
     * and package hauling shows I_FILL.
     */
    @Override
    protected void updateButtons() {
        // This can be reached before initAdditionWidgets has run. Because all nine buttons are
        // assigned together there, checking one of them covers the rest.
        if (unbindAllButton == null) {
            return; // widgets not created yet
        }
        pickupButton.f_93623_ = f_97732_.hasPickup();
        standbyButton.f_93623_ = f_97732_.hasStandby();
        storeButton.f_93623_ = f_97732_.hasStore();
        unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        packageButton.setIcon(f_97732_.isPackageHauling() ? AllIcons.I_FILL : AllIcons.I_TOOLBOX);
        pickupPickButton.f_93623_ = !StationMirror.entries(StationKind.SITE).isEmpty();
        standbyPickButton.f_93623_ = !StationMirror.entries(StationKind.STANDBY).isEmpty();
        storePickButton.f_93623_ = !StationMirror.entries(StationKind.SITE).isEmpty();
    }

    /**
     * With no row given, this defaults to row 0, which is the index the pickup pick button passes.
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
     * The base background is drawn first, so the station panel and the filter-slot frame layer on
     * top of it. The frame is drawn one pixel up and to the left of FILTER_X/FILTER_Y so that it
     * surrounds the slot position.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.m_7286_(graphics, partialTick, mouseX, mouseY);
        StationWindow.renderPanel(graphics, f_97735_ + HaulConfigContainer.PANEL_X,
            f_97736_ + HaulConfigContainer.PANEL_Y, HaulConfigContainer.PANEL_W,
            HaulConfigContainer.PANEL_H);
        // The filter slot is drawn with the frogport's slot frame.
        AllGuiTextures.FROGPORT_SLOT.render(graphics, f_97735_ + HaulConfigContainer.FILTER_X - 1,
            f_97736_ + HaulConfigContainer.FILTER_Y - 1);
    }

    /**
     * Each row's set flag comes from the matching has* check. The filter and package rows always
     * pass true, so they never render as unconfigured.
     */
    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTitleRow(graphics);
        renderRow(graphics, HaulConfigContainer.ROW_PICKUP_Y, KEY_ROW_PICKUP,
            counted(StationKind.SITE, f_97732_.pickup(), f_97732_.pickupCount()), f_97732_.hasPickup(),
            PICKED_VALUE_W);
        // When m_41619_ reports true for the filter, the value reads as all items, or all packages
        // when package hauling is on. Otherwise it shows the stack's name from m_41786_.
        ItemStack filter = f_97732_.filter();
        renderRow(graphics, HaulConfigContainer.ROW_FILTER_Y, KEY_ROW_FILTER,
            filter.m_41619_()
                ? Component.m_237115_(f_97732_.isPackageHauling() ? KEY_FILTER_ALL_PACKAGE : KEY_FILTER_ALL)
                : filter.m_41786_(),
            true, NARROW_VALUE_W);
        renderRow(graphics, HaulConfigContainer.ROW_STANDBY_Y, KEY_ROW_STANDBY,
            stationValue(StationKind.STANDBY, f_97732_.standby()), f_97732_.hasStandby(), PICKED_VALUE_W);
        renderRow(graphics, HaulConfigContainer.ROW_STORE_Y, KEY_ROW_STORE,
            counted(StationKind.SITE, f_97732_.store(), f_97732_.storeCount()), f_97732_.hasStore(),
            PICKED_VALUE_W);
        // The package row is a pure toggle: it always reads as configured, and the value names the
        // current hauling mode.
        renderRow(graphics, HaulConfigContainer.ROW_PACKAGE_Y, KEY_ROW_PACKAGE,
            Component.m_237115_(f_97732_.isPackageHauling() ? KEY_PACKAGE_PACKAGES : KEY_PACKAGE_ITEMS),
            true, PICKED_VALUE_W);
    }

    /**
     * One column layout is shared by the title row and every data row, so labels, values and
     * buttons line up across the panel.
     */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(HaulConfigContainer.LABEL_X,
        LABEL_W, HaulConfigContainer.VALUE_X, HaulConfigContainer.TITLE_Y,
        HaulConfigContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics graphics) {
        PanelDraw.titleRow(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, KEY_TITLE,
            KEY_UNBIND_ALL);
    }

    /** A label / value row whose value is already resolved to a component. */
    private void renderRow(GuiGraphics graphics, int rowY, String labelKey, Component value,
                           boolean set, int valueWidth) {
        PanelDraw.row(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, rowY, valueWidth, labelKey,
            value, set);
    }

    /**
     * The hovered slot is read from f_97734_ and may be null when the cursor is not over any slot.
     */
    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot hovered = f_97734_;
        // Only the filter slot gets this custom tooltip; every other slot falls through to the
        // default one.
        if (hovered != null && isMenuSlot(hovered, HaulConfigContainer.FILTER_SLOT)) {
            ItemStack filter = f_97732_.filter();
            // With no filter set, the tooltip shows the hint line that matches the hauling mode
            // plus a gray line listing filter types. No item image is passed, and the method
            // returns before the default tooltip is drawn.
            if (filter.m_41619_()) {
                String hint = f_97732_.isPackageHauling() ? KEY_FILTER_HINT_PACKAGE : KEY_FILTER_HINT;
                graphics.m_280677_(f_96547_,
                    List.of(Component.m_237115_(hint),
                        Component.m_237115_(KEY_FILTER_TYPES)
                            .m_130940_(ChatFormatting.DARK_GRAY)),
                    Optional.empty(), mouseX, mouseY);
                return;
            }
            // The item's own tooltip lines go into a new ArrayList because more lines are
            // appended. After a blank separator comes the behaviour line, or the generic types
            // line when filterBehaviour returns null, and last a gray clear hint.
            List<Component> lines = new ArrayList<>(m_280553_(filter));
            lines.add(Component.m_237119_());
            Component behaviour = filterBehaviour(filter);
            if (behaviour != null) {
                lines.add(behaviour);
            } else {
                lines.add(Component.m_237115_(KEY_FILTER_TYPES));
            }
            lines.add(Component.m_237115_(KEY_CLEAR).m_130940_(ChatFormatting.DARK_GRAY));
            // filter.m_150921_() supplies the optional image component that is drawn with these
            // lines.
            graphics.m_280677_(f_96547_, lines, filter.m_150921_(), mouseX, mouseY);
            return;
        }
        super.m_280072_(graphics, mouseX, mouseY);
    }

    /**
     * The behaviour a configured filter will apply, named by its type, or null when the stack is
     * not a filter item with data or its parsed type is not one of the known kinds.
     */
    @Nullable
    static Component filterBehaviour(ItemStack filter) {
        if (!filter.m_41782_() || !(filter.m_41720_() instanceof FilterItem)) {
            return null;
        }
        // The stack is parsed from the m_41777_ result rather than from the passed stack itself.
        FilterItemStack parsed = FilterItemStack.of(filter.m_41777_());
        if (parsed instanceof FilterItemStack.ListFilterItemStack list) {
            return Component.m_237115_(list.isBlacklist ? KEY_FILTER_LIST_BLACK : KEY_FILTER_LIST)
                .m_130940_(ChatFormatting.DARK_GRAY);
        }
        if (parsed instanceof FilterItemStack.AttributeFilterItemStack) {
            return Component.m_237115_(KEY_FILTER_ATTRIBUTE).m_130940_(ChatFormatting.DARK_GRAY);
        }
        if (parsed instanceof FilterItemStack.PackageFilterItemStack) {
            return Component.m_237115_(KEY_FILTER_PACKAGE).m_130940_(ChatFormatting.DARK_GRAY);
        }
        return null;
    }
}
