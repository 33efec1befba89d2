/*
 * Backs the haul-task configuration page with reads the screen can poll and server handlers that
 * change the maid. The getters read pickup, store and standby spots and the toggles straight from
 * the maid on each call, so the page keeps no copy of them. Only the filter is mirrored, in a
 * one-slot display container. Button presses arrive at handle as numeric action ids, chest or
 * standby picks arrive at handlePick, and removals arrive at handleUnbind; each first checks that
 * the maid exists, is alive and is owned by the sending player. Filter edits go through
 * writeFilter, which updates the display on both sides but saves to the maid only on the server.
 */
package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationBindings;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;

import java.util.List;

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
 * Configuration page for a hauling maid: pickup chests, store chests, the standby spot, one ghost filter slot, and the
 * speech and package-hauling toggles. All settings are stored on the maid ({@link MaidHaul}, {@link MaidStation}).
 */
public class HaulConfigContainer extends TaskConfigContainer implements ToolActionPage, StationRowPickPage {

    /**
     * Menu index of the ghost filter slot. Quick-move treats indices 0 to 35 as the player's
     * inventory, so the single slot added in the constructor is expected right after them at 36.
     * Adding another slot before it would shift it and misroute filter clicks.
     */
    public static final int FILTER_SLOT = 36;

    public static final MenuType<HaulConfigContainer> TYPE = Menus.entityPage(HaulConfigContainer::new);

    /** Player inventory slot counts: 27 main plus 9 hotbar. */
    private static final int PLAYER_SLOTS = 36;
    /**
     * Player slots below this index are main inventory, and those from here up to PLAYER_SLOTS are
     * the hotbar; quick-move uses this split to choose its target range.
     */
    private static final int PLAYER_MAIN_SLOTS = 27;

    // --- panel layout, taken from PanelLayout.CONFIG_PAGE ---

    public static final int PANEL_X = PanelLayout.CONFIG_PAGE.x();
    public static final int PANEL_Y = PanelLayout.CONFIG_PAGE.y();
    public static final int PANEL_W = PanelLayout.CONFIG_PAGE.w();
    public static final int PANEL_H = PanelLayout.CONFIG_PAGE.h();
    public static final int TITLE_Y = PanelLayout.CONFIG_PAGE.titleY();

    public static final int ROW_PICKUP_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_FILTER_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_STANDBY_Y = PanelLayout.CONFIG_PAGE.rowY(3);
    public static final int ROW_STORE_Y = PanelLayout.CONFIG_PAGE.rowY(4);
    /** The package-hauling toggle row. */
    public static final int ROW_PACKAGE_Y = PanelLayout.CONFIG_PAGE.rowY(5);

    /**
     * Row ids for the SITE picker. bound, handlePick and handleUnbind only compare against
     * PICKER_STORE, so any row other than 1 is treated as the pickup row.
     */
    public static final int PICKER_PICKUP = 0;
    public static final int PICKER_STORE = 1;

    public static final int LABEL_X = PanelLayout.CONFIG_PAGE.labelX();
    public static final int LABEL_W = 48;
    public static final int VALUE_X = PANEL_X + 60;
    public static final int BUTTON_X = PanelLayout.CONFIG_PAGE.buttonX();
    public static final int PICK_X = PanelLayout.CONFIG_PAGE.pickX();

    // The filter slot sits on the filter row, in the pick column.
    public static final int FILTER_X = PICK_X;
    public static final int FILTER_Y = ROW_FILTER_Y + 1;

    /** The ghost filter display; not the maid's inventory. */
    private final SimpleContainer display = new SimpleContainer(1);

    public HaulConfigContainer(int id, Inventory inventory, int entityId) {
        super(TYPE, id, inventory, entityId);
        // The ghost slot is added only when the maid resolved, so without a maid the menu has no
        // slot at FILTER_SLOT.
        if (maid != null) {
            m_38897_(GhostSlot.at(display, FILTER_X, FILTER_Y));
            // Only the server seeds the display from the stored filter; the client's display
            // starts empty at this point.
            if (!maid.m_9236_().f_46443_) readFilterFromMaid();
        }
    }

    // --- live reads ---

    @Nullable
    public BoundSpot pickup() {
        // Pickup chests are the maid's station supply list from MaidStation; the page shows only
        // the lead entry, and pickupCount gives the total.
        return maid == null ? null : BoundSpot.lead(MaidStation.spots(maid));
    }

    public boolean hasPickup() {
        return pickup() != null;
    }

    public int pickupCount() {
        return maid == null ? 0 : MaidStation.spots(maid).size();
    }

    @Nullable
    public BoundSpot standby() {
        return maid == null ? null : MaidHaul.standbySpot(maid);
    }

    public boolean hasStandby() {
        return standby() != null;
    }

    /** The lead bound store chest. */
    @Nullable
    public BoundSpot store() {
        return maid == null ? null : BoundSpot.lead(MaidHaul.storeSpots(maid));
    }

    public boolean hasStore() {
        return store() != null;
    }

    public int storeCount() {
        return maid == null ? 0 : MaidHaul.storeSpots(maid).size();
    }

    /** The display stack, never the maid's inventory. */
    public ItemStack filter() {
        return display.m_8020_(0);
    }

    public boolean isSpeechSilent() {
        return maid != null && MaidSpeech.isSilent(maid);
    }

    public boolean isPackageHauling() {
        return maid != null && MaidHaul.isPackageHauling(maid);
    }

    /**
     * A non-empty filter also counts, so a page with only a filter set still reports true.
     */
    public boolean hasAnyBinding() {
        return hasPickup() || hasStandby() || hasStore() || !filter().m_41619_();
    }

    /**
     * Gives the spots a picker should mark as bound: SITE row 1 gives the store chests, any other
     * SITE row gives the pickup chests, STANDBY gives at most one spot, and every other kind gives
     * an empty list.
     */
    public List<BoundSpot> bound(StationKind kind, int row) {
        if (maid == null) return List.of();
        if (kind == StationKind.SITE) {
            return row == PICKER_STORE ? MaidHaul.storeSpots(maid) : MaidStation.spots(maid);
        }
        if (kind == StationKind.STANDBY) {
            BoundSpot stand = MaidHaul.standbySpot(maid);
            return stand == null ? List.of() : List.of(stand);
        }
        return List.of();
    }

    // --- maid-targeting RPCs ---

    @Override
    public void handle(ServerPlayer player, int action) {
        // Requests for a missing, dead or not-owned maid are dropped without any reply.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) return;
        // Action ids sent by the page's buttons.
        switch (action) {
            // Ids 0 and 4 both send her off duty; ids not listed are ignored.
            case 6 -> clearPickup(player);
            case 0 -> offDuty(player);
            case 4 -> offDuty(player);
            case 8 -> clearStore(player);
            case 7 -> clearStandby(player);
            case 5 -> toggleSpeech();
            case 10 -> togglePackageHauling();
            default -> {
            }
        }
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int row, int id) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        // Ids are resolved per kind in the server's station library, so an id from an outdated
        // picker list just yields null here.
        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) return; // unknown or stale id

        // An unknown or unloaded dimension counts as a mismatch and gets the same refusal as a
        // block of the wrong kind.
        ServerLevel level = server.m_129880_(entry.dimension());
        // The spot must still be of the picked kind; otherwise tell the player why it was refused.
        if (level == null || !kind.matches(level, entry.pos())) {
            player.m_213846_(ChatLines.refusal(kind));
            return;
        }

        BoundSpot spot = BoundSpot.of(entry);
        if (kind == StationKind.SITE) {
            // Store row: the chest is refused if it already sits in the pickup list, and then if
            // the store list is at MAX_STORES. The pickup check runs first, so a duplicate gets
            // that message even when the stores are full.
            if (row == PICKER_STORE) {
                // A pickup chest cannot also be a store chest.
                if (BoundSpot.indexOf(MaidStation.spots(maid), spot) >= 0) {
                    player.m_213846_(ChatLines.haul("store_is_pickup", maid.m_7755_()));
                    return;
                }
                if (MaidHaul.storesFull(maid)) {
                    player.m_213846_(ChatLines.haul("store_cap", maid.m_7755_(), MaidHaul.MAX_STORES));
                    return;
                }
                MaidHaul.addStore(maid, spot);

                // Highlight the picked chest for the player.
                AssemblyNetwork.stationFlashed(player, kind, spot.dimension(), spot.pos());
                // The count is read after addStore, so it includes the chest just added.
                player.m_213846_(ChatLines.haul("store_added", entry.pos().m_123341_(), entry.pos().m_123342_(),
                        entry.pos().m_123343_(), maid.m_7755_(), MaidHaul.storeSpots(maid).size()));
                return;
            }

            // A supply chest cannot be the maid's own station.
            BoundSpot taskSite = MaidStation.spot(maid);
            // Pickup row: the pick is refused when the spot covers the maid's own station spot,
            // and then when the supply list is at MAX_SUPPLIES.
            if (taskSite != null && spot.covers(taskSite.dimension(), taskSite.pos())) {
                player.m_213846_(ChatLines.assemblyRed("supply_is_station", maid.m_7755_()));
                return;
            }
            if (MaidStation.suppliesFull(maid)) {
                player.m_213846_(ChatLines.assemblyRed("supply_cap", maid.m_7755_(), MaidStation.MAX_SUPPLIES));
                return;
            }
            MaidStation.addSupply(maid, spot);
            AssemblyNetwork.stationFlashed(player, kind, spot.dimension(), spot.pos());
            player.m_213846_(ChatLines.assembly("supply_set", maid.m_7755_(),
                    entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                    MaidStation.spots(maid).size()));
            return;
        }
        // STANDBY binds one spot with no cap check. Any other kind ends here with no change and no
        // message.
        if (kind == StationKind.STANDBY) {
            MaidHaul.setStandby(maid, spot);
            AssemblyNetwork.stationFlashed(player, kind, spot.dimension(), spot.pos());
            player.m_213846_(ChatLines.haul("standby_set", maid.m_7755_(),
                    entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_()));
        }
    }

    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int row, int id) {
        // Unlike handlePick, a failed maid check here tells the player the maid is unreachable.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        if (kind == StationKind.WORKSTATION) {
            // Workstations are not released from this page.
            return;
        }
        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) return;
        // Shared unbind logic.
        if (!StationBindings.release(maid, kind, row, entry)) return;
        // When release returns false no message is sent. Otherwise the message wording follows
        // kind and row, and the counts are read after the removal.
        if (kind == StationKind.SITE) {
            if (row == PICKER_STORE) {
                player.m_213846_(ChatLines.haul("store_removed", entry.pos().m_123341_(), entry.pos().m_123342_(),
                        entry.pos().m_123343_(), maid.m_7755_(), MaidHaul.storeSpots(maid).size()));
            } else {
                player.m_213846_(ChatLines.assembly("supply_removed", maid.m_7755_(),
                        entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                        MaidStation.spots(maid).size()));
            }
        } else if (kind == StationKind.STANDBY) {
            player.m_213846_(ChatLines.haul("standby_cleared", maid.m_7755_()));
        }
    }

    /**
     * Empties the whole pickup list, while handleUnbind removes one chest.
     */
    private void clearPickup(ServerPlayer player) {
        MaidStation.clearSupplies(maid);
        player.m_213846_(ChatLines.assembly("supply_cleared", maid.m_7755_()));
    }

    private void clearStore(ServerPlayer player) {
        MaidHaul.clearStores(maid);
        player.m_213846_(ChatLines.haul("store_cleared", maid.m_7755_()));
    }

    private void clearStandby(ServerPlayer player) {
        // Passing null clears the standby spot.
        MaidHaul.setStandby(maid, null);
        player.m_213846_(ChatLines.haul("standby_cleared", maid.m_7755_()));
    }

    private void toggleSpeech() {
        MaidSpeech.toggle(maid);
    }

    private void togglePackageHauling() {
        MaidHaul.togglePackageHauling(maid);
    }

    private void offDuty(ServerPlayer player) {
        // Takes her off duty, then closes the page.
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, player);
        player.m_6915_();
    }

    /**
     * Clicks on the ghost filter slot set or clear the filter instead of moving items.
     */
    @Override
    public void m_150399_(int slotId, int dragType, ClickType clickType, Player player) {
        if (slotId != FILTER_SLOT) {
            super.m_150399_(slotId, dragType, clickType, player);
            return;
        }
        // GhostSlot.handleClick works out the new filter from the click and the current display
        // stack. Its callback writes the result through writeFilter, so the display and the maid
        // stay in step.
        GhostSlot.handleClick(this, clickType, player, display.m_8020_(0),
                (stack, user) -> writeFilter(maid, display, stack, user));
    }

    /**
     * Shift-clicking the filter slot clears it; shift-clicking a player item moves it between the main inventory and
     * the hotbar.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Indices outside the menu return empty and change nothing.
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        if (index == FILTER_SLOT) {
            writeFilter(maid, display, ItemStack.f_41583_, player);
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack held = slot.m_7993_();
        // Example: index 5 is in the main inventory, so it tries slots 27 to 35 (end 36 is
        // exclusive); index 30 is on the hotbar, so it tries 0 to 26. The source slot is marked
        // changed only when something moved.
        boolean fromMain = index < PLAYER_MAIN_SLOTS;
        int start = fromMain ? PLAYER_MAIN_SLOTS : 0;
        int end = fromMain ? PLAYER_SLOTS : PLAYER_MAIN_SLOTS;
        if (m_38903_(held, start, end, false)) slot.m_6654_();
        // Returning empty in every case tells the caller there is nothing more to move.
        return ItemStack.f_41583_;
    }

    /**
     * Writes a one-item copy of the stack as the filter; the given stack itself is left untouched.
     */
    static void writeFilter(@Nullable EntityMaid maid, SimpleContainer display, ItemStack stack, Player player) {
        // Example: a held stack of 64 gives a filter of count 1 while the held stack keeps 64; an
        // empty stack clears the filter.
        ItemStack filter = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1);
        display.m_6836_(0, filter);
        // Both sides update the display; only the server stores the filter on the maid.
        if (player.m_9236_().f_46443_ || maid == null) return;
        MaidHaul.setFilter(maid, filter);
    }

    private void readFilterFromMaid() {
        // Overwrites the display with the filter stored on the maid; the constructor calls it
        // once, on the server.
        display.m_6836_(0, MaidHaul.getFilter(maid));
    }
}
