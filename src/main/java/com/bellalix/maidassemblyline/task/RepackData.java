package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * The {@link RepackTask}'s per-maid settings.
 *
 * <p>{@code drop} is where the repacked packages are put down; it may be
 * absent, in which case they go on the ground beside her.
 */
public record RepackData(Optional<BoundSpot> drop, RepackMode mode, boolean cleanEmpty, int minPackages) {

    /**
     * Default for minPackages, used by none() and by the codec when the field is missing.
     */
    public static final int DEFAULT_MIN_PACKAGES = 2;

    public RepackData {
        // A null mode becomes DEFAULT, so mode() never returns null.
        mode = mode == null ? RepackMode.DEFAULT : mode;
    }

    public static RepackData none() {
        // Settings for a maid that was never configured: no drop spot, and cleanEmpty on, as in
        // the codec's fallback.
        return new RepackData(Optional.empty(), RepackMode.DEFAULT, true, DEFAULT_MIN_PACKAGES);
    }

    /**
     * Every field has a fallback, so data missing some of them still decodes, and an empty map
     * gives the same value as none().
     */
    public static final Codec<RepackData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    BoundSpot.CODEC.optionalFieldOf("drop").forGetter(RepackData::drop),
                    RepackMode.CODEC.optionalFieldOf("mode", RepackMode.DEFAULT).forGetter(RepackData::mode),
                    Codec.BOOL.optionalFieldOf("clean_empty", true).forGetter(RepackData::cleanEmpty),
                    Codec.INT.optionalFieldOf("min_packages", DEFAULT_MIN_PACKAGES).forGetter(RepackData::minPackages))
            .apply(instance, RepackData::new));
}
