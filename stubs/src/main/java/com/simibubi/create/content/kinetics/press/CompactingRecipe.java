// Stand-in for Create 6 CompactingRecipe: a compacting recipe worked in a basin.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.basin.BasinRecipe;

public class CompactingRecipe extends BasinRecipe {
    public CompactingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.COMPACTING, params);
    }
}
