// Stand-in for Create 6 ItemApplicationRecipe: a processed item (slot 0) plus a held item (slot 1), tool kept or used up.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class ItemApplicationRecipe extends ProcessingRecipe<RecipeWrapper> {
    private final boolean keepHeldItem;

    public ItemApplicationRecipe(IRecipeTypeInfo type, ProcessingRecipeParams params) {
        super(type, params);
        this.keepHeldItem = params.keepHeldItem;
    }

    @Override
    public boolean m_5818_(RecipeWrapper inv, Level level) {
        // Create's version tests slots 0 and 1 directly, with no check of the slot count, while
        // this stub returns false for a wrapper with fewer than two slots.
        return inv.m_6643_() > 1 && getProcessedItem().test(inv.m_8020_(0))
                && getRequiredHeldItem().test(inv.m_8020_(1));
    }

    public Ingredient getProcessedItem() {
        return ingredients.get(0);
    }

    public Ingredient getRequiredHeldItem() {
        if (ingredients.size() < 2) {
            throw new IllegalStateException("Item application recipe " + id + " has no required held item");
        }
        return ingredients.get(1);
    }

    public boolean shouldKeepHeldItem() {
        return keepHeldItem;
    }
}
