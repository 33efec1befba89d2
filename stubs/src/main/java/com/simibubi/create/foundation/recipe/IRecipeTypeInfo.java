// Stand-in for Create 6 IRecipeTypeInfo: a recipe type's id and vanilla RecipeType.
package com.simibubi.create.foundation.recipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;

public interface IRecipeTypeInfo {
    ResourceLocation getId();

    <T extends RecipeType<?>> T getType();
}
