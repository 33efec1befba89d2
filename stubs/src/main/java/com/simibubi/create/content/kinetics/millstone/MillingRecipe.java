// Stand-in for Create 6 MillingRecipe: a millstone recipe.
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import net.minecraftforge.items.wrapper.RecipeWrapper;

/**
 * Create's milling recipe overrides matches to test slot 0 and caps outputs at four, but this stub
 * overrides neither.
 */
public class MillingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public MillingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.MILLING, params);
    }
}
