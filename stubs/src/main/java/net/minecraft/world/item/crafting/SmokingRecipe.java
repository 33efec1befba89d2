// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.SmokingRecipe: smoking in a smoker.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
    public SmokingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
            ItemStack result, float experience, int cookingTime) {
        super(RecipeType.SMOKING, id, group, category, ingredient, result, experience, cookingTime);
    }
}
