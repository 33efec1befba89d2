package com.bellalix.maidassemblyline.handmade.press;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * A maid's bindings for the press hammer task: the site she strikes and the
 * supply chest she takes hammers from.
 */
public record PressHammerData(Optional<BoundSpot> site, Optional<BoundSpot> supply) {

    /**
     * Both bindings are empty. CODEC decodes a tag with neither key to this same value.
     */
    public static PressHammerData none() {
        return new PressHammerData(Optional.empty(), Optional.empty());
    }

    /** Both bindings are optional fields. */
    public static final Codec<PressHammerData> CODEC = RecordCodecBuilder
            .create(i -> i.group(
                            BoundSpot.CODEC.optionalFieldOf("site").forGetter(PressHammerData::site),
                            BoundSpot.CODEC.optionalFieldOf("supply").forGetter(PressHammerData::supply)
                    ).apply(i, PressHammerData::new));
}
