// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.ShapedRecipe: a pattern of ingredients, matched at any offset or mirrored.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike vanilla, this stub has no getWidth or getHeight, takes no showNotification flag and does
 * not implement Forge's IShapedRecipe, so width and height are visible only inside this package.
 */
public class ShapedRecipe implements CraftingRecipe {
    final int width;
    final int height;
    final NonNullList<Ingredient> recipeItems;
    final ItemStack result;
    private final ResourceLocation id;
    final String group;
    final CraftingBookCategory category;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> recipeItems, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return recipeItems;
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int dx = 0; dx <= grid.getWidth() - width; dx++) {
            for (int dy = 0; dy <= grid.getHeight() - height; dy++) {
                if (matches(grid, dx, dy, true) || matches(grid, dx, dy, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int offsetX, int offsetY, boolean mirrored) {
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
                int px = x - offsetX;
                int py = y - offsetY;
                Ingredient wanted = Ingredient.EMPTY;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    wanted = recipeItems.get(mirrored ? width - px - 1 + py * width : px + py * width);
                }
                if (!wanted.test(grid.m_8020_(x + y * grid.getWidth()))) return false;
            }
        }
        return true;
    }
}
