/*
 * Holds an optional bound site, optional supply and deposit spots, and a keep count, with a codec
 * that writes each spot only when it is present.
 */
package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public record SingleBlockData(Optional<BoundSpot> site, Optional<BoundSpot> supply, Optional<BoundSpot> deposit, int keep) {

    /**
     * The keep count defaults to 64 within a 0 to 1024 range; the codec accepts any int.
     */
    public static final int DEFAULT_KEEP = 64;
    public static final int MIN_KEEP = 0;
    public static final int MAX_KEEP = 1024;

    public static SingleBlockData none() {
        return new SingleBlockData(Optional.empty(), Optional.empty(), Optional.empty(), DEFAULT_KEEP);
    }

    /**
     * Every key is optional, and the default for keep matches none(), so a map with no keys
     * decodes to a value equal to none().
     */
    public static final Codec<SingleBlockData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    BoundSpot.CODEC.optionalFieldOf("site").forGetter(SingleBlockData::site),
                    BoundSpot.CODEC.optionalFieldOf("supply").forGetter(SingleBlockData::supply),
                    BoundSpot.CODEC.optionalFieldOf("deposit").forGetter(SingleBlockData::deposit),
                    Codec.INT.optionalFieldOf("keep", DEFAULT_KEEP).forGetter(SingleBlockData::keep)
            ).apply(instance, SingleBlockData::new)
    );
}
