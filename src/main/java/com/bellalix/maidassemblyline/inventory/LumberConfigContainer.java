/*
 * Backs the lumber-task configuration page. Its getters read the work site, the supply and deposit
 * chests, the radius, the sapling setting and the toggles from the maid on each call, so nothing
 * is cached here and the page has no item slots. Buttons reach handle as action ids, picks reach
 * handlePick and removals reach handleUnbind, and each of them acts only for the owner of a living
 * maid. The work site is bound through the WORKSTATION kind, and the two chests through SITE,
 * where the row tells supply from deposit.
 */
package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidLumber;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

/**
 * Configuration page for a lumberjack maid: the work site, the supply and deposit chests, the radius, the sapling
 * setting, and the replant and speech toggles. All settings are stored on the maid ({@link MaidLumber}).
 */
public class LumberConfigContainer extends TaskConfigContainer implements ToolActionPage, StationRowPickPage {

    public static final MenuType<LumberConfigContainer> TYPE = Menus.entityPage(LumberConfigContainer::new);

    public LumberConfigContainer(int id, Inventory inventory, int entityId) {
        super(TYPE, id, inventory, entityId);
    }

    // --- panel layout, taken from PanelLayout.CONFIG_PAGE ---

    public static final int PANEL_X = PanelLayout.CONFIG_PAGE.x();
    public static final int PANEL_Y = PanelLayout.CONFIG_PAGE.y();
    public static final int PANEL_W = PanelLayout.CONFIG_PAGE.w();
    public static final int PANEL_H = PanelLayout.CONFIG_PAGE.h();
    public static final int TITLE_Y = PanelLayout.CONFIG_PAGE.titleY();

    public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_RADIUS_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(3);
    public static final int ROW_DEPOSIT_Y = PanelLayout.CONFIG_PAGE.rowY(4);
    public static final int ROW_REPLANT_Y = PanelLayout.CONFIG_PAGE.rowY(5);

    public static final int LABEL_X = PanelLayout.CONFIG_PAGE.labelX();
    public static final int LABEL_W = 48;
    public static final int VALUE_X = PANEL_X + 60;
    public static final int BUTTON_X = PanelLayout.CONFIG_PAGE.buttonX();
    public static final int PICK_X = PanelLayout.CONFIG_PAGE.pickX();

    /** Picker row ids. */
    public static final int PICKER_SITE = 0;
    /**
     * SITE picks and unbinds act only on rows 2 and 3; any other SITE row is ignored.
     */
    public static final int PICKER_SUPPLY = 2;
    public static final int PICKER_DEPOSIT = 3;

    // --- live reads ---

    @Nullable
    public BoundSpot site() {
        return maid == null ? null : MaidLumber.siteSpot(maid);
    }

    public boolean hasSite() {
        return site() != null;
    }

    @Nullable
    public BoundSpot supply() {
        return maid == null ? null : MaidLumber.supplySpot(maid);
    }

    public boolean hasSupply() {
        return supply() != null;
    }

    @Nullable
    public BoundSpot deposit() {
        return maid == null ? null : MaidLumber.depositSpot(maid);
    }

    public boolean hasDeposit() {
        return deposit() != null;
    }

    public int radius() {
        return maid == null ? 0 : MaidLumber.radius(maid);
    }

    public boolean replant() {
        return maid != null && MaidLumber.replant(maid);
    }

    public int saplings() {
        return maid == null ? 0 : MaidLumber.saplings(maid);
    }

    public boolean isSpeechSilent() {
        return maid != null && MaidSpeech.isSilent(maid);
    }

    /**
     * Radius, saplings and replant are settings rather than bindings, so they do not count here.
     */
    public boolean hasAnyBinding() {
        return hasSite() || hasSupply() || hasDeposit();
    }

    /**
     * SITE row 2 gives the supply chest, row 3 the deposit chest and any other SITE row nothing.
     * WORKSTATION gives the work site, and every other kind gives an empty list. Each role holds
     * at most one spot, so every list has size 0 or 1.
     */
    public List<BoundSpot> bound(StationKind kind, int row) {
        if (maid == null) return List.of();
        if (kind == StationKind.SITE) {
            BoundSpot chest = row == PICKER_SUPPLY ? supply() : row == PICKER_DEPOSIT ? deposit() : null;
            return chest == null ? List.of() : List.of(chest);
        }
        if (kind != StationKind.WORKSTATION) return List.of();
        BoundSpot site = site();
        return site == null ? List.of() : List.of(site);
    }

    // --- maid-targeting RPCs ---

    @Override
    public void handle(ServerPlayer player, int action) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) return;
        // Action ids sent by the page's buttons.
        switch (action) {
            // Ids 0 and 4 both send her off duty. Ids 14, 16 and 17 change settings with no chat
            // reply, and ids not listed are ignored.
            case 1 -> clearSite(player);
            case 0 -> offDuty(player);
            case 4 -> offDuty(player);
            case 18 -> clearSupply(player);
            case 19 -> clearDeposit(player);
            case 14 -> MaidLumber.cycleRadius(maid);
            case 16 -> MaidLumber.cycleSaplings(maid);
            case 17 -> MaidLumber.toggleReplant(maid);
            case 5 -> MaidSpeech.toggle(maid);
            default -> {
            }
        }
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int row, int id) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) return;

        // An unloaded dimension, or a block that no longer matches the kind, gets the refusal
        // message and binds nothing.
        ServerLevel level = server.m_129880_(entry.dimension());
        if (level == null || !kind.matches(level, entry.pos())) {
            player.m_213846_(ChatLines.refusal(kind));
            return;
        }

        BoundSpot spot = BoundSpot.of(entry);
        if (kind == StationKind.SITE) {
            // The row decides which chest role is set; a SITE pick on any other row passes
            // validation but changes nothing.
            if (row == PICKER_SUPPLY) {
                MaidLumber.setSupply(maid, spot);
                flashAndSay(player, kind, spot, "supply_set");
            } else if (row == PICKER_DEPOSIT) {
                MaidLumber.setDeposit(maid, spot);
                flashAndSay(player, kind, spot, "deposit_set");
            }
            return;
        }
        // Any kind other than SITE or WORKSTATION is ignored; WORKSTATION binds the work site.
        if (kind != StationKind.WORKSTATION) return;
        MaidLumber.setSite(maid, spot);
        flashAndSay(player, kind, spot, "site_set");
    }

    private void flashAndSay(ServerPlayer player, StationKind kind, BoundSpot spot, String key) {
        // Highlights the picked spot and confirms it in chat.
        AssemblyNetwork.stationFlashed(player, kind, spot.dimension(), spot.pos());
        // The coordinates in the message come from the bound spot, not from the library entry.
        player.m_213846_(ChatLines.lumber(key, maid.m_7755_(),
                spot.pos().m_123341_(), spot.pos().m_123342_(), spot.pos().m_123343_()));
    }

    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int row, int id) {
        // Unlike handlePick, a failed maid check here is reported to the player.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) return;

        if (kind == StationKind.SITE) {
            // A role is cleared only if its current spot covers the picked entry. Unbinding a
            // chest that is no longer the bound one does nothing and sends no message.
            if (row == PICKER_SUPPLY && holds(MaidLumber.supplySpot(maid), entry)) {
                MaidLumber.clearSupply(maid);
                player.m_213846_(ChatLines.lumber("supply_cleared", maid.m_7755_()));
            } else if (row == PICKER_DEPOSIT && holds(MaidLumber.depositSpot(maid), entry)) {
                MaidLumber.clearDeposit(maid);
                player.m_213846_(ChatLines.lumber("deposit_cleared", maid.m_7755_()));
            }
            return;
        }
        if (kind != StationKind.WORKSTATION) return;
        if (!holds(MaidLumber.siteSpot(maid), entry)) return;
        // Uses the same MaidLumber.clear as action 1.
        MaidLumber.clear(maid);
        player.m_213846_(ChatLines.lumber("site_cleared", maid.m_7755_()));
    }

    /**
     * False when the role is unbound; otherwise true exactly when the spot covers the entry.
     */
    private static boolean holds(@Nullable BoundSpot spot, StationEntry entry) {
        return spot != null && spot.covers(entry);
    }

    private void clearSite(ServerPlayer player) {
        MaidLumber.clear(maid);
        player.m_213846_(ChatLines.lumber("site_cleared", maid.m_7755_()));
    }

    private void clearSupply(ServerPlayer player) {
        MaidLumber.clearSupply(maid);
        player.m_213846_(ChatLines.lumber("supply_cleared", maid.m_7755_()));
    }

    private void clearDeposit(ServerPlayer player) {
        MaidLumber.clearDeposit(maid);
        player.m_213846_(ChatLines.lumber("deposit_cleared", maid.m_7755_()));
    }

    private void offDuty(ServerPlayer player) {
        // Takes her off duty, then closes the page.
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, player);
        player.m_6915_();
    }
}
