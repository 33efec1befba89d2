// Stand-in for Create 6 ManualApplicationRecipe: an item application recipe (used on a block by hand).
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;


public class ManualApplicationRecipe extends ItemApplicationRecipe {
    public ManualApplicationRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.ITEM_APPLICATION, params);
    }
}
