// Stand-in for Create 6 SequencedAssemblyRecipeBuilder: input, transitional item, steps, loops and weighted results.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeFactory;
import java.util.function.UnaryOperator;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class SequencedAssemblyRecipeBuilder {
    private final SequencedAssemblyRecipe recipe;

    public SequencedAssemblyRecipeBuilder(ResourceLocation id) {
        recipe = new SequencedAssemblyRecipe(id);
    }

    public SequencedAssemblyRecipeBuilder require(Ingredient ingredient) {
        recipe.ingredient = ingredient;
        return this;
    }

    public SequencedAssemblyRecipeBuilder require(ItemLike item) {
        return require(Ingredient.m_43929_(item));
    }

    public SequencedAssemblyRecipeBuilder transitionTo(ItemLike item) {
        recipe.transitionalItem = new ProcessingOutput(new ItemStack(item), 1);
        return this;
    }

    /** One step: the transitional item in and out, plus whatever the operator adds (e.g. a held item). */
    public <T extends ProcessingRecipe<?>> SequencedAssemblyRecipeBuilder addStep(ProcessingRecipeFactory<T> factory,
            UnaryOperator<ProcessingRecipeBuilder<T>> builder) {
        ResourceLocation stepId = new ResourceLocation(recipe.id.m_135827_(),
                recipe.id.m_135815_() + "_step_" + recipe.sequence.size());
        ProcessingRecipeBuilder<T> step = new ProcessingRecipeBuilder<>(factory, stepId);
        step.require(Ingredient.m_43929_(recipe.getTransitionalItem().m_41720_()));
        step.output(recipe.getTransitionalItem().m_41777_());
        recipe.sequence.add(new SequencedRecipe<>(builder.apply(step).build()));
        return this;
    }

    public SequencedAssemblyRecipeBuilder loops(int loops) {
        recipe.loops = loops;
        return this;
    }

    public SequencedAssemblyRecipeBuilder addOutput(ItemStack stack, float weight) {
        recipe.resultPool.add(new ProcessingOutput(stack, weight));
        return this;
    }

    public SequencedAssemblyRecipeBuilder addOutput(ItemLike item, float weight) {
        return addOutput(new ItemStack(item), weight);
    }

    public SequencedAssemblyRecipe build() {
        return recipe;
    }
}
