// Stand-in for Create 6 PotionMixingRecipes: mixing recipes derived from brewing mixes, indexed by their item.
package com.simibubi.create.content.fluids.potion;

import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class PotionMixingRecipes {
    /** Every brewing-derived mixing recipe; the stand-in's potions carry no brewing mixes, so none are derived. */
    public static final List<MixingRecipe> ALL = new ArrayList<>();
    public static final Map<Item, List<MixingRecipe>> BY_ITEM = sortRecipesByItem(ALL);

    private static Map<Item, List<MixingRecipe>> sortRecipesByItem(List<MixingRecipe> all) {
        Map<Item, List<MixingRecipe>> byItem = new HashMap<>();
        for (MixingRecipe recipe : all) {
            for (Ingredient ingredient : recipe.m_7527_()) {
                for (ItemStack stack : ingredient.m_43908_()) {
                    byItem.computeIfAbsent(stack.m_41720_(), item -> new ArrayList<>()).add(recipe);
                }
            }
        }
        return byItem;
    }
}
