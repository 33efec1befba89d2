/*
 * Drives the client side of the mining configuration container as three pages (tunnel, chests,
 * decor). Every widget is built up front and each page only toggles which ones are shown.
 * initAdditionWidgets creates three text rows and all buttons, then applyPage sets visibility for
 * the current page and updateButtons enables each button from container state. Typed numbers go to
 * the server as MiningEditMessage (target depth) or MiningLimitsMessage (length and fill-keep sent
 * as a pair), and tickAdditionWidgets pushes the container's values back into the rows each tick.
 * commitRow runs before a page turn, a resize or a close, and the filter slot gets a tooltip
 * describing the Create filter placed in it.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.inventory.MiningConfigContainer;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.MiningEditMessage;
import com.bellalix.maidassemblyline.network.MiningLimitsMessage;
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

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * UI for {@link MiningConfigContainer}.
 *
 * Split into three pages: tunnel / chests / decor.
 * All buttons exist at once; only the current page's are shown.
 */
public class MiningConfigScreen extends MaidPanelScreen<MiningConfigContainer> {
    /**
     * Width of the label column, shared by COLUMNS and by the clip width in renderLabel.
     */
    private static final int LABEL_W = 48;
    /**
     * Value width for rows that show a picked setting: the gap between the value column and the
     * button column, less 6 pixels of spacing.
     */
    private static final int PICKED_VALUE_W = MiningConfigContainer.BUTTON_X - MiningConfigContainer.VALUE_X - 6;

    private static final String KEY_TITLE = "gui.maidassemblyline.mining_config.title";
    private static final String KEY_TITLE_CHESTS = "gui.maidassemblyline.mining_config.title.chests";
    private static final String KEY_TITLE_DECOR = "gui.maidassemblyline.mining_config.title.decor";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_ROW_SITE = "gui.maidassemblyline.mining_config.row.site";
    private static final String KEY_ROW_TARGET_Y = "gui.maidassemblyline.mining_config.row.target_y";
    private static final String KEY_ROW_LENGTH = "gui.maidassemblyline.mining_config.row.length";
    private static final String KEY_ROW_FACING = "gui.maidassemblyline.mining_config.row.facing";
    private static final String KEY_ROW_TUNNEL = "gui.maidassemblyline.mining_config.row.tunnel";
    private static final String KEY_ROW_KEEP = "gui.maidassemblyline.mining_config.row.keep";
    private static final String KEY_ROW_FILL_KEEP = "gui.maidassemblyline.mining_config.row.fill_keep";
    private static final String KEY_ROW_SUPPORT = "gui.maidassemblyline.mining_config.row.support";
    private static final String KEY_ROW_TORCH = "gui.maidassemblyline.mining_config.row.torch";
    private static final String KEY_ROW_RAILS = "gui.maidassemblyline.mining_config.row.rails";
    private static final String KEY_ROW_SIZE = "gui.maidassemblyline.mining_config.row.size";
    private static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.mining_config.row.supply";
    private static final String KEY_ROW_DEPOSIT = "gui.maidassemblyline.mining_config.row.deposit";
    private static final String KEY_UNBIND_SITE = "gui.maidassemblyline.mining_config.unbind_site";
    private static final String KEY_UNBIND_SUPPLY = "gui.maidassemblyline.mining_config.unbind_supply";
    private static final String KEY_UNBIND_DEPOSIT = "gui.maidassemblyline.mining_config.unbind_deposit";
    private static final String KEY_TARGET_Y_HINT = "gui.maidassemblyline.mining_config.target_y_hint";
    private static final String KEY_LENGTH_HINT = "gui.maidassemblyline.mining_config.length_hint";
    private static final String KEY_FILL_KEEP_HINT = "gui.maidassemblyline.mining_config.fill_keep_hint";
    private static final String KEY_RAILS_ON = "gui.maidassemblyline.mining_config.rails.on";
    private static final String KEY_RAILS_OFF = "gui.maidassemblyline.mining_config.rails.off";
    private static final String KEY_SIZE_VALUE = "gui.maidassemblyline.mining_config.size.value";
    private static final String KEY_FILTER_HINT = "gui.maidassemblyline.mining_config.filter_hint";
    /**
     * The filter-types, attribute and clear keys come from the haul_config and assembly_config
     * namespaces, not mining_config, so renaming them there changes this screen too.
     */
    private static final String KEY_FILTER_TYPES = "gui.maidassemblyline.haul_config.filter_types";
    private static final String KEY_FILTER_LIST = "gui.maidassemblyline.mining_config.filter_list";
    private static final String KEY_FILTER_LIST_BLACK = "gui.maidassemblyline.mining_config.filter_list_black";
    private static final String KEY_FILTER_ATTRIBUTE = "gui.maidassemblyline.haul_config.filter_attribute";
    private static final String KEY_FILTER_PACKAGE = "gui.maidassemblyline.mining_config.filter_package";
    private static final String KEY_CLEAR = "gui.maidassemblyline.assembly_config.clear";
    private static final String KEY_FACING_NORTH = "gui.maidassemblyline.mining_config.facing.north";
    private static final String KEY_FACING_EAST = "gui.maidassemblyline.mining_config.facing.east";
    private static final String KEY_FACING_SOUTH = "gui.maidassemblyline.mining_config.facing.south";
    private static final String KEY_FACING_WEST = "gui.maidassemblyline.mining_config.facing.west";
    private static final String KEY_PAGE_PREV = "gui.maidassemblyline.mining_config.page.prev";
    private static final String KEY_PAGE_NEXT = "gui.maidassemblyline.mining_config.page.next";

    /**
     * Page indices must stay contiguous: turnPage accepts only targets from PAGE_TUNNEL to
     * PAGE_DECOR, and the prev/next buttons are enabled against the same two bounds.
     */
    private static final int PAGE_TUNNEL = 0;
    private static final int PAGE_CHESTS = 1;
    private static final int PAGE_DECOR = 2;

    /**
     * Box length limits come from the widest string each value may take: "-64" has 3 characters,
     * so the depth box accepts at most 3.
     */
    private static final int DEPTH_MAX_LENGTH = Integer.toString(-64).length();
    /**
     * "1024" has 4 characters, giving a 4-character limit for both the length box and the
     * fill-keep box.
     */
    private static final int LENGTH_MAX_LENGTH = Integer.toString(1024).length();
    private static final int FILL_KEEP_MAX_LENGTH = Integer.toString(1024).length();

    /**
     * All widget fields stay null until the first initAdditionWidgets call; applyPage and
     * updateButtons treat a null unbindAllButton as "not built yet" and return early.
     */
    private IconButton unbindAllButton;
    private IconButton siteButton;
    private IconButton sitePickButton;
    private TextRow depthRow;
    private TextRow lengthRow;
    private TextRow fillKeepRow;
    private TextRows rows;
    private IconButton oreButton;
    private IconButton facingButton;
    private IconButton lightButton;
    private IconButton tunnelButton;
    private IconButton keepButton;
    private IconButton supportButton;
    private IconButton torchButton;
    private IconButton railsButton;
    private IconButton sizeButton;
    private IconButton supplyButton;
    private IconButton supplyPickButton;
    private IconButton depositButton;
    private IconButton depositPickButton;
    private IconButton prevPageButton;
    private IconButton nextPageButton;

    /**
     * Not reset in initAdditionWidgets, so a rebuild keeps the player on the page they were
     * viewing.
     */
    private int page = PAGE_TUNNEL;

    public MiningConfigScreen(MiningConfigContainer container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    protected void initAdditionWidgets() {
        // initAdditionWidgets() runs again on resize, so the boxes come back fresh
        // and empty — carry over whatever the player had typed. First init has no
        // old box, fall back to the server copy then
        String depthText = depthRow == null
                ? Integer.toString(f_97732_.targetY()) : depthRow.value();
        String lengthText = lengthRow == null
                ? Integer.toString(f_97732_.length()) : lengthRow.value();
        String fillKeepText = fillKeepRow == null
                ? Integer.toString(f_97732_.fillKeep()) : fillKeepRow.value();
        // Each row sits in the value column, one pixel below its row's Y. Depth edits call
        // sendDepth, while length and fill-keep edits both call sendLimits, which always sends the
        // two limits together.
        depthRow = new TextRow(f_96547_,
                f_97735_ + MiningConfigContainer.VALUE_X,
                f_97736_ + MiningConfigContainer.ROW_TARGET_Y + 1,
                MiningConfigContainer.EDIT_W, Component.m_237115_(KEY_TARGET_Y_HINT),
                DEPTH_MAX_LENGTH, depthText, value -> sendDepth());
        lengthRow = new TextRow(f_96547_,
                f_97735_ + MiningConfigContainer.VALUE_X,
                f_97736_ + MiningConfigContainer.ROW_LENGTH_Y + 1,
                MiningConfigContainer.EDIT_W_TIGHT, Component.m_237115_(KEY_LENGTH_HINT),
                LENGTH_MAX_LENGTH, lengthText, value -> sendLimits());
        fillKeepRow = new TextRow(f_96547_,
                f_97735_ + MiningConfigContainer.VALUE_X,
                f_97736_ + MiningConfigContainer.ROW_FILL_KEEP_Y + 1,
                MiningConfigContainer.EDIT_W, Component.m_237115_(KEY_FILL_KEEP_HINT),
                FILL_KEEP_MAX_LENGTH, fillKeepText, value -> sendLimits());
        // Grouping the rows lets commitRow and key handling reach all three boxes through one
        // object.
        rows = new TextRows(depthRow, lengthRow, fillKeepRow);
        // Unbind and toggle buttons sit in the BUTTON_X column; cycling and pick buttons sit in
        // the PICK_X column of the same row.
        unbindAllButton = button(MiningConfigContainer.BUTTON_X, MiningConfigContainer.TITLE_Y, AllIcons.I_CLEAR, KEY_UNBIND_MAID, 4);
        siteButton = button(MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_SITE_Y, AllIcons.I_TRASH, KEY_UNBIND_SITE, 1);
        supplyButton = button(MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_SUPPLY_Y, AllIcons.I_TRASH, KEY_UNBIND_SUPPLY, 24);
        depositButton = button(MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_DEPOSIT_Y, AllIcons.I_TRASH, KEY_UNBIND_DEPOSIT, 25);
        facingButton = button(MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_FACING_Y, AllIcons.I_REFRESH, 21);
        tunnelButton = button(MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_TUNNEL_Y, AllIcons.I_REFRESH, 26);
        keepButton = button(MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_KEEP_Y, AllIcons.I_REFRESH, 27);
        supportButton = button(MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_SUPPORT_Y, AllIcons.I_REFRESH, 28);
        torchButton = button(MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_TORCH_Y, AllIcons.I_REFRESH, 30);
        sizeButton = button(MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_SIZE_Y, AllIcons.I_REFRESH, 31);
        // the icon shows the action: pause while on, play while off
        oreButton = button(MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_TARGET_Y, AllIcons.I_PAUSE, 22);
        lightButton = button(MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_FACING_Y, AllIcons.I_PAUSE, 23);
        railsButton = button(MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_RAILS_Y, AllIcons.I_PAUSE, 29);
        // site row only binds workstations, chest rows only sites
        sitePickButton = pickButton(MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_SITE_Y, StationKind.WORKSTATION, 0);
        supplyPickButton = pickButton(MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_SUPPLY_Y, StationKind.SITE, 4);
        depositPickButton = pickButton(MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_DEPOSIT_Y, StationKind.SITE, 5);
        // Both page buttons share ROW_PAGE_Y: previous in the PICK_X column, next in the BUTTON_X
        // column. The deltas -1 and +1 feed turnPage.
        prevPageButton = pageButton(MiningConfigContainer.PICK_X, AllIcons.I_CONFIG_PREV, KEY_PAGE_PREV, -1);
        nextPageButton = pageButton(MiningConfigContainer.BUTTON_X, AllIcons.I_CONFIG_NEXT, KEY_PAGE_NEXT, 1);
        m_142416_(unbindAllButton);
        m_142416_(siteButton);
        m_142416_(supplyButton);
        m_142416_(depositButton);
        m_142416_(facingButton);
        m_142416_(tunnelButton);
        m_142416_(keepButton);
        m_142416_(supportButton);
        m_142416_(torchButton);
        m_142416_(sizeButton);
        m_142416_(oreButton);
        m_142416_(lightButton);
        m_142416_(railsButton);
        m_142416_(sitePickButton);
        m_142416_(supplyPickButton);
        m_142416_(depositPickButton);
        m_142416_(prevPageButton);
        m_142416_(nextPageButton);
        // The text boxes are registered through m_7787_, unlike the buttons. renderAddition draws
        // each row itself, and only on that row's page.
        m_7787_(depthRow.box());
        m_7787_(lengthRow.box());
        m_7787_(fillKeepRow.box());
        // applyPage runs before updateButtons, and both run after every field is set, since each
        // returns early while unbindAllButton is null.
        applyPage();
        updateButtons();
    }

    /**
     * Positions are offset from the screen origin fields f_97735_ and f_97736_, like every other
     * widget here.
     */
    private IconButton pageButton(int x, ScreenElement icon, String tooltipKey, int delta) {
        IconButton button = new IconButton(f_97735_ + x, f_97736_ + MiningConfigContainer.ROW_PAGE_Y, icon);
        button.setToolTip(Component.m_237115_(tooltipKey));
        button.withCallback(() -> turnPage(delta));
        return button;
    }

    /**
     * Sets f_93624_ on each page-specific button and shows and enables each text row only on its
     * own page. unbindAllButton and the two page buttons are not touched, so they appear on every
     * page. The container's filter slot is shown only on the chests page.
     */
    private void applyPage() {
        if (unbindAllButton == null) return;
        // Example: on page 1, tunnel is false, so the site, ore, facing, light and tunnel buttons
        // are switched off, while keep, supply and deposit are switched on.
        boolean tunnel = page == PAGE_TUNNEL;
        siteButton.f_93624_ = tunnel;
        sitePickButton.f_93624_ = tunnel;
        oreButton.f_93624_ = tunnel;
        facingButton.f_93624_ = tunnel;
        lightButton.f_93624_ = tunnel;
        tunnelButton.f_93624_ = tunnel;
        keepButton.f_93624_ = page == PAGE_CHESTS;
        supportButton.f_93624_ = page == PAGE_DECOR;
        torchButton.f_93624_ = page == PAGE_DECOR;
        railsButton.f_93624_ = page == PAGE_DECOR;
        sizeButton.f_93624_ = page == PAGE_DECOR;
        supplyButton.f_93624_ = page == PAGE_CHESTS;
        supplyPickButton.f_93624_ = page == PAGE_CHESTS;
        depositButton.f_93624_ = page == PAGE_CHESTS;
        depositPickButton.f_93624_ = page == PAGE_CHESTS;

        // For each row, the box flag and the editable flag follow the same page test.
        depthRow.box().m_94194_(tunnel);
        depthRow.setEditable(tunnel);
        lengthRow.box().m_94194_(tunnel);
        lengthRow.setEditable(tunnel);
        fillKeepRow.box().m_94194_(page == PAGE_CHESTS);
        fillKeepRow.setEditable(page == PAGE_CHESTS);
        f_97732_.setFilterSlotShown(page == PAGE_CHESTS);
    }

    /**
     * Sets f_93623_ from container state: each unbind button only when its binding exists, and
     * unbindAll when any binding exists. The toggle icons are refreshed from the current ore,
     * light and rails flags.
     */
    @Override
    protected void updateButtons() {
        if (unbindAllButton == null) return;
        siteButton.f_93623_ = f_97732_.hasSite();
        supplyButton.f_93623_ = f_97732_.hasSupply();
        depositButton.f_93623_ = f_97732_.hasDeposit();
        unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
        oreButton.setIcon(f_97732_.ore() ? AllIcons.I_PAUSE : AllIcons.I_PLAY);
        lightButton.setIcon(f_97732_.light() ? AllIcons.I_PAUSE : AllIcons.I_PLAY);
        railsButton.setIcon(f_97732_.rails() ? AllIcons.I_PAUSE : AllIcons.I_PLAY);
        // picking needs at least one station entry in the book
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty()
                || !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
        // All three pick buttons use the combined check, so the site pick button is enabled even
        // when only SITE entries exist, although it picks workstations.
        sitePickButton.f_93623_ = bookHasEntries;
        supplyPickButton.f_93623_ = bookHasEntries;
        depositPickButton.f_93623_ = bookHasEntries;
        // Prev is enabled above page 0 and next below page 2, mirroring the range check in
        // turnPage.
        prevPageButton.f_93623_ = page > PAGE_TUNNEL;
        nextPageButton.f_93623_ = page < PAGE_DECOR;
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        return f_97732_.bound(kind, 0);
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        return f_97732_.bound(kind, row);
    }

    /**
     * An out-of-range target returns before committing anything; for example, page 2 plus 1 gives
     * 3 and nothing happens. Otherwise the rows are committed before applyPage switches off the
     * outgoing page's rows.
     */
    private void turnPage(int delta) {
        int target = page + delta;
        if (target < PAGE_TUNNEL || target > PAGE_DECOR) return;
        commitRow();
        page = target;
        applyPage();
        updateButtons();
    }

    /**
     * Parses the trimmed depth text. Text such as "" or "-" fails to parse and sends nothing. The
     * message carries the container's f_38840_ along with the new depth.
     */
    private void sendDepth() {
        if (depthRow == null) return;
        try {
            int depth = Integer.parseInt(depthRow.value().trim());
            AssemblyNetwork.CHANNEL.sendToServer(
                    new MiningEditMessage(f_97732_.f_38840_, depth));
        } catch (NumberFormatException ignored) {
            // not a number — nothing is sent
        }
    }

    /**
     * Both limits always travel in one message. A field that does not parse falls back to the
     * container's current value. For example, length text "ab", fill-keep text "64" and a
     * container length of 32 send 32 and 64.
     */
    private void sendLimits() {
        if (lengthRow == null || fillKeepRow == null) return;
        AssemblyNetwork.CHANNEL.sendToServer(new MiningLimitsMessage(f_97732_.f_38840_,
                parseOr(lengthRow.value(), f_97732_.length()),
                parseOr(fillKeepRow.value(), f_97732_.fillKeep())));
    }

    /**
     * Trims before parsing, so " 12 " gives 12, while an empty or non-numeric string returns
     * fallback. Out-of-int-range digits also throw NumberFormatException and return fallback.
     */
    private static int parseOr(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * rows is null before the first init, so a call that early does nothing.
     */
    private void commitRow() {
        if (rows == null) return;
        rows.commitNow();
    }

    /**
     * Commits typed text before the superclass call; per the note in initAdditionWidgets, a resize
     * rebuilds the rows.
     */
    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        commitRow();
        super.m_6574_(minecraft, width, height);
    }

    /**
     * Commits pending text before the superclass handles closing.
     */
    @Override
    public void m_7379_() {
        commitRow();
        super.m_7379_();
    }

    /**
     * The text rows see key presses first; if one consumes the key, the superclass never receives
     * it.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (rows != null && rows.keyPressed(keyCode, scanCode, modifiers)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Each row is ticked and then synced to the container's current value as a string. One null
     * check is enough because all three rows are created together.
     */
    @Override
    protected void tickAdditionWidgets() {
        if (depthRow == null) return;
        depthRow.tick();
        depthRow.sync(Integer.toString(f_97732_.targetY()));
        lengthRow.tick();
        lengthRow.sync(Integer.toString(f_97732_.length()));
        fillKeepRow.tick();
        fillKeepRow.sync(Integer.toString(f_97732_.fillKeep()));
    }

    /**
     * The panel is drawn after the superclass background. On the chests page, the slot frame is
     * drawn one pixel up and left of FILTER_X/FILTER_Y so that it surrounds the slot.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.m_7286_(graphics, partialTick, mouseX, mouseY);
        StationWindow.renderPanel(graphics, f_97735_ + MiningConfigContainer.PANEL_X,
                f_97736_ + MiningConfigContainer.PANEL_Y,
                MiningConfigContainer.PANEL_W, MiningConfigContainer.PANEL_H);
        // frame the filter slot on the chests page
        if (page == PAGE_CHESTS) {
            AllGuiTextures.FROGPORT_SLOT.render(graphics,
                    f_97735_ + MiningConfigContainer.FILTER_X - 1,
                    f_97736_ + MiningConfigContainer.FILTER_Y - 1);
        }
    }

    /**
     * The title row is drawn on every page. Any page other than tunnel or chests falls into the
     * decor branch. Text-row labels use renderLabel because each row draws its own value.
     */
    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTitleRow(graphics);
        if (page == PAGE_TUNNEL) {
            // The site row passes hasSite as its set flag; facing, tunnel, keep and the decor rows
            // always pass true.
            renderRow(graphics, MiningConfigContainer.ROW_SITE_Y, KEY_ROW_SITE,
                    stationValue(StationKind.WORKSTATION, f_97732_.site()), f_97732_.hasSite(), PICKED_VALUE_W);
            renderLabel(graphics, MiningConfigContainer.ROW_TARGET_Y, KEY_ROW_TARGET_Y);
            depthRow.render(graphics, mouseX, mouseY, partialTick);
            renderRow(graphics, MiningConfigContainer.ROW_FACING_Y, KEY_ROW_FACING,
                    Component.m_237115_(facingKey(f_97732_.facing())), true, PICKED_VALUE_W);
            renderRow(graphics, MiningConfigContainer.ROW_TUNNEL_Y, KEY_ROW_TUNNEL,
                    Component.m_237115_(f_97732_.tunnel().translationKey()), true, PICKED_VALUE_W);
            renderLabel(graphics, MiningConfigContainer.ROW_LENGTH_Y, KEY_ROW_LENGTH);
            lengthRow.render(graphics, mouseX, mouseY, partialTick);
        } else if (page == PAGE_CHESTS) {
            renderRow(graphics, MiningConfigContainer.ROW_SUPPLY_Y, KEY_ROW_SUPPLY,
                    stationValue(StationKind.SITE, f_97732_.supply()), f_97732_.hasSupply(), PICKED_VALUE_W);
            renderRow(graphics, MiningConfigContainer.ROW_DEPOSIT_Y, KEY_ROW_DEPOSIT,
                    stationValue(StationKind.SITE, f_97732_.deposit()), f_97732_.hasDeposit(), PICKED_VALUE_W);
            renderRow(graphics, MiningConfigContainer.ROW_KEEP_Y, KEY_ROW_KEEP,
                    Component.m_237115_(f_97732_.keep().translationKey()), true, PICKED_VALUE_W);
            renderLabel(graphics, MiningConfigContainer.ROW_FILL_KEEP_Y, KEY_ROW_FILL_KEEP);
            fillKeepRow.render(graphics, mouseX, mouseY, partialTick);
        } else {
            renderRow(graphics, MiningConfigContainer.ROW_SUPPORT_Y, KEY_ROW_SUPPORT,
                    Component.m_237115_(f_97732_.support().translationKey()), true, PICKED_VALUE_W);
            renderRow(graphics, MiningConfigContainer.ROW_TORCH_Y, KEY_ROW_TORCH,
                    Component.m_237115_(f_97732_.torch().translationKey()), true, PICKED_VALUE_W);
            renderRow(graphics, MiningConfigContainer.ROW_RAILS_Y, KEY_ROW_RAILS,
                    Component.m_237115_(railsKey(f_97732_.rails())), true, PICKED_VALUE_W);
            renderRow(graphics, MiningConfigContainer.ROW_SIZE_Y, KEY_ROW_SIZE,
                    sizeValue(f_97732_.size()), true, PICKED_VALUE_W);
        }
    }

    /**
     * The same size number fills both arguments of the size key, e.g. 3 is passed as (3, 3).
     */
    private static Component sizeValue(int size) {
        return Component.m_237110_(KEY_SIZE_VALUE, size, size);
    }

    private static String railsKey(boolean rails) {
        return rails ? KEY_RAILS_ON : KEY_RAILS_OFF;
    }

    /**
     * Any direction other than EAST, SOUTH or WEST, including UP and DOWN, maps to the north key.
     */
    private static String facingKey(Direction facing) {
        return switch (facing) {
            case EAST -> KEY_FACING_EAST;
            case SOUTH -> KEY_FACING_SOUTH;
            case WEST -> KEY_FACING_WEST;
            default -> KEY_FACING_NORTH;
        };
    }

    /**
     * Shared layout for the title row, the rows and the labels: label x and width, value x, title
     * y, and the button column x.
     */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
            MiningConfigContainer.LABEL_X, LABEL_W,
            MiningConfigContainer.VALUE_X, MiningConfigContainer.TITLE_Y,
            MiningConfigContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics graphics) {
        PanelDraw.titleRow(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, titleKey(), KEY_UNBIND_ALL);
    }

    /**
     * Page 0 gives the tunnel title, page 1 the chests title, and any other value the decor title.
     */
    private String titleKey() {
        return page == PAGE_TUNNEL ? KEY_TITLE
                : page == PAGE_CHESTS ? KEY_TITLE_CHESTS : KEY_TITLE_DECOR;
    }

    private void renderRow(GuiGraphics graphics, int rowY, String labelKey,
                           Component value, boolean set, int valueWidth) {
        PanelDraw.row(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, rowY, valueWidth,
                labelKey, value, set);
    }

    /**
     * Labels are drawn 5 pixels below the row's Y and clipped to COLUMNS.labelW().
     */
    private void renderLabel(GuiGraphics graphics, int rowY, String labelKey) {
        PanelDraw.clipped(graphics, f_96547_, Component.m_237115_(labelKey),
                f_97735_ + COLUMNS.labelX(), f_97736_ + rowY + 5, 13222582,
                COLUMNS.labelW());
    }

    /**
     * Only the filter slot gets a custom tooltip. When the filter is empty, the tooltip is a hint
     * plus a grey types line. Otherwise it shows the stack's own lines from m_280553_, a blank
     * line, the filter behaviour (or the generic types line), and a grey clear hint, passing
     * filter.m_150921_() as the third argument. Every other slot falls through to the superclass.
     */
    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        final Slot hovered = this.f_97734_;
        if (hovered != null && isMenuSlot(hovered, MiningConfigContainer.FILTER_SLOT)) {
            ItemStack filter = f_97732_.filter();
            if (filter.m_41619_()) {
                graphics.m_280677_(f_96547_, List.of(Component.m_237115_(KEY_FILTER_HINT),
                        Component.m_237115_(KEY_FILTER_TYPES).m_130940_(ChatFormatting.DARK_GRAY)), Optional.empty(), mouseX, mouseY);
                return;
            }
            List<Component> lines = new ArrayList<>(m_280553_(filter));
            lines.add(Component.m_237119_());
            Component behaviour = keepFilterBehaviour(filter);
            if (behaviour != null) {
                lines.add(behaviour);
            } else {
                lines.add(Component.m_237115_(KEY_FILTER_TYPES));
            }
            lines.add(Component.m_237115_(KEY_CLEAR).m_130940_(ChatFormatting.DARK_GRAY));
            graphics.m_280677_(f_96547_, lines, filter.m_150921_(), mouseX, mouseY);
            return;
        }
        super.m_280072_(graphics, mouseX, mouseY);
    }

    /**
     * Returns null unless filter.m_41782_() is true and the item is a FilterItem. It then parses
     * filter.m_41777_() and picks a key for list filters (by isBlacklist), attribute filters or
     * package filters. Any other parsed kind also yields null, and the caller then shows the
     * generic types line.
     */
    @Nullable
    private static Component keepFilterBehaviour(ItemStack filter) {
        if (!filter.m_41782_() || !(filter.m_41720_() instanceof FilterItem)) {
            return null;
        }
        FilterItemStack parsed = FilterItemStack.of(filter.m_41777_());
        if (parsed instanceof FilterItemStack.ListFilterItemStack list) {
            return Component.m_237115_(list.isBlacklist
                    ? KEY_FILTER_LIST_BLACK : KEY_FILTER_LIST).m_130940_(ChatFormatting.DARK_GRAY);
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
