// Stand-in for Create 6 PressingRecipe: a pressing recipe (press on a belt, depot or by hand).
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class PressingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public PressingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.PRESSING, params);
    }
}
