/*
 * Serves as the press hammer's config menu: it reads the maid's bound forging site and supply
 * through MaidPressHammer and applies the player's button actions, picks and unbinds on the
 * server, answering in chat. Each handler first checks maidUnreachable, then changes one bind
 * through a MaidPressHammer setter, which writes the maid's task data and syncs it while leaving
 * the other bind as it was.
 */
package com.bellalix.maidassemblyline.handmade.press;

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
 * The press hammer's config page: binds the forging site (a workstation) and the
 * supply she draws her stock from (a site, on the supply row), and clears them.
 */
public class PressHammerConfigContainer extends HandmadeConfigContainer implements ToolActionPage, StationRowPickPage {

    /**
     * The constructor reference lets the menu be built from a window id, the player inventory and
     * the maid's entity id.
     */
    public static final MenuType<PressHammerConfigContainer> TYPE = Menus.entityPage(PressHammerConfigContainer::new);

    public PressHammerConfigContainer(int id, Inventory inventory, int maidId) {
        super(TYPE, id, inventory, maidId);
    }

    public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_SPEECH_Y = PanelLayout.CONFIG_PAGE.rowY(3);

    /** Picker row ids: the site row 0, the supply row 6. */
    public static final int PICKER_SITE = 0;
    public static final int PICKER_SUPPLY = 6;

    @Nullable
    public BoundSpot site() {
        // siteSpot, not getSite, so a site bound in another dimension still shows here.
        return maid == null ? null : MaidPressHammer.siteSpot(maid);
    }

    public boolean hasSite() {
        return site() != null;
    }

    @Nullable
    public BoundSpot supply() {
        return maid == null ? null : MaidPressHammer.supplySpot(maid);
    }

    public boolean hasSupply() {
        return supply() != null;
    }

    /** Whether the maid's speech is turned off; false without a maid. */
    public boolean isSpeechSilent() {
        return maid != null && MaidSpeech.isSilent(maid);
    }

    /** Whether the site or the supply is bound. */
    public boolean hasAnyBinding() {
        return hasSite() || hasSupply();
    }

    /** The bound spots of a picker row; empty without a maid. */
    public List<BoundSpot> bound(StationKind kind, int row) {
        if (maid == null) {
            return List.of();
        }

        // For SITE only the supply row answers; the workstation branch below never looks at the
        // row, so any row of that kind gets the forging site.
        if (kind == StationKind.SITE) {
            if (row != PICKER_SUPPLY) {
                return List.of();
            }

            BoundSpot supply = supply();

            return supply == null ? List.of() : List.of(supply);
        }

        // Any other station kind has nothing bound on this page.
        if (kind != StationKind.WORKSTATION) {
            return List.of();
        }

        BoundSpot site = site();

        return site == null ? List.of() : List.of(site);
    }

    @Override
    public void handle(ServerPlayer player, int action) {
        // An unreachable maid ends the action silently here, unlike handleUnbind, which tells the
        // player.
        if (maidUnreachable(player)) {
            return;
        }

        // An action that commonAction handles returns true and never reaches the switch below.
        if (commonAction(player, action)) {
            return;
        }
        /* Action 1 clears the site, action 32 the supply. */
        switch (action) {
            case 1 -> clearSite(player);
            case 32 -> clearSupply(player);
            default -> {
            }
        }
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int row, int id) {
        if (maidUnreachable(player)) {
            return;
        }

        // A null pick, whatever pickSpot rejects, leaves both binds untouched.
        BoundSpot picked = pickSpot(player, kind, id);

        if (picked == null) {
            return;
        }

        // A SITE pick on any row other than PICKER_SUPPLY is dropped without a message.
        if (kind == StationKind.SITE) {
            if (row == PICKER_SUPPLY) {
                MaidPressHammer.setSupply(maid, picked);
            flashAndSay(player, kind, picked, "supply_set");
            }
        } else if (kind == StationKind.WORKSTATION) {
            // setSite stores a copy of the spot with an immutable position and keeps the current
            // supply.
            MaidPressHammer.setSite(maid, picked);
        flashAndSay(player, kind, picked, "site_set");
        }
    }

    /** Flashes the bound spot and tells the player where it is. */
    private void flashAndSay(ServerPlayer player, StationKind kind, BoundSpot picked, String key) {
        flashBound(player, kind, picked);
        // The chat line takes the maid's name and the x, y, z of the picked block.
        player.m_213846_(ChatLines.pressHammer(
                key, maid.m_7755_(), picked.pos().m_123341_(), picked.pos().m_123342_(), picked.pos().m_123343_()));
    }

    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int row, int id) {
        if (maidUnreachable(player)) {
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }

        // No entry for this kind and id means there is nothing to unbind.
        StationEntry entry = entryOf(player, kind, id);

        if (entry == null) {
            return;
        }

        if (kind == StationKind.SITE) {
            // The supply is cleared only when holds is true for the bound supply and this entry;
            // otherwise nothing changes and no message is sent.
            if (row == PICKER_SUPPLY && holds(MaidPressHammer.supplySpot(maid), entry)) {
                MaidPressHammer.clearSupply(maid);
                player.m_213846_(ChatLines.pressHammer(
                        "supply_cleared", maid.m_7755_()));
            }
        } else if (kind == StationKind.WORKSTATION) {
            if (!holds(MaidPressHammer.siteSpot(maid), entry)) {
                return;
            }

            // Only the site is cleared; the supply stays bound.
            MaidPressHammer.clear(maid);
            player.m_213846_(ChatLines.pressHammer(
                    "site_cleared", maid.m_7755_()));
        }
    }

    private void clearSite(ServerPlayer player) {
        // Runs whether or not a site was bound, so the message is sent either way.
        MaidPressHammer.clear(maid);
        player.m_213846_(ChatLines.pressHammer(
                "site_cleared", maid.m_7755_()));
    }

    private void clearSupply(ServerPlayer player) {
        // Like clearSite, this clears and reports even when no supply was bound.
        MaidPressHammer.clearSupply(maid);
        player.m_213846_(ChatLines.pressHammer(
                "supply_cleared", maid.m_7755_()));
    }
}
