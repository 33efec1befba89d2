/*
 * Holds one hauling option, whether package hauling is on, with a codec for saving and loading it.
 */
package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Hauling-specific configuration.
 */
public record HaulModeData(boolean packageHauling) {
    /**
     * The field is stored as "package_hauling" and decodes as false when absent.
     */
    public static final Codec<HaulModeData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("package_hauling", false).forGetter(HaulModeData::packageHauling)
    ).apply(instance, HaulModeData::new));
}
