// Stand-in for Create 6 AllFanProcessingTypes: blasting, smoking, splashing and haunting, driven by the recipes.
package com.simibubi.create.content.kinetics.fan.processing;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.foundation.recipe.RecipeApplier;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;
import org.jetbrains.annotations.Nullable;

public class AllFanProcessingTypes {
    public static final FanProcessingType BLASTING = new FanProcessingType() {
        @Override
        public boolean canProcess(ItemStack stack, Level level) {
            // Create's blasting also accepts any item that is not fire resistant, and burns it;
            // this stub accepts only items that have a smelting or blasting recipe.
            return find(RecipeType.SMELTING, stack, level).isPresent() || find(RecipeType.BLASTING, stack, level).isPresent();
        }

        @Override
        @Nullable
        public List<ItemStack> process(ItemStack stack, Level level) {
            // Here any smoking recipe destroys the item. Create destroys it only when the smoking
            // result is the same item as the smelting result, and otherwise smelts it. With no
            // recipe, Create returns an empty list where this stub returns null.
            if (find(RecipeType.SMOKING, stack, level).isPresent()) {
                return List.of();
            }
            Optional<Recipe<?>> recipe = find(RecipeType.SMELTING, stack, level);
            if (recipe.isEmpty()) {
                recipe = find(RecipeType.BLASTING, stack, level);
            }
            return recipe.map(r -> RecipeApplier.applyRecipeOn(level, stack, r, false)).orElse(null);
        }
    };

    public static final FanProcessingType SMOKING = recipeDriven(RecipeType.SMOKING);
    public static final FanProcessingType SPLASHING = recipeDriven(AllRecipeTypes.SPLASHING.getType());
    public static final FanProcessingType HAUNTING = recipeDriven(AllRecipeTypes.HAUNTING.getType());

    private static FanProcessingType recipeDriven(RecipeType<?> type) {
        return new FanProcessingType() {
            @Override
            public boolean canProcess(ItemStack stack, Level level) {
                return find(type, stack, level).isPresent();
            }

            @Override
            @Nullable
            public List<ItemStack> process(ItemStack stack, Level level) {
                return find(type, stack, level).map(r -> RecipeApplier.applyRecipeOn(level, stack, r, false)).orElse(null);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static Optional<Recipe<?>> find(RecipeType<?> type, ItemStack stack, Level level) {
        ItemStackHandler handler = new ItemStackHandler(1);
        handler.setStackInSlot(0, stack.m_255036_(1));
        RecipeWrapper wrapper = new RecipeWrapper(handler);
        for (Recipe<Container> recipe : level.m_7465_().m_44013_((RecipeType<Recipe<Container>>) type)) {
            if (recipe.m_5818_(wrapper, level)) {
                return Optional.of(recipe);
            }
        }
        return Optional.empty();
    }
}
