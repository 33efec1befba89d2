// Stand-in for Create 6 ProcessingRecipeParams: what a processing recipe is made of.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.foundation.fluid.FluidIngredient;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.fluids.FluidStack;

public class ProcessingRecipeParams {
    public ResourceLocation id;
    public NonNullList<Ingredient> ingredients = NonNullList.create();
    public NonNullList<ProcessingOutput> results = NonNullList.create();
    public NonNullList<FluidIngredient> fluidIngredients = NonNullList.create();
    public NonNullList<FluidStack> fluidResults = NonNullList.create();
    public int processingDuration;
    public HeatCondition requiredHeat = HeatCondition.NONE;
    public boolean keepHeldItem;

    public ProcessingRecipeParams(ResourceLocation id) {
        this.id = id;
    }
}
