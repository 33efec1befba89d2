package com.bellalix.maidassemblyline.handmade.stirring;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.fluids.potion.PotionMixingRecipes;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.foundation.item.ItemHelper;
import com.simibubi.create.foundation.recipe.RecipeFinder;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Stirs a basin the way a mixer would, asking Create's own recipe types.
 *
 * <p>The filters depend on no particular basin, so one recipe cache serves every basin.
 */
public final class StirringOperations {
    private StirringOperations() {
    }

    /** Shared key for the cached mixing recipe lookup. */
    private static final Object MIXING_RECIPE_KEY = new Object();

    /**
     * @return true when a recipe was matched and applied to the basin
     */
    public static boolean stir(Level level, BlockPos basinPos) {
        // Positions without a basin, and empty basins, return before any recipe lookup.
        if (!(level.m_7702_(basinPos) instanceof BasinBlockEntity basin) || basin.isEmpty()) {
            return false;
        }
        try {
            // Recipes are tried in cache order and the first that both matches and applies wins,
            // so at most one recipe runs per call.
            for (Recipe<?> recipe : RecipeFinder.get(MIXING_RECIPE_KEY, level, StirringOperations::matchStaticFilters)) {
                // A recipe that matches but fails to apply falls through to the next one.
                if (BasinRecipe.match(basin, recipe) && BasinRecipe.apply(basin, recipe)) {
                    basin.notifyChangeOfContents();
                    return true;
                }
            }
            // Potion recipes are tried only when none of the others applied.
            for (Recipe<?> recipe : brewingCandidates(basin)) {
                if (BasinRecipe.match(basin, recipe) && BasinRecipe.apply(basin, recipe)) {
                    basin.notifyChangeOfContents();
                    return true;
                }
            }
        } catch (Exception ignored) {
            // A recipe that blows up in matching is not her problem to stop on.
        }
        return false;
    }

    /**
     * The potion mixing recipes listed for the items currently in the basin.
     */
    private static List<MixingRecipe> brewingCandidates(BasinBlockEntity basin) {
        // Follows Create's server config, so no potions are made here when mixers may not brew.
        if (!AllConfigs.server().recipes.allowBrewingInMixer.get()) {
            return List.of();
        }
        IItemHandler handler = basin.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        if (handler == null) {
            return List.of();
        }
        // Two slots holding the same item add the same list twice; the first recipe that applies
        // returns at once, so repeats cost only time.
        List<MixingRecipe> out = new ArrayList<>();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack held = handler.getStackInSlot(slot);
            if (held.m_41619_()) {
                continue;
            }
            // BY_ITEM is keyed on the item alone.
            List<MixingRecipe> byIngredient = PotionMixingRecipes.BY_ITEM.get(held.m_41720_());
            if (byIngredient != null) {
                out.addAll(byIngredient);
            }
        }
        return out;
    }

    /** Whether there is anything here she could turn into something else. */
    public static boolean workToDo(Level level, BlockPos basinPos) {
        return level.m_7702_(basinPos) instanceof BasinBlockEntity basin && !basin.isEmpty();
    }

    /**
     * Mixing recipes, plus shapeless crafting recipes of more than one ingredient when the config
     * allows them in the mixer, unless the press would compact them or they are kept out of
     * automation.
     */
    private static boolean matchStaticFilters(Recipe<?> recipe) {
        // A MIXING recipe passes on the last line alone; the crafting filters apply only to
        // crafting recipes. size() > 1 keeps single-ingredient shapeless recipes out.
        return (recipe instanceof CraftingRecipe
                && !(recipe instanceof ShapedRecipe)
                && AllConfigs.server().recipes.allowShapelessInMixer.get()
                && recipe.m_7527_().size() > 1
                && !canCompress(recipe)
                && !AllRecipeTypes.shouldIgnoreInAutomation(recipe))
                || recipe.m_6671_() == AllRecipeTypes.MIXING.getType();
    }

    /** A 2x2 or 3x3 of one ingredient, left to the press when the config allows it. */
    private static boolean canCompress(Recipe<?> recipe) {
        if (recipe instanceof CraftingRecipe && AllConfigs.server().recipes.allowShapedSquareInPress.get()) {
            NonNullList<Ingredient> ingredients = recipe.m_7527_();
            // Exactly 4 or 9 ingredients that all match the same items, e.g. nine of one item;
            // eight or ten never count, and with the config off nothing is left to the press.
            return (ingredients.size() == 4 || ingredients.size() == 9)
                    && ItemHelper.matchAllIngredients(ingredients);
        }
        return false;
    }
}
