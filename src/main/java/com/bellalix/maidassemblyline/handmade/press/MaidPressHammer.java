package com.bellalix.maidassemblyline.handmade.press;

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
 * The binds of a maid's press hammer.
 *
 * <p>A maid forges at a bound site and draws her stock from a bound supply. Both
 * binds keep the dimension their spot stands in and are kept in the maid's task
 * data.</p>
 */
public final class MaidPressHammer {
    /**
     * Static helpers only; never instantiated.
     */
    private MaidPressHammer() {
    }

    /**
     * @return the forging site, or {@code null} if none is bound or the maid is in another dimension.
     */
    @Nullable
    public static BlockPos getSite(EntityMaid maid) {
        BoundSpot spot = siteSpot(maid);
        // A site bound in another dimension reads as null here, though siteSpot still returns it.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /**
     * @return the bound forging site, or {@code null} if none is bound.
     */
    @Nullable
    public static BoundSpot siteSpot(EntityMaid maid) {
        // Null when the key is missing, there is no data, or the site is empty.
        return read(maid).flatMap(PressHammerData::site).orElse(null);
    }

    /**
     * @return the bound supply, or {@code null} if none is bound or the maid is in another dimension.
     */
    @Nullable
    public static BlockPos getSupply(EntityMaid maid) {
        BoundSpot spot = supplySpot(maid);
        // Same dimension rule as getSite.
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    /**
     * @return the bound supply, or {@code null} if none is bound.
     */
    @Nullable
    public static BoundSpot supplySpot(EntityMaid maid) {
        return read(maid).flatMap(PressHammerData::supply).orElse(null);
    }

    /**
     * @return true if a forging site is bound, regardless of the maid's dimension.
     */
    public static boolean has(EntityMaid maid) {
        // Counts a site in another dimension as bound.
        return siteSpot(maid) != null;
    }

    /** Binds the forging site, clearing it with a null. */
    public static void setSite(EntityMaid maid, @Nullable BoundSpot spot) {
        // Missing data starts from nothing bound; the supply bind is carried over unchanged.
        PressHammerData data = read(maid).orElseGet(PressHammerData::none);
        // The stored spot is a copy, so later changes to the caller's position do not reach it.
        write(maid, new PressHammerData(Optional.ofNullable(copyOf(spot)), data.supply()));
    }

    /** Binds the supply, clearing it with a null. */
    public static void setSupply(EntityMaid maid, @Nullable BoundSpot spot) {
        PressHammerData data = read(maid).orElseGet(PressHammerData::none);
        // The site bind is carried over unchanged.
        write(maid, new PressHammerData(data.site(), Optional.ofNullable(copyOf(spot))));
    }

    /** Unbinds the forging site, keeping the supply. */
    public static void clear(EntityMaid maid) {
        PressHammerData data = read(maid).orElseGet(PressHammerData::none);
        write(maid, new PressHammerData(Optional.empty(), data.supply()));
    }

    /** Unbinds the supply, keeping the site. */
    public static void clearSupply(EntityMaid maid) {
        PressHammerData data = read(maid).orElseGet(PressHammerData::none);
        write(maid, new PressHammerData(data.site(), Optional.empty()));
    }

    /** The maid work range from the maid config. */
    public static int workRange() {
        // Read on every call, so a config change takes effect at once.
        return MaidConfig.MAID_WORK_RANGE.get();
    }

    /** A copy of the spot with an immutable position. */
    @Nullable
    private static BoundSpot copyOf(@Nullable BoundSpot spot) {
        return spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
    }

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<PressHammerData> read(EntityMaid maid) {
        TaskDataKey<PressHammerData> key = PressHammerTaskData.PRESS_HAMMER;
        // A null key reads as nothing bound.
        return key == null ? Optional.empty() : Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, PressHammerData data) {
        TaskDataKey<PressHammerData> key = PressHammerTaskData.PRESS_HAMMER;
        // With a null key the write is dropped without notice.
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }
}
