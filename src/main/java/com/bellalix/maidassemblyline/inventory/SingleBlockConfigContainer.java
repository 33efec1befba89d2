/*
 * Server-side menu for a maid's single-block config page: it supplies the page layout constants
 * and answers the client's actions through the three page interfaces it implements. Nothing is
 * cached here; every getter re-reads the maid's bindings through MaidSingleBlock on each call.
 * Each handler first checks that a maid is present, passes the m_6084_ check, and passes the
 * m_21830_ check for the acting player. It then changes the binding through MaidSingleBlock and
 * reports back by chat line, plus a block flash when something is picked.
 */
package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.SingleBlockEditPage;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidSingleBlock;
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
 * Server-side state and handlers for the single-block config page of a maid.
 */
public class SingleBlockConfigContainer extends TaskConfigContainer implements ToolActionPage,
        StationRowPickPage, SingleBlockEditPage {
    /**
     * The constructor passes TYPE to its super call, so pages opened through this menu type are
     * built by that same constructor.
     */
    public static final MenuType<SingleBlockConfigContainer> TYPE = Menus.entityPage(SingleBlockConfigContainer::new);

    public SingleBlockConfigContainer(int id, Inventory inventory, int entityId) {
        super(TYPE, id, inventory, entityId);
    }

    // ── Layout ────────────────────────────────────────────────────────────────
    // All geometry comes from the shared PanelLayout.
    public static final int PANEL_X = PanelLayout.CONFIG_PAGE.x();
    public static final int PANEL_Y = PanelLayout.CONFIG_PAGE.y();
    public static final int PANEL_W = PanelLayout.CONFIG_PAGE.w();
    public static final int PANEL_H = PanelLayout.CONFIG_PAGE.h();

    // Vertical slots, one per row of the page.
    public static final int TITLE_Y = PanelLayout.CONFIG_PAGE.titleY();
    public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_DEPOSIT_Y = PanelLayout.CONFIG_PAGE.rowY(3);
    public static final int ROW_KEEP_Y = PanelLayout.CONFIG_PAGE.rowY(4);

    public static final int LABEL_X = PanelLayout.CONFIG_PAGE.labelX();
    public static final int LABEL_W = 48;
    /**
     * VALUE_X is offset from PANEL_X directly rather than read from PanelLayout, so it moves with
     * the panel origin only.
     */
    public static final int VALUE_X = PANEL_X + 60;
    public static final int BUTTON_X = PanelLayout.CONFIG_PAGE.buttonX();
    /** X of a row's picker button. */
    public static final int PICK_X = PanelLayout.CONFIG_PAGE.pickX();
    /** The value's width, leaving room for the right-hand buttons. */
    public static final int EDIT_W = BUTTON_X - VALUE_X - 6;

    /**
     * The picker a row's button opens.
     */
    public static final int PICKER_SITE = 0;
    /**
     * Only these two picker values are compared against in bound, handlePick and handleUnbind; any
     * other picker value on a SITE row binds, clears and lists nothing.
     */
    public static final int PICKER_SUPPLY = 16;
    public static final int PICKER_DEPOSIT = 17;

    // ── Client-driven, server-computed state ──────────────────────────────────

    /** The bound work site, or {@code null} when unbound. */
    @Nullable
    public BoundSpot site() {
        // Reads the maid's stored site on each call, so the result always reflects the latest
        // server state; a page without a maid reports unbound.
        return maid == null ? null : MaidSingleBlock.siteSpot(maid);
    }

    public boolean hasSite() {return site() != null;}

    /** The bound supply chest, or {@code null} when unbound. */
    @Nullable
    public BoundSpot supply() {
        return maid == null ? null : MaidSingleBlock.supplySpot(maid);
    }

    public boolean hasSupply() {return supply() != null;}

    /** The bound deposit, or {@code null} when unbound. */
    @Nullable
    public BoundSpot deposit() {
        return maid == null ? null : MaidSingleBlock.depositSpot(maid);
    }

    public boolean hasDeposit() {return deposit() != null;}

    /** The keep value for this maid, 0 without a maid. */
    public int keep() {return maid == null ? 0 : MaidSingleBlock.keep(maid);}

    /** Whether the maid's speech bubbles are silenced. */
    public boolean isSpeechSilent() {return maid != null && MaidSpeech.isSilent(maid);}

    /** Whether anything is bound at all. */
    public boolean hasAnyBinding() {return hasSite() || hasSupply() || hasDeposit();}

    /**
     * The spots already bound for one picker row: the supply or deposit chest
     * for site pickers, the work site for workstation pickers.
     *
     * @param picker {@link #PICKER_SUPPLY} or {@link #PICKER_DEPOSIT} for chest rows
     */
    public List<BoundSpot> bound(StationKind kind, int picker) {
        // Without a maid there is nothing bound, so an empty list is returned.
        if (maid == null) {
            return List.of();
        }
        if (kind == StationKind.SITE) {
            // For example, kind SITE with picker 16 yields the supply chest if one is bound, while
            // picker 0 yields null here and so an empty list.
            BoundSpot chest = picker == PICKER_SUPPLY ? supply()
                    : picker == PICKER_DEPOSIT ? deposit() : null;
            return chest == null ? List.of() : List.of(chest);
        }
        // For workstation rows the picker is ignored; the single work site is the only candidate.
        if (kind == StationKind.WORKSTATION) {
            BoundSpot site = site();
            return site == null ? List.of() : List.of(site);
        }
        return List.of();
    }

    // ── Server-side handlers ──────────────────────────────────────────────────

    @Override
    public void handle(ServerPlayer player, int action) {
        // The action is dropped silently when there is no maid or she fails either check against
        // the player.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            return;
        }
        // Codes 0 and 4 both stand her down, 41 and 42 clear the chest rows, 5 flips speech with
        // no chat line, and any other code is ignored.
        switch (action) {
            case 0, 4 -> offDuty(player);
            case 1 -> clearSite(player);
            case 41 -> clearSupply(player);
            case 42 -> clearDeposit(player);
            case 5 -> MaidSpeech.toggle(maid);
            default -> {
            }
        }
    }

    @Override
    public void handleKeep(ServerPlayer player, int n) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            return;
        }
        // No range check is done here; n is forwarded unchanged.
        MaidSingleBlock.setKeep(maid, n);
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int picker, int id) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        // The id is looked up within its kind; an unknown id ends the pick with no message.
        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) {
            return;
        }
        ServerLevel target = server.m_129880_(entry.dimension());
        // The block must still exist in a loaded level and match the kind, so a library entry
        // whose block has changed is refused with a chat line instead of bound.
        if (target == null || !kind.matches(target, entry.pos())) {
            player.m_213846_(ChatLines.refusal(kind));
            return;
        }
        BoundSpot picked = BoundSpot.of(entry);
        if (kind == StationKind.SITE) {
            if (picker == PICKER_SUPPLY) {
                MaidSingleBlock.setSupply(maid, picked);
                flashAndSay(player, kind, picked, "supply_set");
            } else if (picker == PICKER_DEPOSIT) {
                MaidSingleBlock.setDeposit(maid, picked);
                flashAndSay(player, kind, picked, "deposit_set");
            }
            // A SITE pick whose picker is neither supply nor deposit returns here without binding
            // or messaging.
            return;
        }
        if (kind == StationKind.WORKSTATION) {
            // Workstation picks bind the work site whatever the picker value.
            MaidSingleBlock.setSite(maid, picked);
            flashAndSay(player, kind, picked, "site_set");
        }
    }

    /** Flash the chosen block and tell the player it was bound. */
    private void flashAndSay(ServerPlayer player, StationKind kind, BoundSpot picked, String say) {
        AssemblyNetwork.stationFlashed(player, kind, picked.dimension(), picked.pos());
        // The chat line carries the maid's name and the picked block's three coordinates, in that
        // order.
        player.m_213846_(ChatLines.singleBlock(say, maid.m_7755_(),
                picked.pos().m_123341_(), picked.pos().m_123342_(), picked.pos().m_123343_()));
    }

    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int picker, int id) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            // Unlike the other handlers, a failed maid check here is reported to the player.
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
        // No kind.matches check is made here, so an entry whose block has gone can still be
        // unbound.
        if (kind == StationKind.SITE) {
            // A row is cleared only when the maid's current binding covers this entry; unbinding
            // an entry she is not bound to leaves her other binding alone.
            if (picker == PICKER_SUPPLY && holds(MaidSingleBlock.supplySpot(maid), entry)) {
                clearSupply(player);
            } else if (picker == PICKER_DEPOSIT && holds(MaidSingleBlock.depositSpot(maid), entry)) {
                clearDeposit(player);
            }
            return;
        }
        if (kind == StationKind.WORKSTATION && holds(MaidSingleBlock.siteSpot(maid), entry)) {
            clearSite(player);
        }
    }

    /** Whether the bound spot covers the block this entry names. */
    private static boolean holds(@Nullable BoundSpot bound, StationEntry entry) {
        // An unbound slot never matches.
        return bound != null && bound.covers(entry);
    }

    private void clearSite(ServerPlayer player) {
        MaidSingleBlock.clear(maid);
        player.m_213846_(ChatLines.singleBlock("site_cleared", maid.m_7755_()));
    }

    private void clearSupply(ServerPlayer player) {
        MaidSingleBlock.clearSupply(maid);
        player.m_213846_(ChatLines.singleBlock("supply_cleared", maid.m_7755_()));
    }

    private void clearDeposit(ServerPlayer player) {
        MaidSingleBlock.clearDeposit(maid);
        player.m_213846_(ChatLines.singleBlock("deposit_cleared", maid.m_7755_()));
    }

    /** Stand the maid down entirely, then leave the page. */
    private void offDuty(ServerPlayer player) {
        // This clears her duty records and pairing, unpairs matching tools in this player's
        // inventory and shows the off-duty bubble and chat line.
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, player);
        player.m_6915_();
    }
}
