package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The assembly task's recipe target: the chosen recipe, if any, and which step of it to work.
 */
public record AssemblyRecipeData(Optional<ResourceLocation> recipeId, int step) {
    /** The default: no particular step chosen. */
    public static final int STEP_ANY = -1;
    /** The whole recipe. */
    public static final int STEP_FULL = -2;
    /** The feed step. */
    public static final int STEP_FEED = 0;

    /**
     * Equal to what CODEC decodes from an object with neither field present.
     */
    public static final AssemblyRecipeData EMPTY = new AssemblyRecipeData(Optional.empty(), STEP_ANY);

    /**
     * A missing "step" decodes as STEP_ANY (-1). The value is not range-checked: -1 and -2 are
     * sentinels, and 0 is the feed step.
     */
    public static final Codec<AssemblyRecipeData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ResourceLocation.f_135803_.optionalFieldOf("recipe").forGetter(AssemblyRecipeData::recipeId),
            Codec.INT.optionalFieldOf("step", STEP_ANY).forGetter(AssemblyRecipeData::step)
    ).apply(inst, AssemblyRecipeData::new));
}
