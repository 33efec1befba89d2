// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.CampfireCookingRecipe: cooking on a campfire.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
            ItemStack result, float experience, int cookingTime) {
        super(RecipeType.CAMPFIRE_COOKING, id, group, category, ingredient, result, experience, cookingTime);
    }
}
