/*
 * Serves the Infusing Altar maid's config page, reading and writing her altar site, supply, fluid
 * source and item filter through MaidInfusion. Three kinds of input arrive here: button actions in
 * handle, list picks in handlePick and unbinds in handleUnbind, and each first gives up when the
 * maid is out of reach. Picks and unbinds are routed by station kind and, on the site list, by
 * picker row, so one list serves both the supply and the fluid. The accessors feed the screen and
 * report nothing bound while the page has no maid.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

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
 * The Infusing Altar's config page: binds the altar site, a supply, a fluid source and a filter
 * for the maid.
 */
public class InfusionConfigContainer extends FilterConfigContainer implements ToolActionPage, StationRowPickPage {

    public static final MenuType<InfusionConfigContainer> TYPE = Menus.entityPage(InfusionConfigContainer::new);

    /** Row of the clear-site button. */
    public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);

    /** Row of the clear-supply button. */
    public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(2);

    /** Row of the clear-fluid button. */
    public static final int ROW_FLUID_Y = PanelLayout.CONFIG_PAGE.rowY(3);

    /** Row of the speech toggle. */
    public static final int ROW_SPEECH_Y = PanelLayout.CONFIG_PAGE.rowY(5);

    /** Picker row for the altar; {@link StationKind#WORKSTATION} ignores the row. */
    public static final int PICKER_SITE = 0;

    /** Picker row for the supply, on the {@link StationKind#SITE} list. */
    public static final int PICKER_SUPPLY = 13;

    /** Picker row for the fluid input, on the {@link StationKind#SITE} list. */
    public static final int PICKER_FLUID = 14;

    public InfusionConfigContainer(int id, Inventory inventory, int entityId) {
        super(TYPE, id, inventory, entityId);
    }

    /**
     * The inherited filter slot writes and reads through these two overrides, so the filter is
     * kept in the maid's infusion data.
     */
    @Override
    protected void storeFilter(ItemStack value) {
        MaidInfusion.setFilter(maid, value);
    }

    @Override
    protected ItemStack storedFilter() {
        return MaidInfusion.filter(maid);
    }

    /**
     * Each accessor below returns null, EMPTY or false while maid is null, instead of reading her
     * data.
     */
    @Nullable
    public BoundSpot site() {
        return maid == null ? null : MaidInfusion.siteSpot(maid);
    }

    public boolean hasSite() {
        return site() != null;
    }

    @Nullable
    public BoundSpot supply() {
        return maid == null ? null : MaidInfusion.supplySpot(maid);
    }

    public boolean hasSupply() {
        return supply() != null;
    }

    @Nullable
    public BoundSpot fluid() {
        return maid == null ? null : MaidInfusion.fluidSpot(maid);
    }

    public boolean hasFluid() {
        return fluid() != null;
    }

    /** The filter, or {@code EMPTY} for none. */
    public ItemStack filter() {
        return maid == null ? ItemStack.f_41583_ : MaidInfusion.filter(maid);
    }

    /** Whether her speech is silenced, for the speech toggle's labels. */
    public boolean isSpeechSilent() {
        return maid != null && MaidSpeech.isSilent(maid);
    }

    /**
     * True as soon as any one of the three spots is bound; the filter does not count.
     */
    public boolean hasAnyBinding() {
        return hasSite() || hasSupply() || hasFluid();
    }

    /**
     * The spots bound for a picker row: the supply and the fluid on the site list, chosen by row,
     * and the altar on the workstation list.
     */
    public List<BoundSpot> bound(StationKind kind, int row) {
        // With no maid every list is empty. Example: SITE with row 14 and a bound fluid gives that
        // single spot; SITE with any row other than 13 or 14 gives an empty list; WORKSTATION
        // gives the altar whatever the row.
        if (maid == null) {
            return List.of();
        }
        if (kind == StationKind.SITE) {
            if (row == PICKER_SUPPLY) {
                BoundSpot chest = supply();
                return chest == null ? List.of() : List.of(chest);
            }
            if (row == PICKER_FLUID) {
                BoundSpot source = fluid();
                return source == null ? List.of() : List.of(source);
            }
            return List.of();
        }
        if (kind != StationKind.WORKSTATION) {
            return List.of();
        }
        BoundSpot site = site();
        return site == null ? List.of() : List.of(site);
    }

    @Override
    public void handle(ServerPlayer player, int action) {
        // Reachability is checked first, so no action, shared or page-specific, runs for a maid
        // out of reach.
        if (maidUnreachable(player)) {
            return;
        }
        // When commonAction returns true the action was a shared one and stops here; only the rest
        // reach the switch.
        if (commonAction(player, action)) {
            return;
        }
        // Page-specific actions: clear site, clear supply, clear fluid.
        switch (action) {
            case 1 -> clearSite(player);
            case 37 -> clearSupply(player);
            case 38 -> clearFluid(player);
            // Unknown action numbers are ignored and send no message.
            default -> {
            }
        }
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int row, int id) {
        if (maidUnreachable(player)) {
            return;
        }
        // A null pick leaves every binding unchanged and sends no message.
        BoundSpot picked = pickSpot(player, kind, id);
        if (picked == null) {
            return;
        }
        // On the site list the row picks between supply and fluid; a pick on any other row changes
        // nothing but still returns here.
        if (kind == StationKind.SITE) {
            if (row == PICKER_SUPPLY) {
                MaidInfusion.setSupply(maid, picked);
                flashAndSay(player, kind, picked, "supply_set");
            } else if (row == PICKER_FLUID) {
                MaidInfusion.setFluid(maid, picked);
                flashAndSay(player, kind, picked, "fluid_set");
            }
            return;
        }
        // Only the workstation list binds the altar, and there the row is not consulted.
        if (kind != StationKind.WORKSTATION) {
            return;
        }
        MaidInfusion.setSite(maid, picked);
        flashAndSay(player, kind, picked, "site_set");
    }

    private void flashAndSay(ServerPlayer player, StationKind kind, BoundSpot picked, String key) {
        flashBound(player, kind, picked);
        // The chat line passes the maid's m_7755_() value and the picked block's x, y and z.
        player.m_213846_(ChatLines.infusion(key, maid.m_7755_(),
                picked.pos().m_123341_(), picked.pos().m_123342_(), picked.pos().m_123343_()));
    }

    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int row, int id) {
        // Unlike the other two handlers, an out-of-reach maid here gets a red chat line back to
        // the player.
        if (maidUnreachable(player)) {
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        // An entry that entryOf cannot resolve is dropped without a message.
        StationEntry entry = entryOf(player, kind, id);
        if (entry == null) {
            return;
        }
        if (kind == StationKind.SITE) {
            // Each clear is guarded by holds, so unbinding a station the maid is not bound to
            // leaves her bindings alone and sends nothing.
            if (row == PICKER_SUPPLY && holds(MaidInfusion.supplySpot(maid), entry)) {
                MaidInfusion.clearSupply(maid);
                player.m_213846_(ChatLines.infusion("supply_cleared", maid.m_7755_()));
            } else if (row == PICKER_FLUID && holds(MaidInfusion.fluidSpot(maid), entry)) {
                MaidInfusion.clearFluid(maid);
                player.m_213846_(ChatLines.infusion("fluid_cleared", maid.m_7755_()));
            }
            return;
        }
        if (kind != StationKind.WORKSTATION) {
            return;
        }
        if (!holds(MaidInfusion.siteSpot(maid), entry)) {
            return;
        }
        // Reached only when the altar she holds matches the entry.
        MaidInfusion.clear(maid);
        player.m_213846_(ChatLines.infusion("site_cleared", maid.m_7755_()));
    }

    /**
     * The button clears below skip the holds check: they clear and report even when nothing was
     * bound.
     */
    private void clearSite(ServerPlayer player) {
        MaidInfusion.clear(maid);
        player.m_213846_(ChatLines.infusion("site_cleared", maid.m_7755_()));
    }

    private void clearSupply(ServerPlayer player) {
        MaidInfusion.clearSupply(maid);
        player.m_213846_(ChatLines.infusion("supply_cleared", maid.m_7755_()));
    }

    private void clearFluid(ServerPlayer player) {
        MaidInfusion.clearFluid(maid);
        player.m_213846_(ChatLines.infusion("fluid_cleared", maid.m_7755_()));
    }
}
