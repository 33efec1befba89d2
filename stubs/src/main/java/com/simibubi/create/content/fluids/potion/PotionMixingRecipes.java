// Stand-in for Create 6 PotionMixingRecipes: mixing recipes derived from brewing mixes, indexed by their item.
package com.simibubi.create.content.fluids.potion;

import com.simibubi.create.Create;
import com.simibubi.create.content.fluids.potion.PotionFluid.BottleType;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.processing.recipe.HeatCondition;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import com.simibubi.create.foundation.fluid.FluidIngredient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;

public class PotionMixingRecipes {
    public static final List<MixingRecipe> ALL = createRecipes();
    public static final Map<Item, List<MixingRecipe>> BY_ITEM = sortRecipesByItem(ALL);

    /** One recipe per vanilla potion mix and bottle type (the stand-in has no bottle items to filter by, nor container or Forge brewing recipes). */
    private static List<MixingRecipe> createRecipes() {
        List<MixingRecipe> mixingRecipes = new ArrayList<>();
        int recipeIndex = 0;
        for (BottleType bottleType : BottleType.values()) {
            for (PotionBrewing.Mix<Potion> mix : PotionBrewing.POTION_MIXES) {
                FluidStack fromFluid = getFluidFromPotion(mix.from, bottleType, 1000);
                FluidStack toFluid = getFluidFromPotion(mix.to, bottleType, 1000);
                mixingRecipes.add(createRecipe("potion_mixing_vanilla_" + recipeIndex++, mix.ingredient, fromFluid, toFluid));
            }
        }
        return mixingRecipes;
    }

    /** As Create's PotionFluidHandler.getFluidFromPotion: a regular bottle of water is plain water. */
    private static FluidStack getFluidFromPotion(Potion potion, BottleType bottleType, int amount) {
        if (potion == Potions.WATER && bottleType == BottleType.REGULAR) {
            return new FluidStack(Fluids.WATER, amount);
        }
        return PotionFluid.of(amount, potion, bottleType);
    }

    private static MixingRecipe createRecipe(String id, Ingredient ingredient, FluidStack fromFluid, FluidStack toFluid) {
        return new ProcessingRecipeBuilder<>(MixingRecipe::new, new ResourceLocation(Create.ID, id))
                .require(ingredient)
                .require(FluidIngredient.fromFluidStack(fromFluid))
                .output(toFluid)
                .requiresHeat(HeatCondition.HEATED)
                .build();
    }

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
