// Stand-in for Create 6 MechanicalCraftingRecipe: a shaped recipe made only by mechanical crafters.
package com.simibubi.create.content.kinetics.crafter;

import com.simibubi.create.AllRecipeTypes;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class MechanicalCraftingRecipe extends ShapedRecipe {
    /**
     * Matching stays ShapedRecipe's, so this flag has no effect here; Create honours it.
     */
    private final boolean acceptMirrored;

    public MechanicalCraftingRecipe(ResourceLocation id, String group, int width, int height,
            NonNullList<Ingredient> recipeItems, ItemStack output, boolean acceptMirrored) {
        super(id, group, CraftingBookCategory.MISC, width, height, recipeItems, output);
        this.acceptMirrored = acceptMirrored;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return AllRecipeTypes.MECHANICAL_CRAFTING.getType();
    }
}
