package com.bellalix.maidassemblyline.handmade.stirring;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * The stirring station's persistent binding for one maid: the site and an optional supply.
 * Without a supply she only takes from her backpack.
 */
public record StirringData(Optional<BoundSpot> site, Optional<BoundSpot> supply) {

    /**
     * Both bindings are empty. MaidStirring builds on this when the maid holds no data. A compound
     * with neither key also decodes to this, since optionalFieldOf reads a missing key as empty.
     */
    public static StirringData none() {
        return new StirringData(Optional.empty(), Optional.empty());
    }

    /** Compound codec holding both optional bindings under "site" and "supply". */
    public static final Codec<StirringData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BoundSpot.CODEC.optionalFieldOf("site").forGetter(StirringData::site),
            BoundSpot.CODEC.optionalFieldOf("supply").forGetter(StirringData::supply)
    ).apply(instance, StirringData::new));
}
