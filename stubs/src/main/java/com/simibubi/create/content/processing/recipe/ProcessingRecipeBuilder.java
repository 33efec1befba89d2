// Stand-in for Create 6 ProcessingRecipeBuilder: builds a processing recipe from ingredients and results.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.foundation.fluid.FluidIngredient;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.fluids.FluidStack;

public class ProcessingRecipeBuilder<T extends ProcessingRecipe<?>> {

    @FunctionalInterface
    public interface ProcessingRecipeFactory<T extends ProcessingRecipe<?>> {
        T create(ProcessingRecipeParams params);
    }

    protected final ProcessingRecipeFactory<T> factory;
    protected final ProcessingRecipeParams params;

    public ProcessingRecipeBuilder(ProcessingRecipeFactory<T> factory, ResourceLocation recipeId) {
        this.factory = factory;
        this.params = new ProcessingRecipeParams(recipeId);
    }

    public ProcessingRecipeBuilder<T> require(Ingredient ingredient) {
        params.ingredients.add(ingredient);
        return this;
    }

    public ProcessingRecipeBuilder<T> require(ItemLike item) {
        return require(Ingredient.m_43929_(item));
    }

    public ProcessingRecipeBuilder<T> require(FluidIngredient ingredient) {
        params.fluidIngredients.add(ingredient);
        return this;
    }

    public ProcessingRecipeBuilder<T> output(ItemLike item) {
        return output(1f, new ItemStack(item));
    }

    public ProcessingRecipeBuilder<T> output(ItemStack stack) {
        return output(1f, stack);
    }

    public ProcessingRecipeBuilder<T> output(float chance, ItemStack stack) {
        params.results.add(new ProcessingOutput(stack, chance));
        return this;
    }

    public ProcessingRecipeBuilder<T> output(FluidStack fluid) {
        params.fluidResults.add(fluid);
        return this;
    }

    public ProcessingRecipeBuilder<T> requiresHeat(HeatCondition condition) {
        params.requiredHeat = condition;
        return this;
    }

    public T build() {
        return factory.create(params);
    }
}
