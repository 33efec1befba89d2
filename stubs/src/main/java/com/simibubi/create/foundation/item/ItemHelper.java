// Stand-in for Create 6 ItemHelper: item comparisons used by recipe filters.
package com.simibubi.create.foundation.item;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class ItemHelper {

    /** Whether every ingredient accepts exactly the same items as the first. */
    public static boolean matchAllIngredients(NonNullList<Ingredient> ingredients) {
        if (ingredients.size() <= 1) {
            return true;
        }
        Ingredient first = ingredients.get(0);
        for (int i = 1; i < ingredients.size(); i++) {
            if (!matchIngredients(first, ingredients.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchIngredients(Ingredient i1, Ingredient i2) {
        if (i1 == i2) {
            return true;
        }
        ItemStack[] stacks1 = i1.m_43908_();
        ItemStack[] stacks2 = i2.m_43908_();
        if (stacks1.length != stacks2.length) {
            return false;
        }
        for (int i = 0; i < stacks1.length; i++) {
            if (!stacks1[i].m_150930_(stacks2[i].m_41720_())) {
                return false;
            }
        }
        return true;
    }
}
