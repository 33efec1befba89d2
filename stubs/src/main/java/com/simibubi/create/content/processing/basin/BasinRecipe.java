// Stand-in for Create 6 BasinRecipe: matches and applies a recipe on a basin's items, fluids and heat.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.items.ItemStackHandler;

public class BasinRecipe extends ProcessingRecipe<Container> {

    public BasinRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        super(typeInfo, params);
    }

    /** Basin recipes are matched against the whole basin, never a container. */
    @Override
    public boolean m_5818_(Container inv, Level level) {
        return false;
    }

    public static boolean match(BasinBlockEntity basin, Recipe<?> recipe) {
        return apply(basin, recipe, true);
    }

    public static boolean apply(BasinBlockEntity basin, Recipe<?> recipe) {
        return apply(basin, recipe, false);
    }

    private static boolean apply(BasinBlockEntity basin, Recipe<?> recipe, boolean test) {
        boolean isBasinRecipe = recipe instanceof BasinRecipe;
        Level level = basin.getLevel();
        if (level == null) {
            return false;
        }
        if (recipe instanceof ProcessingRecipe<?> processing
                && !processing.getRequiredHeat().testBlazeBurner(basin.getHeatLevel())) {
            return false;
        }
        // No output filter is checked, so every recipe whose inputs and heat fit can run; Create's
        // basin also rejects a recipe whose results its filter does not allow.
        ItemStackHandler items = basin.getInputInventory();
        FluidStack[] tanks = basin.getInputTanks();
        List<Ingredient> ingredients = new ArrayList<>(recipe.m_7527_());
        ingredients.removeIf(ingredient -> ingredient.m_43908_().length == 0);
        List<FluidIngredient> fluidIngredients = recipe instanceof ProcessingRecipe<?> processing
                ? processing.getFluidIngredients() : List.of();

        List<ItemStack> outputItems = new ArrayList<>();
        List<FluidStack> outputFluids = new ArrayList<>();
        for (boolean simulate : new boolean[] {true, false}) {
            if (!simulate && test) {
                return true;
            }
            int[] takenFromSlot = new int[items.getSlots()];
            nextIngredient:
            for (Ingredient ingredient : ingredients) {
                for (int slot = 0; slot < items.getSlots(); slot++) {
                    ItemStack inSlot = items.getStackInSlot(slot);
                    if (inSlot.m_41613_() <= takenFromSlot[slot] || !ingredient.test(inSlot)) {
                        continue;
                    }
                    takenFromSlot[slot]++;
                    continue nextIngredient;
                }
                return false;
            }
            int[] drainedFromTank = new int[tanks.length];
            nextFluid:
            for (FluidIngredient fluidIngredient : fluidIngredients) {
                for (int tank = 0; tank < tanks.length; tank++) {
                    FluidStack inTank = tanks[tank];
                    int available = inTank.getAmount() - drainedFromTank[tank];
                    if (available < fluidIngredient.getRequiredAmount() || !fluidIngredient.test(inTank)) {
                        continue;
                    }
                    drainedFromTank[tank] += fluidIngredient.getRequiredAmount();
                    continue nextFluid;
                }
                return false;
            }
            if (simulate) {
                if (recipe instanceof ProcessingRecipe<?> processing) {
                    outputItems.addAll(processing.rollResults());
                    outputFluids.addAll(processing.getFluidResults());
                } else {
                    outputItems.add(recipe.m_8043_(level.m_9598_()).m_41777_());
                }
                outputItems.removeIf(ItemStack::m_41619_);
                if (!basin.acceptOutputs(outputItems, outputFluids, true)) {
                    return false;
                }
                continue;
            }
            for (int slot = 0; slot < takenFromSlot.length; slot++) {
                if (takenFromSlot[slot] > 0) {
                    items.extractItem(slot, takenFromSlot[slot], false);
                }
            }
            for (int tank = 0; tank < tanks.length; tank++) {
                if (drainedFromTank[tank] > 0) {
                    int left = tanks[tank].getAmount() - drainedFromTank[tank];
                    tanks[tank] = left <= 0 ? FluidStack.EMPTY : new FluidStack(tanks[tank], left);
                }
            }
            if (!basin.acceptOutputs(outputItems, outputFluids, false)) {
                return false;
            }
        }
        return true;
    }
}
