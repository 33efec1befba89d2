package com.bellalix.maidassemblyline.handmade.stirring;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.config.subconfig.MaidConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The stirring station's binding for one maid: the stirring site (required) and an optional item supply,
 * stored in the maid data {@code StirringTaskData.STIRRING}.
 */
public final class MaidStirring {

    /**
     * Holds only static helpers over the maid's data and is never instantiated.
     */
    private MaidStirring() {
    }

    /** The bound site position, or null if unbound or in another dimension. */
    @Nullable
    public static BlockPos getSite(EntityMaid maid) {
        BoundSpot spot = siteSpot(maid);
        // A spot recorded in another dimension reads as unbound here, while siteSpot still returns
        // it and has() still reports true.
        return spot == null || !spot.isIn(dimension(maid)) ? null : spot.pos();
    }

    /** The bound site {@link BoundSpot} with its recorded dimension, or null if unbound. No dimension check. */
    @Nullable
    public static BoundSpot siteSpot(EntityMaid maid) {
        return read(maid).flatMap(StirringData::site).orElse(null);
    }

    /** The bound (optional) supply position, or null if unbound or in another dimension. */
    @Nullable
    public static BlockPos getSupply(EntityMaid maid) {
        BoundSpot spot = supplySpot(maid);
        return spot == null || !spot.isIn(dimension(maid)) ? null : spot.pos();
    }

    /** The bound supply {@link BoundSpot} with its recorded dimension, or null if unbound. No dimension check. */
    @Nullable
    public static BoundSpot supplySpot(EntityMaid maid) {
        return read(maid).flatMap(StirringData::supply).orElse(null);
    }

    /** Whether a site is bound (no dimension check). */
    public static boolean has(EntityMaid maid) {
        return siteSpot(maid) != null;
    }

    /** Binds the site (stored as a copy), keeping the current supply. Syncs to the client. */
    public static void setSite(EntityMaid maid, @Nullable BoundSpot spot) {
        // Setting the site reads the stored data and rewrites it. When nothing is stored yet, it
        // starts from StirringData.none(), so the supply stays empty.
        StirringData old = read(maid).orElseGet(StirringData::none);
        write(maid, new StirringData(Optional.ofNullable(copyOf(spot)), old.supply()));
    }

    /** Binds the supply (stored as a copy), keeping the current site. Syncs to the client. */
    public static void setSupply(EntityMaid maid, @Nullable BoundSpot spot) {
        StirringData old = read(maid).orElseGet(StirringData::none);
        write(maid, new StirringData(old.site(), Optional.ofNullable(copyOf(spot))));
    }

    /** Clears the site, keeping the supply. Syncs to the client. */
    public static void clear(EntityMaid maid) {
        // Only the site is dropped. A bound supply survives, so has() turns false while getSupply
        // can still return a position.
        StirringData old = read(maid).orElseGet(StirringData::none);
        write(maid, new StirringData(Optional.empty(), old.supply()));
    }

    /** Clears only the supply, keeping the site. */
    public static void clearSupply(EntityMaid maid) {
        StirringData old = read(maid).orElseGet(StirringData::none);
        write(maid, new StirringData(old.site(), Optional.empty()));
    }

    /** Work range from the maid work range config. */
    public static int workRange() {
        // The config is read on every call, so a changed value applies from the next call.
        return MaidConfig.MAID_WORK_RANGE.get();
    }

    /** Copies for storage with an immutable position; null stays null. */
    @Nullable
    private static BoundSpot copyOf(@Nullable BoundSpot spot) {
        return spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
    }

    /** The maid's current dimension (matches {@link com.bellalix.maidassemblyline.station.BoundSpot#isIn}). */
    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<StirringData> read(EntityMaid maid) {
        TaskDataKey<StirringData> key = StirringTaskData.STIRRING;
        // An unregistered key reads as no data: every getter returns null and has() returns false.
        return key == null ? Optional.empty() : Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, StirringData data) {
        TaskDataKey<StirringData> key = StirringTaskData.STIRRING;
        // With the key unregistered, the write is dropped. All setters and clears then do nothing
        // and report no error.
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }
}
