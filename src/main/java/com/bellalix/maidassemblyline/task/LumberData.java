package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * The {@link LumberTask}'s per-maid settings.
 *
 * <p>{@code site} is where the maid works, and {@code radius} how far from it
 * a tree may stand and still be felled.
 */
public record LumberData(Optional<BoundSpot> site, int radius,
                         Optional<BoundSpot> supply, Optional<BoundSpot> deposit,
                         boolean replant, int saplings) {

    /** How far from the site a tree may be and still be cut. */
    public static final int DEFAULT_RADIUS = 16;

    /**
     * How many saplings she keeps for replanting, unless saved data says otherwise.
     */
    public static final int DEFAULT_SAPLINGS = 8;

    /**
     * Settings for a maid that was never configured: no site, supply or deposit, and replanting
     * off. They match the codec's fallbacks, so an empty saved map decodes to this same value.
     */
    public static LumberData none() {
        return new LumberData(Optional.empty(), DEFAULT_RADIUS, Optional.empty(), Optional.empty(),
                false, DEFAULT_SAPLINGS);
    }

    /**
     * Every field is optional with a default, so data missing some of them
     * still decodes.
     */
    public static final Codec<LumberData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    BoundSpot.CODEC.optionalFieldOf("site").forGetter(LumberData::site),
                    Codec.INT.optionalFieldOf("radius", DEFAULT_RADIUS).forGetter(LumberData::radius),
                    BoundSpot.CODEC.optionalFieldOf("supply").forGetter(LumberData::supply),
                    BoundSpot.CODEC.optionalFieldOf("deposit").forGetter(LumberData::deposit),
                    Codec.BOOL.optionalFieldOf("replant", false).forGetter(LumberData::replant),
                    Codec.INT.optionalFieldOf("saplings", DEFAULT_SAPLINGS).forGetter(LumberData::saplings))
            .apply(instance, LumberData::new));
}
