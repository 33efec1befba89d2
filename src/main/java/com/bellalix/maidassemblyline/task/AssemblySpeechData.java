/*
 * Stores a single boolean setting and the codec that reads and writes it under the key "silent".
 */
package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Whether the assembly maid's speech is silenced.
 */
public record AssemblySpeechData(boolean silent) {
    /**
     * Data lacking the field decodes as false, so speech stays on by default.
     */
    public static final Codec<AssemblySpeechData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("silent", false).forGetter(AssemblySpeechData::silent)
    ).apply(instance, AssemblySpeechData::new));
}
