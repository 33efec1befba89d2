package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * How many packages the maid carries in her hands and on her head.
 */
public record CarryData(int hands, int head) {
    public static final CarryData NONE = new CarryData(0, 0);

    public static final Codec<CarryData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("hands", 0).forGetter(CarryData::hands),
            Codec.INT.optionalFieldOf("head", 0).forGetter(CarryData::head)
    ).apply(instance, CarryData::new));

    /**
     * Example: 2 in hands plus 1 on head gives a total of 3. Missing fields decode as 0, so NONE
     * totals 0.
     */
    public int total() {
        return hands + head;
    }
}
