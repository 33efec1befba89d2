// Stand-in for Create 6 AllRecipeTypes: Create's recipe types, their lookup and the automation rule.
package com.simibubi.create;

import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public enum AllRecipeTypes implements IRecipeTypeInfo {
    CONVERSION, CRUSHING, CUTTING, MILLING, BASIN, MIXING, COMPACTING, PRESSING, SANDPAPER_POLISHING, SPLASHING,
    HAUNTING, DEPLOYING, FILLING, EMPTYING, ITEM_APPLICATION, MECHANICAL_CRAFTING, SEQUENCED_ASSEMBLY;

    /** Recipes whose id path ends in "_manual_only" are kept out of machines (and maids). */
    public static final Predicate<Recipe<?>> CAN_BE_AUTOMATED = r -> !r.m_6423_().m_135815_().endsWith("_manual_only");

    private final ResourceLocation id;
    private final RecipeType<?> type;

    AllRecipeTypes() {
        this.id = new ResourceLocation("create", name().toLowerCase(java.util.Locale.ROOT));
        // Each constant registers only its recipe type, straight into the registry as the enum
        // loads, while Create registers a type and a serializer for each entry through deferred
        // registers.
        this.type = RecipeType.simple(id);
        Registry.register(BuiltInRegistries.RECIPE_TYPE, id, type);
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends RecipeType<?>> T getType() {
        return (T) type;
    }

    /** The first recipe of this type that matches the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> find(C inv, Level world) {
        for (Object candidate : world.m_7465_().m_44013_((RecipeType<Recipe<Container>>) (RecipeType<?>) type)) {
            Recipe<C> recipe = (Recipe<C>) candidate;
            if (recipe.m_5818_(inv, world)) {
                return Optional.of((T) recipe);
            }
        }
        return Optional.empty();
    }

    public static boolean shouldIgnoreInAutomation(Recipe<?> recipe) {
        return !CAN_BE_AUTOMATED.test(recipe);
    }
}
