/*
 * Backs the mining task's config page as a menu bound to one maid: getters read her mining
 * settings and station bindings through MaidMining for the screen, and the handler callbacks apply
 * edits sent from the client. Each of the five handlers first requires that the maid exists, is
 * alive and is owned by the calling player. Station picks are looked up in the StationLibrary by
 * kind and id and checked against the world before they are stored. SITE picks in rows 4 and 5 set
 * the supply and deposit chests, while WORKSTATION picks set the work site. A one-item display
 * container backs a ghost slot placed after the player slots; clicks on it rewrite the keep filter
 * instead of moving items, and on the server that write also reaches the maid.
 */
package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.MiningEditPage;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.task.KeepPolicy;
import com.bellalix.maidassemblyline.task.SupportStyle;
import com.bellalix.maidassemblyline.task.TorchPlacement;
import com.bellalix.maidassemblyline.task.TunnelType;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidMining;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The config-page container for the mining task: binds the maid's site, supply and deposit
 * stations, edits her mining settings, and hosts a ghost filter slot for the keep policy.
 */
public class MiningConfigContainer extends TaskConfigContainer implements ToolActionPage, StationRowPickPage,
        MiningEditPage {

    /**
     * Built through Menus.entityPage, so the client rebuilds this menu from a buffer that carries
     * only the maid's entity id.
     */
    public static final MenuType<MiningConfigContainer> TYPE = Menus.entityPage(MiningConfigContainer::new);
    /**
     * Slots 0 to 26 count as main inventory and 27 to 35 as hotbar; shift-click moves stacks
     * between these two ranges.
     */
    private static final int PLAYER_SLOTS = 36;
    private static final int PLAYER_MAIN_SLOTS = 27;
    /** Index of the ghost filter slot, directly after the player inventory slots. */
    public static final int FILTER_SLOT = 36;

    /**
     * The fields declared further down still get their initial values before the body runs, so
     * display and filterSlotShown are ready when the ghost slot is added.
     */
    public MiningConfigContainer(int id, Inventory inventory, int entityId) {
        super(TYPE, id, inventory, entityId);
        // The ghost slot is added only when the maid resolved, so FILTER_SLOT exists as a slot
        // index only in that case.
        if (maid != null) {
            // The supplier is read lazily, so setFilterSlotShown can hide or show the slot after
            // it is built.
            m_38897_(GhostSlot.at(display, FILTER_X, FILTER_Y, () -> filterSlotShown));
            // On the server the display starts from the maid's saved filter.
            if (!maid.m_9236_().f_46443_) {
                // The client side skips this and renders whatever reaches its display copy.
                readFilterFromMaid();
            }
        }
    }

    /**
     * Starts true, so the filter slot is visible until a screen turns it off.
     */
    private boolean filterSlotShown = true;

    public void setFilterSlotShown(boolean shown) {
        filterSlotShown = shown;
    }

    // -- geometry -------------------------------------------------------------

    /** The page panel. */
    public static final int PANEL_X = PanelLayout.CONFIG_PAGE.x();
    public static final int PANEL_Y = PanelLayout.CONFIG_PAGE.y();
    public static final int PANEL_W = PanelLayout.CONFIG_PAGE.w();
    public static final int PANEL_H = PanelLayout.CONFIG_PAGE.h();
    public static final int TITLE_Y = PanelLayout.CONFIG_PAGE.titleY();

    /**
     * Row numbers are reused across the groups below, so row constants that share a number also
     * share a Y and overlap if drawn at the same time.
     */
    public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_TARGET_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_FACING_Y = PanelLayout.CONFIG_PAGE.rowY(3);
    public static final int ROW_TUNNEL_Y = PanelLayout.CONFIG_PAGE.rowY(4);

    public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_DEPOSIT_Y = PanelLayout.CONFIG_PAGE.rowY(2);

    public static final int ROW_SUPPORT_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_TORCH_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_RAILS_Y = PanelLayout.CONFIG_PAGE.rowY(3);
    public static final int ROW_SIZE_Y = PanelLayout.CONFIG_PAGE.rowY(4);

    public static final int ROW_KEEP_Y = PanelLayout.CONFIG_PAGE.rowY(3);

    public static final int ROW_PAGE_Y = PanelLayout.CONFIG_PAGE.rowY(5);
    public static final int ROW_LENGTH_Y = PanelLayout.CONFIG_PAGE.rowY(5);
    public static final int ROW_FILL_KEEP_Y = PanelLayout.CONFIG_PAGE.rowY(4);

    /** The label column's left edge, and its width. */
    public static final int LABEL_X = PanelLayout.CONFIG_PAGE.labelX();
    public static final int LABEL_W = 48;
    /** The value/field column's left edge. */
    public static final int VALUE_X = PANEL_X + 60;
    /** The mode-button column. */
    public static final int BUTTON_X = PanelLayout.CONFIG_PAGE.buttonX();
    /** The picker column: fields end where the picker begins. */
    public static final int PICK_X = PanelLayout.CONFIG_PAGE.pickX();
    /**
     * Leaves a 6-pixel gap before the button column.
     */
    public static final int EDIT_W = BUTTON_X - VALUE_X - 6;
    /** Rows with a picker cap the field before the picker column. */
    public static final int EDIT_W_TIGHT = PICK_X - VALUE_X - 6;
    /** The ghost filter slot's spot on the page. */
    public static final int FILTER_X = BUTTON_X;
    /**
     * Sits one pixel below the keep row's top, in the button column.
     */
    public static final int FILTER_Y = ROW_KEEP_Y + 1;

    /** The one-slot display buffer the ghost slot renders out of; writes go through {@link #writeKeepFilter}. */
    private final SimpleContainer display = new SimpleContainer(1);

    /** Picker row indexes: site 0, supply 4, deposit 5. */
    public static final int PICKER_SITE = 0;
    /**
     * These match the rows that bound and handlePick read as supply (4) and deposit (5).
     */
    public static final int PICKER_SUPPLY = 4;
    public static final int PICKER_DEPOSIT = 5;

    /** The current work site, read from the maid (see {@link MaidMining}). */
    public @Nullable BoundSpot site() {
        // Each getter below reads the maid live, with no cache, so the screen always shows her
        // current state; a null maid yields null or a fixed default.
        return maid == null ? null : MaidMining.siteSpot(maid);
    }

    public boolean hasSite() {
        return site() != null;
    }

    /** The supply chest. */
    public @Nullable BoundSpot supply() {
        return maid == null ? null : MaidMining.supplySpot(maid);
    }

    public boolean hasSupply() {
        return supply() != null;
    }

    public @Nullable BoundSpot deposit() {
        return maid == null ? null : MaidMining.depositSpot(maid);
    }

    public boolean hasDeposit() {
        return deposit() != null;
    }

    // -- data (the maid's own) ------------------------------------------------

    public int targetY() {
        return maid == null ? 0 : MaidMining.targetY(maid);
    }

    public int length() {
        return maid == null ? 0 : MaidMining.length(maid);
    }

    public int fillKeep() {
        return maid == null ? 0 : MaidMining.fillKeep(maid);
    }

    public Direction facing() {
        return maid == null ? Direction.NORTH : MaidMining.facing(maid);
    }

    public TunnelType tunnel() {
        return maid == null ? TunnelType.DEFAULT : MaidMining.tunnel(maid);
    }

    /**
     * With no maid the size defaults to 3, and facing defaults to NORTH.
     */
    public int size() {
        return maid == null ? 3 : MaidMining.size(maid);
    }

    public KeepPolicy keep() {
        return maid == null ? KeepPolicy.DEFAULT : MaidMining.keep(maid);
    }

    public SupportStyle support() {
        return maid == null ? SupportStyle.DEFAULT : MaidMining.support(maid);
    }

    public TorchPlacement torch() {
        return maid == null ? TorchPlacement.DEFAULT : MaidMining.torch(maid);
    }

    public boolean rails() {
        return maid != null && MaidMining.rails(maid);
    }

    /**
     * Reads the display buffer rather than the maid, so on the client it shows the last written or
     * synced item.
     */
    public ItemStack filter() {
        return display.m_8020_(0);
    }

    public boolean ore() {
        return maid != null && MaidMining.ore(maid);
    }

    public boolean light() {
        return maid != null && MaidMining.light(maid);
    }

    /** True when any one station is bound. */
    public boolean hasAnyBinding() {
        return hasSite() || hasSupply() || hasDeposit();
    }

    /** The bindings under one (kind, row) cell. */
    public List<BoundSpot> bound(StationKind kind, int row) {
        // The SITE kind covers the chest rows: row 4 is the supply, row 5 the deposit, and any
        // other row is empty.
        if (maid == null) return List.of();
        if (kind == StationKind.SITE) {
            BoundSpot chest = row == 4 ? supply() : row == 5 ? deposit() : null;
            return chest == null ? List.of() : List.of(chest);
        }
        // A WORKSTATION cell shows the work site whatever its row; every other kind shows nothing.
        if (kind != StationKind.WORKSTATION) return List.of();
        BoundSpot site = site();
        return site == null ? List.of() : List.of(site);
    }

    // -- actions --------------------------------------------------------------

    @Override
    public void handle(ServerPlayer player, int action) {
        // Requests from a missing, dead or foreign maid are dropped silently.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            return;
        }
        switch (action) {
            // Codes 0 and 4 both send the maid off duty, and unknown codes do nothing.
            case 0, 4 -> offDuty(player);
            case 1 -> clearSite(player);
            case 21 -> MaidMining.cycleFacing(maid);
            case 22 -> MaidMining.toggleOre(maid);
            case 23 -> MaidMining.toggleLight(maid);
            case 24 -> clearSupply(player);
            case 25 -> clearDeposit(player);
            case 26 -> MaidMining.cycleTunnel(maid);
            case 27 -> MaidMining.cycleKeep(maid);
            case 28 -> MaidMining.cycleSupport(maid);
            case 29 -> MaidMining.toggleRails(maid);
            case 30 -> MaidMining.cycleTorch(maid);
            case 31 -> MaidMining.cycleSize(maid);
            default -> { }
        }
    }

    @Override
    public void handleDepth(ServerPlayer player, int targetY) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            return;
        }
        MaidMining.setTargetY(maid, targetY);
    }

    @Override
    public void handleLimits(ServerPlayer player, int tunnelLength, int fillKeep) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            return;
        }
        // Both limits are stored as given; any bounds checks are left to MaidMining.
        MaidMining.setLength(maid, tunnelLength);
        MaidMining.setFillKeep(maid, fillKeep);
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int row, int id) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            return;
        }
        // Picks need the server to reach the station library and to load the station's dimension.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        // A stale or unknown id finds no entry and ends the pick quietly.
        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) {
            return;
        }
        // The station must still match its kind at the stored position in a loaded dimension;
        // otherwise the player is told the pick was refused.
        ServerLevel target = server.m_129880_(entry.dimension());
        if (target == null || !kind.matches(target, entry.pos())) {
            player.m_213846_(ChatLines.refusal(kind));
            return;
        }
        // For example, a SITE pick in row 4 becomes the supply chest, while a SITE pick in row 2
        // is ignored.
        BoundSpot picked = BoundSpot.of(entry);
        if (kind == StationKind.SITE) {
            if (row == 4) {
                MaidMining.setSupply(maid, picked);
                flashAndSay(player, kind, picked, "supply_set");
            } else if (row == 5) {
                MaidMining.setDeposit(maid, picked);
                flashAndSay(player, kind, picked, "deposit_set");
            }
            return;
        }
        if (kind != StationKind.WORKSTATION) {
            return;
        }
        MaidMining.setSite(maid, picked);
        flashAndSay(player, kind, picked, "site_set");
    }

    /** Flash the picked station for the player and announce its position in chat. */
    private void flashAndSay(ServerPlayer player, StationKind kind, BoundSpot picked, String key) {
        // The flash packet goes only to the acting player; the chat line names the maid and the x,
        // y, z of the pick.
        AssemblyNetwork.stationFlashed(player, kind, picked.dimension(), picked.pos());
        player.m_213846_(ChatLines.mining(key, maid.m_7755_(),
                picked.pos().m_123341_(), picked.pos().m_123342_(), picked.pos().m_123343_()));
    }

    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int row, int id) {
        // Unlike the other handlers, an unbind on an unreachable maid tells the player why nothing
        // changed.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) {
            return;
        }
        if (kind == StationKind.SITE) {
            // A binding is cleared only when it covers the chosen entry, so unbinding one chest
            // cannot drop a different chest bound to the same row.
            if (row == 4 && holds(MaidMining.supplySpot(maid), entry)) {
                MaidMining.clearSupply(maid);
                player.m_213846_(ChatLines.mining("supply_cleared", maid.m_7755_()));
            } else if (row == 5 && holds(MaidMining.depositSpot(maid), entry)) {
                MaidMining.clearDeposit(maid);
                player.m_213846_(ChatLines.mining("deposit_cleared", maid.m_7755_()));
            }
            return;
        }
        if (kind != StationKind.WORKSTATION) {
            return;
        }
        if (!holds(MaidMining.siteSpot(maid), entry)) {
            return;
        }
        // Uses the same full clear as action 1.
        MaidMining.clear(maid);
        player.m_213846_(ChatLines.mining("site_cleared", maid.m_7755_()));
    }

    /**
     * A null spot never holds anything, so unbinding a row with no binding does nothing.
     */
    private static boolean holds(@Nullable BoundSpot spot, StationEntry entry) {
        return spot != null && spot.covers(entry);
    }

    private void clearSite(ServerPlayer player) {
        MaidMining.clear(maid);
        player.m_213846_(ChatLines.mining("site_cleared", maid.m_7755_()));
    }

    private void clearSupply(ServerPlayer player) {
        MaidMining.clearSupply(maid);
        player.m_213846_(ChatLines.mining("supply_cleared", maid.m_7755_()));
    }

    private void clearDeposit(ServerPlayer player) {
        MaidMining.clearDeposit(maid);
        player.m_213846_(ChatLines.mining("deposit_cleared", maid.m_7755_()));
    }

    private void offDuty(ServerPlayer player) {
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, player);
        // After the maid goes off duty, the player's open menu is closed.
        player.m_6915_();
    }

    // -- the ghost filter slot ------------------------------------------------

    @Override
    public void m_150399_(int slotId, int dragType, ClickType clickType, Player player) {
        // Every slot except the ghost slot keeps the usual click handling.
        if (slotId != FILTER_SLOT) {
            super.m_150399_(slotId, dragType, clickType, player);
            return;
        }
        // The handler gets the current filter and the writer, so every change made through a click
        // passes through writeKeepFilter.
        GhostSlot.handleClick(this, clickType, player, display.m_8020_(0), this::writeKeepFilter);
    }

    /**
     * Shift-click: on the filter slot it clears the filter; on player slots it moves the stack
     * between the main inventory and the hotbar.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Out-of-range indexes, including FILTER_SLOT when no ghost slot was added, give an empty
        // result.
        if (index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        // Shift-clicking the ghost slot clears the filter instead of moving an item.
        if (index == FILTER_SLOT) {
            writeKeepFilter(ItemStack.f_41583_, player);
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        // For example, index 5 moves into the hotbar range 27 to 36, and index 30 moves into the
        // main range 0 to 27.
        boolean fromMain = index < PLAYER_MAIN_SLOTS;
        int start = fromMain ? PLAYER_MAIN_SLOTS : 0;
        int end = fromMain ? PLAYER_SLOTS : PLAYER_MAIN_SLOTS;
        if (m_38903_(stack, start, end, false)) {
            slot.m_6654_();
        }
        // Always returns empty, so the shift-click loop stops after one move attempt.
        return ItemStack.f_41583_;
    }

    /** Write a single-item copy to the display slot and, on the server, to the maid. */
    private void writeKeepFilter(ItemStack stack, Player player) {
        // A stack of 64 is stored as a copy of one item; an empty stack clears the filter.
        ItemStack value = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1);
        display.m_6836_(0, value);
        // Only the server writes to the maid; the client changes just its display copy.
        if (!player.m_9236_().f_46443_ && maid != null) {
            MaidMining.setFilter(maid, value);
        }
    }

    private void readFilterFromMaid() {
        // Runs only on the server, from the constructor, and fills the display with the maid's
        // saved filter.
        display.m_6836_(0, MaidMining.filter(maid));
    }
}
