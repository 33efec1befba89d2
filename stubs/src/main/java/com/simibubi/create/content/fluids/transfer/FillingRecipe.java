// Stand-in for Create 6 FillingRecipe: an item filled with a required fluid by a spout.
package com.simibubi.create.content.fluids.transfer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class FillingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public FillingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.FILLING, params);
    }

    public FluidIngredient getRequiredFluid() {
        if (fluidIngredients.isEmpty()) {
            throw new IllegalStateException("Filling recipe " + id + " has no fluid ingredient");
        }
        return fluidIngredients.get(0);
    }
}
