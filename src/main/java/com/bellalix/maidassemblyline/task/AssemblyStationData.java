/*
 * Pairs an optional station spot with a list of supply spots, and provides a codec that serializes
 * both.
 */
package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

/**
 * The bound station and the supply spots for one maid's assembly work.
 */
public record AssemblyStationData(Optional<BoundSpot> station, List<BoundSpot> supply) {
    /**
     * List.copyOf stores an unmodifiable copy, so later edits to the caller's list don't reach
     * this record; a null list or element throws.
     */
    public AssemblyStationData {
        supply = List.copyOf(supply);
    }

    /**
     * A missing station decodes as empty and a missing supply as an empty list.
     */
    public static final Codec<AssemblyStationData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BoundSpot.CODEC.optionalFieldOf("station").forGetter(AssemblyStationData::station),
            BoundSpot.LIST.optionalFieldOf("supply", List.of()).forGetter(AssemblyStationData::supply)
    ).apply(instance, AssemblyStationData::new));
}
