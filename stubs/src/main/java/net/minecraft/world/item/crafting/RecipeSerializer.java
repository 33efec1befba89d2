// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeSerializer: reads a recipe from its JSON.
package net.minecraft.world.item.crafting;


public interface RecipeSerializer<T extends Recipe<?>> {
}
