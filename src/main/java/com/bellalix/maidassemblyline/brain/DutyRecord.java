/*
 * Each enum constant stands for one duty's binding record on a maid and pairs a check for whether
 * that record is still present with a way to erase it, mostly by delegating to the matching Maid*
 * helper. Two static helpers act on all records at once: anyBound tells whether any duty still
 * holds the maid, and clearAll wipes every record. Both helpers list the constants by hand instead
 * of iterating values(), so a new constant must be added to both of them to be included.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.create.HaulOperations;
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
import com.bellalix.maidassemblyline.util.MaidPack;
import com.bellalix.maidassemblyline.util.MaidRepack;
import com.bellalix.maidassemblyline.util.MaidSingleBlock;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

/**
 * 各岗位在女仆身上留下的绑定记录：逐项检查是否仍绑定，或一并清除。
 */
public enum DutyRecord {
    STATION {
        // A station counts as bound when either a station or a supply point is set, while clearing
        // calls only MaidStation.clear.
        @Override boolean bound(EntityMaid maid) { return MaidStation.has(maid) || MaidStation.hasSupply(maid); }
        @Override void clear(EntityMaid maid) { MaidStation.clear(maid); }
    },
    HAULING {
        @Override boolean bound(EntityMaid maid) { return MaidHaul.has(maid); }
        // Clearing a haul also clears the haul manifest through HaulOperations.
        @Override void clear(EntityMaid maid) { MaidHaul.clear(maid); HaulOperations.clearManifest(maid); }
    },
    REPACKING {
        @Override boolean bound(EntityMaid maid) { return MaidRepack.has(maid); }
        @Override void clear(EntityMaid maid) { MaidRepack.clear(maid); }
    },
    PACKING {
        @Override boolean bound(EntityMaid maid) { return MaidPack.has(maid); }
        // Besides clearing the record, this also calls MaidPack.dropCarried, so clearing has an
        // effect in the world as well.
        @Override void clear(EntityMaid maid) { MaidPack.clear(maid); MaidPack.dropCarried(maid); }
    },
    LUMBERING {
        @Override boolean bound(EntityMaid maid) { return MaidLumber.has(maid); }
        @Override void clear(EntityMaid maid) { MaidLumber.clear(maid); }
    },
    MINING {
        @Override boolean bound(EntityMaid maid) { return MaidMining.has(maid); }
        @Override void clear(EntityMaid maid) { MaidMining.clear(maid); }
    },
    PRESS_HAMMERING {
        @Override boolean bound(EntityMaid maid) { return MaidPressHammer.has(maid); }
        @Override void clear(EntityMaid maid) { MaidPressHammer.clear(maid); }
    },
    MORTARING {
        // MORTARING and CRUSHER_MORTARING both use MaidMortar and differ only in the MortarKind
        // they pass, so each one checks and clears just its own kind.
        @Override boolean bound(EntityMaid maid) { return MaidMortar.has(maid, MortarKind.MORTAR); }
        @Override void clear(EntityMaid maid) { MaidMortar.clear(maid, MortarKind.MORTAR); }
    },
    CRUSHER_MORTARING {
        @Override boolean bound(EntityMaid maid) { return MaidMortar.has(maid, MortarKind.CRUSHER_MORTAR); }
        @Override void clear(EntityMaid maid) { MaidMortar.clear(maid, MortarKind.CRUSHER_MORTAR); }
    },
    STIRRING {
        @Override boolean bound(EntityMaid maid) { return MaidStirring.has(maid); }
        @Override void clear(EntityMaid maid) { MaidStirring.clear(maid); }
    },
    BELLOWS {
        @Override boolean bound(EntityMaid maid) { return MaidBellows.has(maid); }
        @Override void clear(EntityMaid maid) { MaidBellows.clear(maid); }
    },
    INFUSION {
        @Override boolean bound(EntityMaid maid) { return MaidInfusion.has(maid); }
        @Override void clear(EntityMaid maid) { MaidInfusion.clear(maid); }
    },
    SAWING {
        @Override boolean bound(EntityMaid maid) { return MaidSaw.has(maid); }
        @Override void clear(EntityMaid maid) { MaidSaw.clear(maid); }
    },
    SINGLE_BLOCKING {
        @Override boolean bound(EntityMaid maid) { return MaidSingleBlock.has(maid); }
        @Override void clear(EntityMaid maid) { MaidSingleBlock.clear(maid); }
    };

    /** 该岗位的记录还绑在女仆身上。 */
    abstract boolean bound(EntityMaid maid);

    /** 抹掉该岗位在女仆身上留下的记录。 */
    abstract void clear(EntityMaid maid);

    public static boolean anyBound(EntityMaid maid) {
        // Short-circuits in declaration order and stops at the first bound record.
        return STATION.bound(maid) || HAULING.bound(maid) || REPACKING.bound(maid) || PACKING.bound(maid)
                || LUMBERING.bound(maid) || MINING.bound(maid) || PRESS_HAMMERING.bound(maid)
                || MORTARING.bound(maid) || CRUSHER_MORTARING.bound(maid) || STIRRING.bound(maid)
                || BELLOWS.bound(maid) || INFUSION.bound(maid) || SAWING.bound(maid) || SINGLE_BLOCKING.bound(maid);
    }

    public static void clearAll(EntityMaid maid) {
        // Calls every clear without checking bound first, so the extra steps in HAULING and
        // PACKING also run on maids that hold none of those records.
        STATION.clear(maid); HAULING.clear(maid);
        REPACKING.clear(maid); PACKING.clear(maid); LUMBERING.clear(maid); MINING.clear(maid);
        PRESS_HAMMERING.clear(maid); MORTARING.clear(maid); CRUSHER_MORTARING.clear(maid);
        STIRRING.clear(maid); BELLOWS.clear(maid); INFUSION.clear(maid); SAWING.clear(maid);
        SINGLE_BLOCKING.clear(maid);
    }
}
