package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/** The tool the assembly task is set to use, by UUID, if any. */
public record AssemblyToolData(Optional<UUID> tool) {
    public static final AssemblyToolData EMPTY = new AssemblyToolData(Optional.empty());

    /**
     * A missing "tool" field decodes to an empty Optional, the same as EMPTY.
     */
    public static final Codec<AssemblyToolData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            UUIDUtil.f_235867_.optionalFieldOf("tool").forGetter(AssemblyToolData::tool)
    ).apply(inst, AssemblyToolData::new));
}
