// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.BlastingRecipe: blasting in a blast furnace.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
            ItemStack result, float experience, int cookingTime) {
        super(RecipeType.BLASTING, id, group, category, ingredient, result, experience, cookingTime);
    }
}
