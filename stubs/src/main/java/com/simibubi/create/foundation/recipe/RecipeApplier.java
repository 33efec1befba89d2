// Stand-in for Create 6 RecipeApplier: runs one recipe on one stack and returns what comes out.
package com.simibubi.create.foundation.recipe;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemHandlerHelper;

public class RecipeApplier {

    public static List<ItemStack> applyRecipeOn(Level level, ItemStack stackIn, Recipe<?> recipe,
            boolean returnProcessingRemainder) {
        List<ItemStack> stacks = new ArrayList<>();
        if (recipe instanceof ProcessingRecipe<?> processing) {
            for (int i = 0; i < stackIn.m_41613_(); i++) {
                for (ItemStack rolled : processing.rollResults()) {
                    merge(stacks, rolled);
                }
            }
            if (returnProcessingRemainder) {
                ItemStack remainder = stackIn.getCraftingRemainingItem();
                if (!remainder.m_41619_()) {
                    merge(stacks, remainder.m_255036_(remainder.m_41613_() * stackIn.m_41613_()));
                }
            }
        } else {
            ItemStack out = recipe.m_8043_(level.m_9598_()).m_41777_();
            int total = out.m_41613_() * stackIn.m_41613_();
            while (total > 0 && !out.m_41619_()) {
                int count = Math.min(total, out.m_41741_());
                stacks.add(out.m_255036_(count));
                total -= count;
            }
        }
        return stacks;
    }

    private static void merge(List<ItemStack> stacks, ItemStack stack) {
        ItemStack left = stack.m_41777_();
        for (ItemStack previous : stacks) {
            if (left.m_41619_()) {
                return;
            }
            if (!ItemHandlerHelper.canItemStacksStack(left, previous)) {
                continue;
            }
            int moved = Math.min(previous.m_41741_() - previous.m_41613_(), left.m_41613_());
            previous.m_41764_(previous.m_41613_() + moved);
            left.m_41774_(moved);
        }
        if (!left.m_41619_()) {
            stacks.add(left);
        }
    }
}
