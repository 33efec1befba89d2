// Stand-in for Create 6 MixingRecipe: a mixer recipe worked in a basin.
package com.simibubi.create.content.kinetics.mixer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.basin.BasinRecipe;

public class MixingRecipe extends BasinRecipe {
    public MixingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.MIXING, params);
    }
}
