// Stand-in for Create 6 SplashingRecipe: a fan washing (splashing) recipe.
package com.simibubi.create.content.kinetics.fan.processing;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import net.minecraftforge.items.wrapper.RecipeWrapper;

/**
 * Create's splashing recipe overrides matches to test slot 0, allows one input and caps outputs at
 * twelve, but this stub overrides none of these.
 */
public class SplashingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public SplashingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.SPLASHING, params);
    }
}
