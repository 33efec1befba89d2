/*
 * Backs a per-maid dossier menu opened from a held tablet. The server resolves the maid, picks a
 * page from her current or recorded task, and sends the maid id, a live flag and the page index to
 * the client, which rebuilds the same menu without an entity. Button ids, world picks, step
 * choices and Pack edits arrive through the page interfaces, and every handler first checks that
 * the maid is present, alive and owned before it changes her bindings or data. Most successful
 * edits end in writeDown, which records the maid onto the held tablet and refreshes the single
 * ghost slot from that tablet entry. The ghost slot sits after the 36 player slots, so clicks and
 * shift-clicks at that index go to page-specific writers instead of vanilla handling.
 */
package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.create.AssemblyRecipes;
import com.bellalix.maidassemblyline.item.ItemMaidDossier;
import com.bellalix.maidassemblyline.item.MaidRoster;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.PackEditPage;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.StepPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationBindings;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.task.AssemblyRecipeData;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.bellalix.maidassemblyline.task.RepackMode;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.bellalix.maidassemblyline.util.MaidRepack;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The dossier menu for one maid, with one page per task. The slots are the
 * player's own inventory plus one ghost slot; every control is a button, and
 * bindings are made by pointing at a place in the world.
 *
 * <p>{@code live} is passed in rather than read from the entity, because on the
 * client the maid is never resolved.</p>
 */
public class MaidDossierContainer extends AbstractContainerMenu implements
        ToolActionPage, StationRowPickPage, StepPickPage, PackEditPage {

    /**
     * The page's ordinal is what crosses the network and is turned back by of, so the order of
     * these constants is the wire format for the page.
     */
    public enum Page {
        ASSEMBLY,
        HAUL,
        PACK,
        REPACK;

        /**
         * An out-of-range index falls back to ASSEMBLY instead of throwing; with four pages, both
         * 4 and -1 give ASSEMBLY.
         */
        private static Page of(int index) {
            Page[] pages = values();
            return index >= 0 && index < pages.length ? pages[index] : ASSEMBLY;
        }
    }

    /**
     * Client-side factory: it reads the maid id, the live flag and the page index in the same
     * order openFor writes them, and builds a menu with no maid entity, so maid is null on the
     * client.
     */
    public static final MenuType<MaidDossierContainer> TYPE = IForgeMenuType.create((id, inventory, data) ->
            new MaidDossierContainer(id, inventory, data.m_130259_(), data.readBoolean(), Page.of(data.readInt())));

    // --- Panel geometry -------------------------------------------------------

    public static final int PANEL_W = PanelLayout.FULL_PAGE.w();
    public static final int PANEL_H = PanelLayout.FULL_PAGE.h();
    public static final int TITLE_Y = PanelLayout.FULL_PAGE.titleY();
    public static final int ROW_1_Y = PanelLayout.FULL_PAGE.rowY(1);
    public static final int ROW_2_Y = PanelLayout.FULL_PAGE.rowY(2);
    public static final int ROW_3_Y = PanelLayout.FULL_PAGE.rowY(3);
    public static final int ROW_4_Y = PanelLayout.FULL_PAGE.rowY(4);
    public static final int ROW_5_Y = PanelLayout.FULL_PAGE.rowY(5);
    /** Where the ghost is hidden on the pages that have none. */
    public static final int NO_SLOT_Y = -1000;
    public static final int BUTTON_X = PanelLayout.FULL_PAGE.buttonX();
    public static final int PICK_X = PanelLayout.FULL_PAGE.pickX();
    public static final int INV_X = 20;
    /**
     * The player inventory is drawn below the panel, starting four pixels under its bottom edge.
     */
    public static final int INV_Y = PANEL_H + 4;

    // --- Slot ranges the quick-move routing depends on -----------------------
    private static final int PLAYER_SLOTS = 9 * 4;
    /** The three main rows. */
    private static final int PLAYER_MAIN_SLOTS = 9 * 3;
    /**
     * The ghost is added after the 27 main slots and the 9 hotbar slots, so its menu index is 36.
     * Click routing and quick-move compare against this value, so the ghost must stay the last
     * slot added.
     */
    public static final int GHOST_SLOT = PLAYER_SLOTS;

    /**
     * Kept even when maid is null, so writeDown can still find this maid's entry on the tablet.
     */
    private final UUID maidId;
    @Nullable
    private final EntityMaid maid;
    /**
     * On the server this equals maid != null at open time; on the client it is the only record of
     * whether the maid resolved.
     */
    private final boolean live;
    private final Page page;
    /** Holds the item shown in the ghost slot. */
    private final SimpleContainer display = new SimpleContainer(1);

    /** Server-side only. Opens the dossier for the held tablet's entry, or
     *  tells the player the entry is gone. */
    public static void openFor(ServerPlayer player, UUID maidId) {
        // The entry must be on the tablet the player holds right now; if it is missing, the player
        // gets the gone message and no menu opens.
        ItemStack stack = ItemMaidDossier.held(player);
        MaidRoster.Entry entry = MaidRoster.find(stack, maidId);
        if (entry == null) {
            player.m_213846_(ItemMaidDossier.gone());
            return;
        }
        // resolve may return null. The menu still opens in that case, with no editing possible and
        // the page chosen from the tablet entry alone.
        EntityMaid maid = resolve(player, maidId);
        Page page = pageOf(maid, entry);
        // The provider closure captures the resolved maid for the server-side menu, while the
        // buffer carries only what the client needs to build its own copy.
        NetworkHooks.openScreen(player,
                new SimpleMenuProvider((id, inventory, p) -> new MaidDossierContainer(id, inventory, maid, maidId, page),
                Component.m_237113_(entry.name())),
                buffer -> {
                    // The write order must match the reads in TYPE: UUID, then the live flag, then
                    // the page ordinal.
                    buffer.m_130077_(maidId);
                    buffer.writeBoolean(maid != null);
                    buffer.writeInt(page.ordinal());
                });
    }

    /** The loaded, still-ours maid, if she is anywhere the server can see. */
    @Nullable
    private static EntityMaid resolve(ServerPlayer player, UUID maidId) {
        // A player who is not in a server level cannot look up entities, so the maid counts as
        // unresolved.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        // The lookup runs on the player's current level. The result is kept only if it is an
        // EntityMaid that passes the same two checks editable makes.
        return level.m_8791_(maidId) instanceof EntityMaid maid
                && maid.m_6084_()
                && maid.m_21830_(player)
                ? maid : null;
    }

    /** The task she is doing now, else the one recorded on the tablet. */
    private static Page pageOf(@org.jetbrains.annotations.Nullable EntityMaid maid, MaidRoster.Entry entry) {
        // A live maid's current task uid is preferred when taskLabelKey recognises it; otherwise
        // the task recorded in the tablet entry decides.
        String uid = maid == null ? "" : MaidRoster.taskUidOf(maid);
        String task = MaidRoster.taskLabelKey(uid) != null ? uid : entry.task();
        // Packing is tested before repacking and hauling, so a task that matches more than one
        // test lands on the first match. Anything unmatched gets the Assembly page.
        if (MaidRoster.isPacking(task)) {
            return Page.PACK;
        }
        if (MaidRoster.isRepacking(task)) {
            return Page.REPACK;
        }
        return MaidRoster.isHauling(task) ? Page.HAUL : Page.ASSEMBLY;
    }

    /**
     * Client constructor: there is no entity, and live comes from the buffer.
     */
    private MaidDossierContainer(int id, Inventory inventory, UUID maidId, boolean live, Page page) {
        this(id, inventory, null, maidId, live, page);
    }

    /**
     * Server constructor: live is derived from whether the maid resolved.
     */
    private MaidDossierContainer(int id, Inventory inventory, @org.jetbrains.annotations.Nullable EntityMaid maid, UUID maidId, Page page) {
        this(id, inventory, maid, maidId, maid != null, page);
    }

    /**
     * The order in which slots are added fixes the indices the rest of the class uses: 0–26 are
     * the main inventory, 27–35 the hotbar, and 36 the ghost.
     */
    private MaidDossierContainer(int id, Inventory inventory, @org.jetbrains.annotations.Nullable EntityMaid maid, UUID maidId, boolean live, Page page) {
        super(TYPE, id);
        this.maidId = maidId;
        this.maid = maid;
        this.live = live;
        this.page = page;

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9–35 are the main rows. For example, row 1 column 2 is index 2
                // + 9 + 9 = 20, placed at x = INV_X + 36 and y = INV_Y + 36.
                m_38897_(new Slot(inventory, column + row * 9 + 9, INV_X + column * 18, INV_Y + 18 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // The hotbar, inventory indices 0–8, sits below the three main rows with a 4-pixel gap
            // (18 + 54 + 4).
            m_38897_(new Slot(inventory, column, INV_X + column * 18, INV_Y + 18 + 54 + 4));
        }
        // Added last so that its menu index is GHOST_SLOT. On pages without a ghost it is moved
        // far off the panel rather than left out, which keeps the slot indices the same on every
        // page.
        m_38897_(GhostSlot.at(display, PICK_X, slotY()));

        // Fills the ghost from the tablet at once on the server. On the client writeDown returns
        // immediately, so the display starts empty.
        writeDown(inventory.f_35978_);
    }

    public UUID maidId() {
        return maidId;
    }

    public boolean live() {
        return live;
    }

    public Page page() {
        return page;
    }

    /** Where the ghost sits on this page; hidden on the pages that have none. */
    public int slotY() {
        // The ghost sits one pixel below the row it belongs to: the third row on Assembly and the
        // second row on Haul.
        return switch (page) {
            case ASSEMBLY -> ROW_3_Y + 1;
            case HAUL -> ROW_2_Y + 1;
            case PACK, REPACK -> NO_SLOT_Y;
        };
    }

    public ItemStack ghost() {
        return display.m_8020_(0);
    }

    // --- buttons --------------------------------------------------------------

    @Override
    public void handle(ServerPlayer player, int id) {
        // Every button is ignored unless the maid is present, alive and owned by this player,
        // which also keeps the maid calls below from seeing null.
        if (!editable(player)) {
            return;
        }
        // The same id can mean different things on different pages. Id 5 toggles speech
        // everywhere, id 8 clears stores on Haul and Pack, and id 9 clears the Pack drop or the
        // separate Repack drop. Ids not listed for a page do nothing.
        switch (page) {
            case ASSEMBLY -> {
                switch (id) {
                    case 1 -> {
                        MaidStation.set(maid, null);
                        finish(player, ChatLines.assembly("station_cleared", maid.m_7755_()));
                    }
                    case 2 -> {
                        MaidStation.clearSupplies(maid);
                        finish(player, ChatLines.assembly("supply_cleared", maid.m_7755_()));
                    }
                    case 3 -> {
                        // The recipe data key may be unset. The recipe is cleared only when the
                        // key exists, but the cleared message is sent either way.
                        if (AssemblyTaskData.RECIPE != null) {
                            maid.setAndSyncData(AssemblyTaskData.RECIPE, AssemblyRecipeData.EMPTY);
                        }
                        finish(player, ChatLines.assembly("recipe_cleared", maid.m_7755_()));
                    }
                    case 5 -> toggleSpeech(player);
                    default -> { }
                }
            }
            case HAUL -> {
                switch (id) {
                    // Haul clears the same supply list as Assembly and reuses the assembly chat
                    // line.
                    case 6 -> {
                        MaidStation.clearSupplies(maid);
                        finish(player, ChatLines.assembly("supply_cleared", maid.m_7755_()));
                    }
                    case 7 -> {
                        MaidHaul.setStandby(maid, null);
                        finish(player, ChatLines.haul("standby_cleared", maid.m_7755_()));
                    }
                    case 8 -> {
                        MaidHaul.clearStores(maid);
                        finish(player, ChatLines.haul("store_cleared", maid.m_7755_()));
                    }
                    case 5 -> toggleSpeech(player);
                    case 10 -> togglePackageHauling(player);
                    default -> { }
                }
            }
            case PACK -> handlePack(player, id);
            case REPACK -> handleRepack(player, id);
        }
    }

    private void handlePack(ServerPlayer player, int id) {
        switch (id) {
            case 5 -> toggleSpeech(player);
            // The shared store, cleared the way the Haul page clears it.
            case 8 -> {
                MaidHaul.clearStores(maid);
                finish(player, ChatLines.haul("store_cleared", maid.m_7755_()));
            }
            // Clears the Pack drop, which is stored separately from the Repack drop that the same
            // id clears on that page.
            case 9 -> {
                MaidPack.setDrop(maid, null);
                finish(player, ChatLines.pack("drop_cleared", maid.m_7755_()));
            }
            default -> { }
        }
    }

    private void handleRepack(ServerPlayer player, int id) {
        switch (id) {
            case 5 -> toggleSpeech(player);
            case 9 -> {
                MaidRepack.setDrop(maid, null);
                finish(player, ChatLines.repack("drop_cleared", maid.m_7755_()));
            }
            case 11 -> {
                // Cycles to the mode after the current one, then names that mode in the chat line
                // through its translation key.
                RepackMode next = MaidRepack.mode(maid).next();
                MaidRepack.setMode(maid, next);
                finish(player, ChatLines.repack("mode_set", maid.m_7755_(),
                        Component.m_237115_(next.translationKey())));
            }
            case 12 -> MaidRepack.toggleCleanEmpty(maid);
            default -> { }
        }
    }

    // --- binding by pointing ----------------------------------------------------

    /** Binds a picked station entry, refusing one whose block no longer matches its kind. */
    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int row, int entryId) {
        // Same ownership guard as the buttons; picks from a menu whose maid is unresolved are
        // dropped without a message.
        if (!editable(player)) {
            return;
        }
        // The entry is looked up by kind and id in the server's station library; an unknown id is
        // dropped without a message.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        StationEntry entry = StationLibrary.get(server).byId(kind, entryId);
        if (entry == null) {
            return;
        }
        // The entry's dimension must be loaded and its block must still match the kind. Otherwise
        // the player gets that kind's refusal line and nothing is bound.
        ServerLevel level = server.m_129880_(entry.dimension());
        if (level == null || !kind.matches(level, entry.pos())) {
            player.m_213846_(ChatLines.refusal(kind));
            return;
        }
        // Routes the checked entry by page. Pack splits further by row, while Haul passes the row
        // on and Assembly and Repack ignore it.
        switch (page) {
            case HAUL -> haulPick(player, kind, row, entry);
            case ASSEMBLY -> assemblyPick(player, kind, entry);
            case PACK -> {
                // Row 1 is the store shared with Haul; any other row is the drop.
                if (row == 1) {
                    // Only sites can become stores; any other kind picked on row 1 is ignored.
                    if (kind != StationKind.SITE) {
                        return;
                    }
                    BoundSpot dropSpot = MaidPack.dropSpot(maid);
                    // A site already serving as the drop is refused as a store, the mirror image
                    // of the check in packPick.
                    if (dropSpot != null && dropSpot.covers(entry)) {
                        player.m_213846_(ChatLines.pack("source_is_drop", maid.m_7755_()));
                        return;
                    }
                    // Reuses the Haul store path with the row forced to 1, so the store cap and
                    // the supply clash check apply here too.
                    haulPick(player, kind, 1, entry);
                } else {
                    packPick(player, kind, entry);
                }
            }
            case REPACK -> repackPick(player, kind, entry);
        }
    }

    /** Removes the binding under {@code row}. */
    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int row, int entryId) {
        // Unlike the other handlers, this one tells the player why nothing happened.
        if (!editable(player)) {
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        // Only the kinds and rows this page shows can be unbound from it.
        boolean listed = switch (page) {
            // On Haul only the standby and site rows 0 and 1 are listed. For example, a SITE on
            // row 2 is rejected on Haul, while Assembly accepts a site on any row.
            case HAUL -> kind == StationKind.STANDBY
                    || kind == StationKind.SITE && (row == 0 || row == 1);
            case ASSEMBLY -> kind == StationKind.WORKSTATION
                    || kind == StationKind.SITE;
            case PACK, REPACK -> kind == StationKind.SITE;
        };
        if (!listed) {
            return;
        }
        StationEntry entry = StationLibrary.get(server).byId(kind, entryId);
        if (entry == null) {
            return;
        }
        // Pack rows other than the shared store row only concern the drop, so they never reach
        // StationBindings.
        if (page == Page.PACK && row != 1) {
            packUnbind(player, entry);
            return;
        }
        // Repack lists only its drop, on row 0. Any other row returns here without a message and
        // without refreshing the tablet.
        if (page == Page.REPACK) {
            if (row == 0) {
                repackUnbind(player, entry);
            }
            return;
        }
        // release reports whether a binding was actually removed. The chat line is sent only in
        // that case, but the tablet is refreshed either way.
        if (StationBindings.release(maid, kind, row, entry)) {
            switch (kind) {
                case WORKSTATION -> player.m_213846_(ChatLines.assembly("station_cleared", maid.m_7755_()));
                case SITE -> {
                    // Row 1 is the store list and any other site row is the supply list. Each line
                    // reports the count left after the removal.
                    if (row == 1) {
                        player.m_213846_(ChatLines.haul("store_removed",
                                entry.pos().m_123341_(), entry.pos().m_123342_(),
                                entry.pos().m_123343_(), maid.m_7755_(), MaidHaul.storeSpots(maid).size()));
                    } else {
                        player.m_213846_(ChatLines.assembly("supply_removed", maid.m_7755_(),
                                entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                                MaidStation.spots(maid).size()));
                    }
                }
                case STANDBY -> player.m_213846_(ChatLines.haul("standby_cleared", maid.m_7755_()));
            }
        }
        writeDown(player);
    }

    /** Sets the drop, refusing a site already bound as a store. */
    private void packPick(ServerPlayer player, StationKind kind, StationEntry entry) {
        // Only a site can be the drop; other kinds are ignored without a message.
        if (kind != StationKind.SITE) {
            return;
        }
        BoundSpot spot = BoundSpot.of(entry);
        // A drop that equals one of the bound stores is refused, so a single site is never both a
        // store and the drop.
        if (BoundSpot.indexOf(MaidHaul.storeSpots(maid), spot) >= 0) {
            player.m_213846_(ChatLines.pack("drop_is_site", maid.m_7755_()));
            return;
        }
        MaidPack.setDrop(maid, spot);
        AssemblyNetwork.stationFlashed(player, StationKind.SITE, spot.dimension(), spot.pos());
        finish(player, ChatLines.pack("drop_set", maid.m_7755_(),
                entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_()));
    }

    /** Clears the drop if it is the unbound site. */
    private void packUnbind(ServerPlayer player, StationEntry entry) {
        // The drop is cleared only when it covers the unbound entry; the tablet is rewritten
        // regardless.
        BoundSpot drop = MaidPack.dropSpot(maid);
        if (drop != null && drop.covers(entry)) {
            MaidPack.setDrop(maid, null);
            player.m_213846_(ChatLines.pack("drop_cleared", maid.m_7755_()));
        }
        writeDown(player);
    }

    /** Sets the repack drop, refusing a site already bound as a store. */
    private void repackPick(ServerPlayer player, StationKind kind, StationEntry entry) {
        if (kind != StationKind.SITE) {
            return;
        }
        BoundSpot spot = BoundSpot.of(entry);
        // Same refusal as packPick, checked against the same store list but reported with the
        // repack chat lines.
        if (BoundSpot.indexOf(MaidHaul.storeSpots(maid), spot) >= 0) {
            player.m_213846_(ChatLines.repack("drop_is_site", maid.m_7755_()));
            return;
        }
        MaidRepack.setDrop(maid, spot);
        AssemblyNetwork.stationFlashed(player, StationKind.SITE, spot.dimension(), spot.pos());
        finish(player, ChatLines.repack("drop_set", maid.m_7755_(),
                entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_()));
    }

    /**
     * Works like packUnbind, but for the repack drop, which is stored apart from the Pack drop.
     */
    private void repackUnbind(ServerPlayer player, StationEntry entry) {
        BoundSpot drop = MaidRepack.dropSpot(maid);
        if (drop != null && drop.covers(entry)) {
            MaidRepack.setDrop(maid, null);
            player.m_213846_(ChatLines.repack("drop_cleared", maid.m_7755_()));
        }
        writeDown(player);
    }

    /**
     * Row 1 adds a store and any other row adds a supply; a standby pick replaces the standby
     * point. Kinds other than SITE and STANDBY fall through both branches and change nothing.
     */
    private void haulPick(ServerPlayer player, StationKind kind, int row, StationEntry entry) {
        BoundSpot spot = BoundSpot.of(entry);
        if (kind == StationKind.SITE) {
            if (row == 1) {
                if (BoundSpot.indexOf(MaidStation.spots(maid), spot) >= 0) {
                    // A site already bound as a supply cannot also be a store.
                    player.m_213846_(ChatLines.haul("store_is_pickup", maid.m_7755_()));
                    return;
                }
                // The cap is checked after the clash test, so a clashing site reports the clash
                // even when the store list is already full.
                if (MaidHaul.storesFull(maid)) {
                    player.m_213846_(ChatLines.haul("store_cap", maid.m_7755_(), MaidHaul.MAX_STORES));
                    return;
                }
                MaidHaul.addStore(maid, spot);
                AssemblyNetwork.stationFlashed(player, kind, spot.dimension(), spot.pos());
                finish(player, ChatLines.haul("store_added",
                        entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                        maid.m_7755_(), MaidHaul.storeSpots(maid).size()));
                return;
            }
            // A supply may not cover the spot where the workstation is bound.
            BoundSpot station = MaidStation.spot(maid);
            if (station != null && spot.covers(station.dimension(), station.pos())) {
                player.m_213846_(ChatLines.assemblyRed("supply_is_station", maid.m_7755_()));
                return;
            }
            // Capacity is checked only after the clash test, with the same order as the store
            // branch.
            if (MaidStation.suppliesFull(maid)) {
                player.m_213846_(ChatLines.assemblyRed("supply_cap", maid.m_7755_(), MaidStation.MAX_SUPPLIES));
                return;
            }
            MaidStation.addSupply(maid, spot);
            AssemblyNetwork.stationFlashed(player, kind, spot.dimension(), spot.pos());
            finish(player, ChatLines.assembly("supply_set", maid.m_7755_(),
                    entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                    MaidStation.spots(maid).size()));
        } else if (kind == StationKind.STANDBY) {
            MaidHaul.setStandby(maid, spot);
            AssemblyNetwork.stationFlashed(player, kind, spot.dimension(), spot.pos());
            finish(player, ChatLines.haul("standby_set", maid.m_7755_(),
                    entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_()));
        }
    }

    /**
     * Workstation and supply picks guard against each other: the workstation may not be one of the
     * supplies, and a supply may not cover the current workstation.
     */
    private void assemblyPick(ServerPlayer player, StationKind kind, StationEntry entry) {
        BoundSpot spot = BoundSpot.of(entry);
        BoundSpot station = MaidStation.spot(maid);
        // For example, picking a workstation that equals a listed supply clashes, and picking a
        // supply while no workstation is set never clashes.
        boolean clashes = kind == StationKind.WORKSTATION
                ? BoundSpot.indexOf(MaidStation.spots(maid), spot) >= 0
                : station != null && spot.covers(station.dimension(), station.pos());
        if (clashes) {
            player.m_213846_(ChatLines.assemblyRed("supply_is_station", maid.m_7755_()));
            return;
        }
        if (kind == StationKind.WORKSTATION) {
            // Setting the workstation replaces any earlier one, and there is no cap for it.
            MaidStation.set(maid, spot);
            AssemblyNetwork.stationFlashed(player, kind, spot.dimension(), spot.pos());
            finish(player, ChatLines.assembly("station_set", maid.m_7755_(),
                    entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_()));
            return;
        }
        if (MaidStation.suppliesFull(maid)) {
            player.m_213846_(ChatLines.assemblyRed("supply_cap", maid.m_7755_(), MaidStation.MAX_SUPPLIES));
            return;
        }
        MaidStation.addSupply(maid, spot);
        AssemblyNetwork.stationFlashed(player, kind, spot.dimension(), spot.pos());
        finish(player, ChatLines.assembly("supply_set", maid.m_7755_(),
                entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                MaidStation.spots(maid).size()));
    }

    /** Sets the pinned recipe's step, if the step fits the recipe's sequence. */
    @Override
    public void handleStep(ServerPlayer player, int step) {
        // Runs only on the Assembly page, with an editable maid and a registered recipe data key.
        if (page != Page.ASSEMBLY || !editable(player) || AssemblyTaskData.RECIPE == null) {
            return;
        }
        AssemblyRecipeData current = maid.getData(AssemblyTaskData.RECIPE);
        // Without a pinned recipe there is no sequence to step through.
        if (current == null || current.recipeId().isEmpty()) {
            return;
        }
        int length = AssemblyTaskConfigContainer.sequenceLengthOf(maid.m_9236_(), current);
        // Legal steps are -2, -1, and 0 through the sequence length inclusive. With length 4, the
        // steps -2, -1, 0, 1, 2, 3 and 4 pass, while 5 and -3 are dropped. A recipe whose length
        // is 0 or less takes no step at all.
        boolean legal = step == -2 || step >= -1 && step <= length;
        if (length <= 0 || !legal) {
            return;
        }
        // The recipe id is kept and only the step changes, written through setAndSyncData like the
        // recipe clear on the buttons.
        maid.setAndSyncData(AssemblyTaskData.RECIPE,
                new AssemblyRecipeData(current.recipeId(), step));
        player.m_213846_(ChatLines.assembly("step_set", AssemblyTaskConfigContainer.stepLabel(step)));
        writeDown(player);
    }

    /** A Pack listing edit: a minimum stock and an address, written straight
     *  onto the maid. */
    @Override
    public void handleEdit(ServerPlayer player, int minStock, String address) {
        // Runs only on the Pack page with an editable maid. Both values are written through
        // MaidPack before the tablet refresh.
        if (page != Page.PACK || !editable(player)) {
            return;
        }
        MaidPack.setMinStock(maid, minStock);
        MaidPack.setAddress(maid, address);
        writeDown(player);
    }

    private void toggleSpeech(ServerPlayer player) {
        MaidSpeech.toggle(maid);
        writeDown(player);
    }

    private void togglePackageHauling(ServerPlayer player) {
        MaidHaul.togglePackageHauling(maid);
        writeDown(player);
    }

    // --- held and live --------------------------------------------------------

    private boolean editable(ServerPlayer player) {
        // The single guard for every server-side edit: a resolved maid that is still alive and
        // owned by this player. It is checked again on each call because the menu can stay open
        // while the maid dies or changes owner.
        return maid != null && maid.m_6084_() && maid.m_21830_(player);
    }

    /**
     * The chat line is sent first and the tablet refresh follows, for every successful binding or
     * clearing that goes through here.
     */
    private void finish(ServerPlayer player, Component message) {
        player.m_213846_(message);
        writeDown(player);
    }

    /** Records the maid onto the held tablet and refreshes the ghost from it.
     *  Server side only. */
    private void writeDown(Player player) {
        // On the client the method returns at once, so the tablet record and the ghost contents
        // are only ever set on the server.
        if (player.m_9236_().f_46443_) {
            return;
        }
        ItemStack held = ItemMaidDossier.held(player);
        // With no resolved maid the tablet keeps its last snapshot, and the ghost is still
        // refreshed from that snapshot.
        if (maid != null) {
            MaidRoster.record(held, maid);
        }
        MaidRoster.Entry entry = MaidRoster.find(held, maidId);
        // If the held tablet lacks this maid's entry, the ghost is left empty.
        display.m_6836_(0, entry == null ? ItemStack.f_41583_ : ghostOf(player.m_9236_(), entry));
    }

    /**
     * What the ghost slot should show for {@code entry} on this page: the
     * product of the pinned recipe on the Assembly page, the transport filter
     * on the Haul page, and nothing on the Pack and Repack pages.
     */
    private ItemStack ghostOf(Level level, MaidRoster.Entry entry) {
        // The ghost is derived from the tablet snapshot, not from the live maid, so it matches
        // what writeDown has just recorded.
        MaidRoster.Snapshot snapshot = entry.snapshot();
        return switch (page) {
            // A recipe that is unknown or not pinned maps to an empty stack.
            case ASSEMBLY -> com.bellalix.maidassemblyline.create.AssemblyRecipes
                    .pinned(level, snapshot.recipe())
                    .map(com.bellalix.maidassemblyline.create.AssemblyRecipes::productOf)
                    .orElse(ItemStack.f_41583_);
            case HAUL -> snapshot.filter();
            case PACK, REPACK -> ItemStack.f_41583_;
        };
    }

    // --- slot input -----------------------------------------------------------

    /** Clicks on the ghost slot are handled by {@link GhostSlot}; all others go to vanilla. */
    @Override
    public void m_150399_(int index, int button, ClickType click, Player player) {
        // Every slot except the ghost gets the vanilla click handling.
        if (index != GHOST_SLOT) {
            super.m_150399_(index, button, click, player);
            return;
        }
        // GhostSlot interprets the click against the currently displayed stack and passes the
        // resulting stack back to writeGhost.
        GhostSlot.handleClick(this, click, player, display.m_8020_(0), this::writeGhost);
    }

    private void writeGhost(ItemStack stack, Player player) {
        // The Haul and Assembly writers each update the maid and the display. Pack and Repack
        // return before writeDown because those pages show no ghost.
        switch (page) {
            case HAUL -> HaulConfigContainer.writeFilter(maid, display, stack, player);
            case ASSEMBLY -> PinSlot.writePin(maid, display, stack, player);
            case PACK, REPACK -> {
                return;
            }
        }
        writeDown(player);
    }

    // --- shift-click ----------------------------------------------------------

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // An index outside the slot list moves nothing.
        if (index < 0 || index >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        if (index == GHOST_SLOT) {
            // A shift-click on the ghost clears it.
            writeGhost(ItemStack.f_41583_, player);
            return ItemStack.f_41583_;
        }
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        // On the Assembly page an item that is some recipe's product is pinned instead of moved,
        // and it stays in the player's slot.
        if (page == Page.ASSEMBLY && !com.bellalix.maidassemblyline.create.AssemblyRecipes
                .productIdOf(player.m_9236_(), stack).isEmpty()) {
            // Only an item that is some recipe's product becomes the pin.
            writeGhost(stack, player);
            return ItemStack.f_41583_;
        }
        // Otherwise items move between the main rows and the hotbar: from a main slot (0–26) into
        // 27–35, and from the hotbar into 0–26. For example, index 30 tries the range 0 up to 27
        // exclusive.
        boolean fromMain = index < PLAYER_MAIN_SLOTS;
        int first = fromMain ? PLAYER_MAIN_SLOTS : 0;
        int end = fromMain ? PLAYER_SLOTS : PLAYER_MAIN_SLOTS;
        // The move changes the stack in place, and the slot is marked changed only if something
        // moved. Returning an empty stack every time stops vanilla from repeating the quick-move.
        if (m_38903_(stack, first, end, false)) {
            slot.m_6654_();
        }
        return ItemStack.f_41583_;
    }

    // --- validity -------------------------------------------------------------

    /** Valid only while the tablet is held. */
    @Override
    public boolean m_6875_(Player player) {
        // The menu stops being valid as soon as the tablet is no longer held.
        if (ItemMaidDossier.held(player).m_41619_()) {
            return false;
        }
        // On the client there is no maid, so holding the tablet is the whole
        // question there. On the server the maid must still be alive, ours, and
        // in the player's level.
        return maid == null
                || maid.m_6084_() && maid.m_21830_(player) && maid.m_9236_() == player.m_9236_();
    }

}
