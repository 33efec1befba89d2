package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * The {@link PackTask}'s per-maid settings: where packages are put down, the
 * minimum stock, and the package address.
 */
public record PackData(Optional<BoundSpot> drop, int minStock, String address) {

    /**
     * Default minimum stock, used by none() and by the codec when the field is missing.
     */
    public static final int DEFAULT_MIN_STOCK = 64;

    /**
     * Upper limit for the address.
     */
    public static final int MAX_ADDRESS = 128;

    public PackData {
        // A null address becomes "", so address() never returns null.
        address = address == null ? "" : address;
    }

    /**
     * Settings for a maid that was never configured: no drop spot bound and an empty address.
     */
    public static PackData none() {
        return new PackData(Optional.empty(), DEFAULT_MIN_STOCK, "");
    }

    /**
     * Every field is optional with a default, so data missing some of them
     * still decodes.
     */
    public static final Codec<PackData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    BoundSpot.CODEC.optionalFieldOf("drop").forGetter(PackData::drop),
                    Codec.INT.optionalFieldOf("min_stock", DEFAULT_MIN_STOCK).forGetter(PackData::minStock),
                    Codec.STRING.optionalFieldOf("address", "").forGetter(PackData::address))
            .apply(instance, PackData::new));
}
