// Stand-in for Create 6 HauntingRecipe: a fan haunting recipe.
package com.simibubi.create.content.kinetics.fan.processing;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class HauntingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public HauntingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.HAUNTING, params);
    }
}
