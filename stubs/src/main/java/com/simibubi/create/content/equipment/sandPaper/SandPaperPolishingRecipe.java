// Stand-in for Create 6 SandPaperPolishingRecipe: a sandpaper polishing recipe.
package com.simibubi.create.content.equipment.sandPaper;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class SandPaperPolishingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public SandPaperPolishingRecipe(ProcessingRecipeParams params) {
        super(AllRecipeTypes.SANDPAPER_POLISHING, params);
    }
}
