// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.CookingBookCategory.
package net.minecraft.world.item.crafting;

public enum CookingBookCategory {
    FOOD,
    BLOCKS,
    MISC
}
