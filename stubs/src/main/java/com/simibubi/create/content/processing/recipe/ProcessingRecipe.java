// Stand-in for Create 6 ProcessingRecipe: ingredients, fluid ingredients, rollable results, heat; matched on slot 0.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.foundation.fluid.FluidIngredient;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public abstract class ProcessingRecipe<T extends Container> implements Recipe<T> {
    protected final ResourceLocation id;
    protected final IRecipeTypeInfo typeInfo;
    protected NonNullList<Ingredient> ingredients;
    protected NonNullList<ProcessingOutput> results;
    protected NonNullList<FluidIngredient> fluidIngredients;
    protected NonNullList<FluidStack> fluidResults;
    protected int processingDuration;
    protected HeatCondition requiredHeat;
    @Nullable private Supplier<ItemStack> forcedResult;

    /**
     * Takes the params as given; Create's constructor also checks the counts of ingredients and
     * results against the recipe type's limits.
     */
    public ProcessingRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        this.typeInfo = typeInfo;
        this.id = params.id;
        this.ingredients = params.ingredients;
        this.results = params.results;
        this.fluidIngredients = params.fluidIngredients;
        this.fluidResults = params.fluidResults;
        this.processingDuration = params.processingDuration;
        this.requiredHeat = params.requiredHeat;
    }

    /** Matches the item in the container's first slot against the first ingredient. */
    @Override
    public boolean m_5818_(T inv, Level level) {
        if (ingredients.isEmpty() || inv.m_6643_() == 0) {
            return false;
        }
        return ingredients.get(0).test(inv.m_8020_(0));
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    public NonNullList<FluidIngredient> getFluidIngredients() {
        return fluidIngredients;
    }

    public NonNullList<FluidStack> getFluidResults() {
        return fluidResults;
    }

    public List<ProcessingOutput> getRollableResults() {
        return results;
    }

    public List<ItemStack> getRollableResultsAsItemStacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (ProcessingOutput output : results) {
            stacks.add(output.getStack().m_41777_());
        }
        return stacks;
    }

    /** Makes the next roll's first result come from the supplier (used by sequenced assembly). */
    public void enforceNextResult(Supplier<ItemStack> stack) {
        forcedResult = stack;
    }

    public List<ItemStack> rollResults() {
        return rollResults(getRollableResults());
    }

    public List<ItemStack> rollResults(List<ProcessingOutput> rollableResults) {
        List<ItemStack> rolled = new ArrayList<>();
        for (int i = 0; i < rollableResults.size(); i++) {
            ItemStack stack = i == 0 && forcedResult != null ? forcedResult.get()
                    : rollableResults.get(i).rollOutput();
            if (!stack.m_41619_()) {
                rolled.add(stack);
            }
        }
        if (rollableResults.isEmpty() && forcedResult != null) {
            ItemStack stack = forcedResult.get();
            if (!stack.m_41619_()) {
                rolled.add(stack);
            }
        }
        return rolled;
    }

    public HeatCondition getRequiredHeat() {
        return requiredHeat;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return results.isEmpty() ? ItemStack.f_41583_ : results.get(0).getStack();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return typeInfo.getType();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
