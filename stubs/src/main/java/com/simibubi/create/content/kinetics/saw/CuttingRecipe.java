// Stand-in for Create 6 CuttingRecipe: a mechanical saw cutting recipe.
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import net.minecraftforge.items.wrapper.RecipeWrapper;

/**
 * Create's cutting recipe overrides matches to test slot 0, allows one input and caps outputs at
 * four, but this stub overrides none of these.
 */
public class CuttingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public CuttingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.CUTTING, params);
    }
}
