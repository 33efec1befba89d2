/*
 * Serves the bellows panel: the screen reads the site, supply, filter and speech state through the
 * getters, and player input arrives as action codes in handle, library picks in handlePick and
 * unbinds in handleUnbind. Each of those three handlers first drops the request if the maid is
 * missing, dead or owned by someone else. A picked WORKSTATION entry becomes the worked site,
 * while a SITE entry is taken only on the supply row and becomes the supply. Both bindings and the
 * filter are read and written through MaidBellows.
 */
package com.bellalix.maidassemblyline.handmade.bellows;

import com.bellalix.maidassemblyline.handmade.FilterConfigContainer;
import com.bellalix.maidassemblyline.inventory.Menus;
import com.bellalix.maidassemblyline.inventory.PanelLayout;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidSpeech;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The bellows panel's menu model.  Rows: (1) the worked site binding, (2) the supply binding,
 * (3) the speech silent toggle, plus the ghost filter.  Binding lives in {@link MaidBellows}.
 */
public class BellowsConfigContainer extends FilterConfigContainer implements ToolActionPage, StationRowPickPage {
    /**
     * The menu type registers this constructor, so client and server build the same container from
     * an entity id.
     */
    public static final MenuType<BellowsConfigContainer> TYPE = Menus.entityPage(BellowsConfigContainer::new);

    public BellowsConfigContainer(int pContainerId, Inventory pPlayerInventory, int entityId) {
        super(TYPE, pContainerId, pPlayerInventory, entityId);
    }

    // ── row geometry (the screen draws from these) ──────────────────────────────────────────────────
    public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_SPEECH_Y = PanelLayout.CONFIG_PAGE.rowY(3);
    /** Row keys sent with picks and unbinds; they are row-checked so a click only touches its own row. */
    public static final int PICKER_SITE = 0;
    /**
     * This key lets a SITE-kind pick or unbind on the supply row be told apart from any other row.
     */
    public static final int PICKER_SUPPLY = 12;

    // ── state reads for the screen ────────────────────────────────────────────────────────────────────
    @Nullable
    public BoundSpot site() {
        // With no maid there is no binding, so hasSite and hasAnyBinding report false instead of
        // failing.
        return maid == null ? null : MaidBellows.siteSpot(maid);
    }

    public boolean hasSite() {
        return site() != null;
    }

    @Nullable
    public BoundSpot supply() {
        return maid == null ? null : MaidBellows.supplySpot(maid);
    }

    public boolean hasSupply() {
        return supply() != null;
    }

    /** The maid's persisted filter, or empty without a maid. */
    public ItemStack filter() {
        return maid == null ? ItemStack.f_41583_ : MaidBellows.filter(maid);
    }

    @Override
    protected void storeFilter(ItemStack filter) {
        // Reached only on the server with a maid present, and the stack is already a one-count
        // copy or empty.
        MaidBellows.setFilter(maid, filter);
    }

    @Override
    protected ItemStack storedFilter() {
        // Called only from the superclass constructor when the maid exists, so this skips the null
        // check filter() does.
        return MaidBellows.filter(maid);
    }

    public boolean isSpeechSilent() {
        return maid != null && MaidSpeech.isSilent(maid);
    }

    public boolean hasAnyBinding() {
        return hasSite() || hasSupply();
    }

    // ── bound spots per row ─────────────────────────────────────────────────────────────────────────

    public List<BoundSpot> bound(StationKind kind, int row) {
        if (maid == null) return List.of();
        // A SITE-kind spot stands for the supply, and it is listed only when the asked row is
        // PICKER_SUPPLY; any other row gets an empty list.
        if (kind == StationKind.SITE) {
            if (row != PICKER_SUPPLY) return List.of();
            BoundSpot supply = supply();
            return supply == null ? List.of() : List.of(supply);
        }
        // A WORKSTATION-kind spot is the worked site and is listed whatever the row is.
        if (kind == StationKind.WORKSTATION) {
            BoundSpot site = site();
            return site == null ? List.of() : List.of(site);
        }
        return List.of();
    }

    // ── handlers ──────────────────────────────────────────────────────────────────────────────────────

    @Override
    public void handle(ServerPlayer player, int action) {
        if (maidUnreachable(player)) return;
        // Actions 0, 4 and 5 (off duty and the speech toggle) are consumed here; unknown codes
        // fall through and are ignored.
        if (commonAction(player, action)) return;
        switch (action) {
            case 1 -> clearSite(player);
            case 36 -> clearSupply(player);
            default -> {}
        }
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int row, int id) {
        if (maidUnreachable(player)) return;
        // A null result means no server, an unknown id, or a block that no longer matches; in the
        // last case the player has already been told.
        BoundSpot picked = pickSpot(player, kind, id);
        if (picked == null) return;
        if (kind == StationKind.SITE) {
            if (row != PICKER_SUPPLY) return;
            MaidBellows.setSupply(maid, picked);
            flashAndSay(player, kind, picked, "supply_set");
            return;
        }
        // Kinds other than SITE and WORKSTATION are ignored, so they never bind anything.
        if (kind != StationKind.WORKSTATION) return;
        MaidBellows.setSite(maid, picked);
        flashAndSay(player, kind, picked, "site_set");
    }

    /**
     * Flashes the picked block and names the maid and the spot's x, y and z in the chat line for
     * the given key.
     */
    private void flashAndSay(ServerPlayer player, StationKind kind, BoundSpot picked, String key) {
        flashBound(player, kind, picked);
        player.m_213846_(ChatLines.bellows(key, maid.m_7755_(), picked.pos().m_123341_(),
                picked.pos().m_123342_(), picked.pos().m_123343_()));
    }

    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int row, int id) {
        // Unlike the other handlers, an unbind from an unreachable maid tells the player why
        // nothing happened.
        if (maidUnreachable(player)) {
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        // Only an id the library still knows can unbind; a stale id does nothing.
        StationEntry entry = entryOf(player, kind, id);
        if (entry == null) return;
        if (kind == StationKind.SITE) {
            // clear by exact row, and only if the supply binding still names this entry
            if (row != PICKER_SUPPLY || !holds(MaidBellows.supplySpot(maid), entry)) return;
            MaidBellows.clearSupply(maid);
            player.m_213846_(ChatLines.bellows("supply_cleared", maid.m_7755_()));
            return;
        }
        if (kind != StationKind.WORKSTATION) return;
        if (!holds(MaidBellows.siteSpot(maid), entry)) return;
        // The site is cleared only when the maid's current site covers this entry, so an outdated
        // click cannot remove a newer binding.
        MaidBellows.clear(maid);
        player.m_213846_(ChatLines.bellows("site_cleared", maid.m_7755_()));
    }

    /**
     * Action 1 clears the site without any entry check, unlike the unbind path.
     */
    private void clearSite(ServerPlayer player) {
        MaidBellows.clear(maid);
        player.m_213846_(ChatLines.bellows("site_cleared", maid.m_7755_()));
    }

    private void clearSupply(ServerPlayer player) {
        MaidBellows.clearSupply(maid);
        player.m_213846_(ChatLines.bellows("supply_cleared", maid.m_7755_()));
    }
}
