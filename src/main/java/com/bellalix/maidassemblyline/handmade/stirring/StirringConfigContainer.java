/*
 * Menu behind a maid's stirring page. It reads the site and supply bindings through MaidStirring,
 * tells the picker which spots each row shows, and applies button actions, picks and unbinds sent
 * by a player. Each handler first checks maidUnreachable. Actions go to commonAction before this
 * page's own codes 1 and 35. Picks and unbinds are routed by station kind and row: workstation
 * entries go to the site, and site entries go to the supply only on row PICKER_SUPPLY. Each change
 * is written through MaidStirring and reported to the player in chat.
 */
package com.bellalix.maidassemblyline.handmade.stirring;

import com.bellalix.maidassemblyline.handmade.HandmadeConfigContainer;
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

import org.jetbrains.annotations.Nullable;

/**
 * The stirring configuration page's container: a site binding row (workstation), an optional supply binding
 * row (site) and the work-speech toggle row.
 */
public class StirringConfigContainer extends HandmadeConfigContainer implements ToolActionPage, StationRowPickPage {

    /**
     * The menu type is built from this class's constructor, and the constructor hands it back to
     * super.
     */
    public static final MenuType<StirringConfigContainer> TYPE = Menus.entityPage(StirringConfigContainer::new);

    public StirringConfigContainer(int id, Inventory inventory, int entityId) {
        super(TYPE, id, inventory, entityId);
    }

    // Row Y positions from `PanelLayout.CONFIG_PAGE`; shared with the Screen.
    public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    /**
     * The supply and speech rows sit in the second and third layout rows, below the site row.
     */
    public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_SPEECH_Y = PanelLayout.CONFIG_PAGE.rowY(3);

    /** Picker row index: 0 = site row, 11 = supply row. */
    public static final int PICKER_SITE = 0;
    /**
     * Only PICKER_SUPPLY is ever compared. A workstation pick binds the site whatever row it comes
     * from.
     */
    public static final int PICKER_SUPPLY = 11;

    /** The bound site with its recorded dimension, or null if unbound. */
    @Nullable
    public BoundSpot site() {
        // A null maid reads as unbound.
        return this.maid == null ? null : MaidStirring.siteSpot(this.maid);
    }

    public boolean hasSite() {
        return site() != null;
    }

    /** The bound (optional) supply with its recorded dimension, or null if unbound. */
    @Nullable
    public BoundSpot supply() {
        return this.maid == null ? null : MaidStirring.supplySpot(this.maid);
    }

    public boolean hasSupply() {
        return supply() != null;
    }

    public boolean isSpeechSilent() {
        // A null maid reads as talking, not silent.
        return this.maid != null && MaidSpeech.isSilent(this.maid);
    }

    /** Whether either binding exists (enables the "unbind all" button). */
    public boolean hasAnyBinding() {
        return hasSite() || hasSupply();
    }

    /** The bound spots shown for a kind and row: workstation = {@link #site()}, site on the supply row = {@link #supply()}; otherwise empty. */
    public List<BoundSpot> bound(StationKind kind, int row) {
        // Example: kind SITE on row 11 with a bound supply gives [supply], while SITE on row 0
        // gives an empty list; WORKSTATION gives the site on any row; any other kind gives an
        // empty list.
        if (this.maid == null) return List.of();
        if (kind == StationKind.SITE) {
            if (row != PICKER_SUPPLY) return List.of();
            BoundSpot chest = supply();
            return chest == null ? List.of() : List.of(chest);
        }
        if (kind != StationKind.WORKSTATION) return List.of();
        BoundSpot site = site();
        return site == null ? List.of() : List.of(site);
    }

    @Override
    public void handle(ServerPlayer player, int action) {
        if (maidUnreachable(player)) return;
        // Codes not taken by commonAction reach the switch. There, 1 clears the site, 35 clears
        // the supply, and any other code is ignored.
        if (commonAction(player, action)) return;
        switch (action) {
            case 1 -> clearSite(player);
            case 35 -> clearSupply(player);
            default -> {
            }
        }
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int row, int id) {
        if (maidUnreachable(player)) return;
        // pickSpot turns the entry id into a spot for this player; a null result ends the pick
        // without a message.
        BoundSpot picked = pickSpot(player, kind, id);
        if (picked == null) return;
        // A site pick on any row other than the supply row is ignored.
        if (kind == StationKind.SITE) {
            if (row == PICKER_SUPPLY) {
                MaidStirring.setSupply(this.maid, picked);
                flashAndSay(player, kind, picked, "supply_set");
            }
        } else if (kind == StationKind.WORKSTATION) {
            MaidStirring.setSite(this.maid, picked);
            flashAndSay(player, kind, picked, "site_set");
        }
    }

    /** On a successful bind: flash the bound marker and send the chat line. */
    private void flashAndSay(ServerPlayer player, StationKind kind, BoundSpot picked, String key) {
        flashBound(player, kind, picked);
        // The chat line carries the maid's name and the bound block's x, y and z.
        player.m_213846_(ChatLines.stirring(key, maid.m_7755_(),
                picked.pos().m_123341_(), picked.pos().m_123342_(), picked.pos().m_123343_()));
    }

    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int row, int id) {
        // Unlike handle and handlePick, an unreachable maid here gets a chat message.
        if (maidUnreachable(player)) {
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        StationEntry entry = entryOf(player, kind, id);
        if (entry == null) return;
        if (kind == StationKind.SITE) {
            // The supply is cleared only if it is the entry being unbound, so unbinding some other
            // site leaves it alone.
            if (row == PICKER_SUPPLY && holds(MaidStirring.supplySpot(this.maid), entry)) {
                MaidStirring.clearSupply(this.maid);
                player.m_213846_(ChatLines.stirring("supply_cleared", maid.m_7755_()));
            }
        } else if (kind == StationKind.WORKSTATION) {
            if (holds(MaidStirring.siteSpot(this.maid), entry)) {
                MaidStirring.clear(this.maid);
                player.m_213846_(ChatLines.stirring("site_cleared", maid.m_7755_()));
            }
        }
    }

    /**
     * No reachability check happens here; handle already did it before dispatching.
     */
    private void clearSite(ServerPlayer player) {
        MaidStirring.clear(this.maid);
        player.m_213846_(ChatLines.stirring("site_cleared", maid.m_7755_()));
    }

    private void clearSupply(ServerPlayer player) {
        MaidStirring.clearSupply(this.maid);
        player.m_213846_(ChatLines.stirring("supply_cleared", maid.m_7755_()));
    }
}
