// Stand-in for Create 6 CrushingRecipe: a crushing wheel recipe.
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import net.minecraftforge.items.wrapper.RecipeWrapper;

/**
 * Create's crushing recipe overrides matches to test slot 0 against its one ingredient and caps
 * outputs at seven, but this stub overrides neither.
 */
public class CrushingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public CrushingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.CRUSHING, params);
    }
}
