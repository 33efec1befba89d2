/*
 * Clears the bindings a maid holds that point at a given library entry. `release` picks by kind:
 * the workstation and standby branches sweep every binding of that family and clear each that
 * covers the entry, while a site clears only the binding its row number selects. `releaseAll` runs
 * `release` over every maid in every level, once per value kind and once per site row, and counts
 * how many calls cleared something. Matching goes through `BoundSpot.covers`, so a binding with no
 * dimension matches the entry's position in any dimension.
 */
package com.bellalix.maidassemblyline.station;

import com.bellalix.maidassemblyline.handmade.bellows.MaidBellows;
import com.bellalix.maidassemblyline.handmade.infusion.MaidInfusion;
import com.bellalix.maidassemblyline.handmade.mortar.MaidMortar;
import com.bellalix.maidassemblyline.handmade.mortar.MortarKind;
import com.bellalix.maidassemblyline.handmade.press.MaidPressHammer;
import com.bellalix.maidassemblyline.handmade.saw.MaidSaw;
import com.bellalix.maidassemblyline.handmade.stirring.MaidStirring;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidLumber;
import com.bellalix.maidassemblyline.util.MaidMining;
import com.bellalix.maidassemblyline.util.MaidSingleBlock;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Releases the bindings a maid holds, by where they point.
 */
public final class StationBindings {
    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private StationBindings() {
    }

    /**
     * Row numbers choose which site binding `release` clears when kind is `SITE`. They run 0 to 17
     * with no gaps, and `SITE_ROWS` lists each of them for `releaseAll`. `ROW_PICKUP` has no case
     * of its own in `release` and falls to the default branch.
     */
    public static final int ROW_PICKUP = 0;
    public static final int ROW_STORAGE = 1;
    public static final int ROW_LUMBER_SUPPLY = 2;
    public static final int ROW_LUMBER_DEPOSIT = 3;
    public static final int ROW_MINING_SUPPLY = 4;
    public static final int ROW_MINING_DEPOSIT = 5;
    public static final int ROW_PRESS_SUPPLY = 6;
    public static final int ROW_MORTAR_SUPPLY = 7;
    public static final int ROW_MORTAR_DEPOSIT = 8;
    public static final int ROW_CRUSHER_MORTAR_SUPPLY = 9;
    public static final int ROW_CRUSHER_MORTAR_DEPOSIT = 10;
    public static final int ROW_STIRRING_SUPPLY = 11;
    public static final int ROW_BELLOWS_SUPPLY = 12;
    public static final int ROW_INFUSION_SUPPLY = 13;
    public static final int ROW_INFUSION_FLUID = 14;
    public static final int ROW_SAW_SUPPLY = 15;
    public static final int ROW_SINGLE_BLOCK_SUPPLY = 16;
    public static final int ROW_SINGLE_BLOCK_DEPOSIT = 17;

    /**
     * Removes a binding from a maid once, by where it points.
     *
     * @return whether anything was held there
     */
    public static boolean release(EntityMaid maid, StationKind kind, int row, StationEntry entry) {
        // Built from the entry's own dimension and position. Only the storage row and the default
        // branch use it, handing it to `MaidHaul` and `MaidStation` instead of testing `covers`
        // here.
        BoundSpot spot = BoundSpot.of(entry);

        return switch (kind) {
            // The row is ignored here. Every check runs even after one succeeds, so an entry that
            // several bindings point at clears all of them in one call; `released` only records
            // whether any did.
            case WORKSTATION -> {
                boolean released = false;

                BoundSpot station = MaidStation.spot(maid);
                // `covers` requires equal positions, and the binding's dimension must be null or
                // equal to the entry's. For example, a binding at 10, 64, -3 with no dimension
                // matches an entry at 10, 64, -3 in any dimension, while one tied to a different
                // dimension does not.
                if (station != null && station.covers(entry)) {
                    // The station binding is cleared by setting it to null, whereas each family
                    // below has its own clear method.
                    MaidStation.set(maid, null);
                    released = true;
                }

                BoundSpot site = MaidLumber.siteSpot(maid);
                if (site != null && site.covers(entry)) {
                    MaidLumber.clear(maid);
                    released = true;
                }

                BoundSpot mouth = MaidMining.siteSpot(maid);
                if (mouth != null && mouth.covers(entry)) {
                    MaidMining.clear(maid);
                    released = true;
                }

                BoundSpot bench = MaidPressHammer.siteSpot(maid);
                if (bench != null && bench.covers(entry)) {
                    MaidPressHammer.clear(maid);
                    released = true;
                }

                BoundSpot basin = MaidStirring.siteSpot(maid);
                if (basin != null && basin.covers(entry)) {
                    MaidStirring.clear(maid);
                    released = true;
                }

                BoundSpot bellows = MaidBellows.siteSpot(maid);
                if (bellows != null && bellows.covers(entry)) {
                    MaidBellows.clear(maid);
                    released = true;
                }

                BoundSpot depot = MaidInfusion.siteSpot(maid);
                if (depot != null && depot.covers(entry)) {
                    MaidInfusion.clear(maid);
                    released = true;
                }

                BoundSpot sawBench = MaidSaw.siteSpot(maid);
                if (sawBench != null && sawBench.covers(entry)) {
                    MaidSaw.clear(maid);
                    released = true;
                }

                BoundSpot cell = MaidSingleBlock.siteSpot(maid);
                if (cell != null && cell.covers(entry)) {
                    MaidSingleBlock.clear(maid);
                    released = true;
                }

                yield released;
            }

            // Unlike the other kinds, a site row clears at most one binding: the one the row
            // names. Each tested case yields whether it cleared that binding.
            case SITE -> switch (row) {
                // Storage is passed the spot instead of being tested here; the result is whatever
                // `MaidHaul.removeStore` returns.
                case ROW_STORAGE -> MaidHaul.removeStore(maid, spot);
                case ROW_LUMBER_SUPPLY -> {
                    BoundSpot supply = MaidLumber.supplySpot(maid);
                    if (supply != null && supply.covers(entry)) {
                        MaidLumber.clearSupply(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_LUMBER_DEPOSIT -> {
                    BoundSpot deposit = MaidLumber.depositSpot(maid);
                    if (deposit != null && deposit.covers(entry)) {
                        MaidLumber.clearDeposit(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_MINING_SUPPLY -> {
                    BoundSpot supply = MaidMining.supplySpot(maid);
                    if (supply != null && supply.covers(entry)) {
                        MaidMining.clearSupply(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_MINING_DEPOSIT -> {
                    BoundSpot deposit = MaidMining.depositSpot(maid);
                    if (deposit != null && deposit.covers(entry)) {
                        MaidMining.clearDeposit(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_PRESS_SUPPLY -> {
                    BoundSpot supply = MaidPressHammer.supplySpot(maid);
                    if (supply != null && supply.covers(entry)) {
                        MaidPressHammer.clearSupply(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_MORTAR_SUPPLY -> {
                    // The mortar helpers keep a separate binding per `MortarKind`, so the plain
                    // and crusher rows pass their kind explicitly and clear only that kind's
                    // binding.
                    BoundSpot supply = MaidMortar.supplySpot(maid, MortarKind.MORTAR);
                    if (supply != null && supply.covers(entry)) {
                        MaidMortar.clearSupply(maid, MortarKind.MORTAR);
                        yield true;
                    }
                    yield false;
                }
                case ROW_MORTAR_DEPOSIT -> {
                    BoundSpot deposit = MaidMortar.depositSpot(maid, MortarKind.MORTAR);
                    if (deposit != null && deposit.covers(entry)) {
                        MaidMortar.clearDeposit(maid, MortarKind.MORTAR);
                        yield true;
                    }
                    yield false;
                }
                case ROW_CRUSHER_MORTAR_SUPPLY -> {
                    BoundSpot supply = MaidMortar.supplySpot(maid, MortarKind.CRUSHER_MORTAR);
                    if (supply != null && supply.covers(entry)) {
                        MaidMortar.clearSupply(maid, MortarKind.CRUSHER_MORTAR);
                        yield true;
                    }
                    yield false;
                }
                case ROW_CRUSHER_MORTAR_DEPOSIT -> {
                    BoundSpot deposit = MaidMortar.depositSpot(maid, MortarKind.CRUSHER_MORTAR);
                    if (deposit != null && deposit.covers(entry)) {
                        MaidMortar.clearDeposit(maid, MortarKind.CRUSHER_MORTAR);
                        yield true;
                    }
                    yield false;
                }
                case ROW_STIRRING_SUPPLY -> {
                    BoundSpot supply = MaidStirring.supplySpot(maid);
                    if (supply != null && supply.covers(entry)) {
                        MaidStirring.clearSupply(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_BELLOWS_SUPPLY -> {
                    BoundSpot supply = MaidBellows.supplySpot(maid);
                    if (supply != null && supply.covers(entry)) {
                        MaidBellows.clearSupply(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_INFUSION_SUPPLY -> {
                    BoundSpot supply = MaidInfusion.supplySpot(maid);
                    if (supply != null && supply.covers(entry)) {
                        MaidInfusion.clearSupply(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_INFUSION_FLUID -> {
                    // The fluid row reads and clears the infusion fluid binding, which is kept
                    // apart from the infusion supply handled by the row above.
                    BoundSpot fluid = MaidInfusion.fluidSpot(maid);
                    if (fluid != null && fluid.covers(entry)) {
                        MaidInfusion.clearFluid(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_SAW_SUPPLY -> {
                    BoundSpot supply = MaidSaw.supplySpot(maid);
                    if (supply != null && supply.covers(entry)) {
                        MaidSaw.clearSupply(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_SINGLE_BLOCK_SUPPLY -> {
                    BoundSpot supply = MaidSingleBlock.supplySpot(maid);
                    if (supply != null && supply.covers(entry)) {
                        MaidSingleBlock.clearSupply(maid);
                        yield true;
                    }
                    yield false;
                }
                case ROW_SINGLE_BLOCK_DEPOSIT -> {
                    BoundSpot deposit = MaidSingleBlock.depositSpot(maid);
                    if (deposit != null && deposit.covers(entry)) {
                        MaidSingleBlock.clearDeposit(maid);
                        yield true;
                    }
                    yield false;
                }
                // Reached by `ROW_PICKUP` and by any row number outside 0 to 17. An unknown row is
                // therefore handed to `MaidStation.removeSupply` with the spot rather than
                // yielding false.
                default -> MaidStation.removeSupply(maid, spot);
            };

            // The row is ignored here too. The haul standby and every mortar kind's standby post
            // are checked, and each one that covers the entry is cleared.
            case STANDBY -> {
                boolean released = false;

                BoundSpot standby = MaidHaul.standbySpot(maid);
                if (standby != null && standby.covers(entry)) {
                    MaidHaul.setStandby(maid, null);
                    released = true;
                }

                // Each `MortarKind` keeps its own standby post, so one entry may clear several
                // posts in this loop.
                for (MortarKind which : MortarKind.values()) {
                    BoundSpot post = MaidMortar.standbySpot(maid, which);
                    if (post != null && post.covers(entry)) {
                        MaidMortar.clearStandby(maid, which);
                        released = true;
                    }
                }

                // Yields a single true even if several posts were cleared, so `releaseAll` counts
                // this as one.
                yield released;
            }
        };
    }

    /**
     * These are the kinds whose `release` branch ignores the row, so `releaseAll` calls each once
     * with row 0.
     */
    private static final StationKind[] VALUE_KINDS = {StationKind.WORKSTATION, StationKind.STANDBY};
    /**
     * Every site row in order. `releaseAll` calls `release` once per row, since a site entry can
     * be bound under any of them.
     */
    private static final int[] SITE_ROWS = {ROW_PICKUP, ROW_STORAGE, ROW_LUMBER_SUPPLY, ROW_LUMBER_DEPOSIT,
            ROW_MINING_SUPPLY, ROW_MINING_DEPOSIT, ROW_PRESS_SUPPLY, ROW_MORTAR_SUPPLY, ROW_MORTAR_DEPOSIT,
            ROW_CRUSHER_MORTAR_SUPPLY, ROW_CRUSHER_MORTAR_DEPOSIT, ROW_STIRRING_SUPPLY, ROW_BELLOWS_SUPPLY,
            ROW_INFUSION_SUPPLY, ROW_INFUSION_FLUID, ROW_SAW_SUPPLY, ROW_SINGLE_BLOCK_SUPPLY,
            ROW_SINGLE_BLOCK_DEPOSIT};

    /** Releases the entry from every maid in every level; returns how many bindings were released. */
    public static int releaseAll(MinecraftServer server, StationEntry entry) {
        // Counts successful `release` calls, not individual bindings. A maid whose station and
        // lumber site both point at the entry adds 1 through the workstation sweep. A maid for
        // which both the storage row and the mortar supply row report a release adds 2, one per
        // site row.
        int released = 0;
        for (ServerLevel level : server.m_129785_()) {
            // The entities are copied into a list first, so the loop walks a fixed snapshot rather
            // than the live iterable while bindings are being cleared.
            List<Entity> entities = new ArrayList<>();
            level.m_8583_().forEach(entities::add);
            for (Entity entity : entities) {
                // `release` only accepts a maid, so every other entity is passed over.
                if (!(entity instanceof EntityMaid maid)) {
                    continue;
                }
                for (StationKind kind : VALUE_KINDS) {
                    if (release(maid, kind, 0, entry)) {
                        released++;
                    }
                }
                for (int row : SITE_ROWS) {
                    if (release(maid, StationKind.SITE, row, entry)) {
                        released++;
                    }
                }
            }
        }
        // Zero means no maid in any level held the entry under any kind or row.
        return released;
    }
}
