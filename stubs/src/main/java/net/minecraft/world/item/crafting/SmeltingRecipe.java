// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.SmeltingRecipe: smelting in a furnace.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(ResourceLocation id, String group, CookingBookCategory category, Ingredient ingredient,
            ItemStack result, float experience, int cookingTime) {
        super(RecipeType.SMELTING, id, group, category, ingredient, result, experience, cookingTime);
    }
}
