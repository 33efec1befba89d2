package com.bellalix.maidassemblyline.handmade.press;

import com.bellalix.maidassemblyline.create.BeltHold;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.item.ItemHelper;
import com.simibubi.create.foundation.recipe.RecipeApplier;
import com.simibubi.create.foundation.recipe.RecipeFinder;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * What one maid press-hammer strike does to the world, using the press's recipe rules.
 *
 * <p>A strike works on whichever surface the block offers: a {@link BasinBlockEntity} gets a compacting
 * recipe applied, and a {@link TransportedItemStackHandlerBehaviour} (belts, depots) gets one item pressed.
 */
public final class PressOperations {
    private PressOperations() {}

    // Cache key for RecipeFinder's compacting recipe lookup.
    private static final Object COMPACTING_RECIPE_KEY = new Object();

    /** Presses whatever the block's surface holds - true when anything was pressed. */
    public static boolean press(Level level, BlockPos pos) {
        // The basin is tried first; belt or depot items are pressed only when no compacting recipe
        // applied.
        if (pressBasin(level, pos)) {
            return true;
        }
        return pressTransported(level, pos);
    }

    /** True when the block's surface holds anything to strike at. */
    public static boolean workToDo(Level level, BlockPos pos) {
        // A non-empty basin counts as work even when no recipe matches, so a strike can land with
        // nothing pressed and then costs no wear.
        if (level.m_7702_(pos) instanceof BasinBlockEntity basin) {
            return !basin.isEmpty();
        }
        TransportedItemStackHandlerBehaviour handler = BlockEntityBehaviour.get(level, pos,
                TransportedItemStackHandlerBehaviour.TYPE);
        if (handler == null) {
            return false;
        }
        // One-element array so the lambda can set the result.
        boolean[] found = { false };
        handler.handleProcessingOnAllItems(item -> {
            if (!item.stack.m_41619_()) {
                found[0] = true;
            }
            // Only looks: every item is left as it is.
            return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
        });
        return found[0];
    }

    /**
     * True when the belt should hold this entry for the maid: no machine already holds it and it has a
     * pressing recipe.
     */
    public static boolean holdsAt(Level level, EntityMaid maid, TransportedItemStack entry) {
        // Items a machine already holds and empty stacks are never held for the maid.
        if (BeltHold.machineHolds(maid, entry) || entry.stack.m_41619_()) {
            return false;
        }
        return findPressingRecipe(level, entry.stack) != null;
    }

    /** True when the maid holds a hammer or her supply chest has one. */
    public static boolean suppliesComing(ServerLevel level, EntityMaid maid, BlockPos stationPos) {
        if (PressHammerTool.inMainHand(maid) != null) {
            return true;
        }
        BlockPos chest = MaidPressHammer.getSupply(maid);
        return chest != null && PressHammerStores.hasHammer(level, chest);
    }

    /** Holds pressable items on the belt at the maid's station. */
    public static void holdBelt(ServerLevel level, EntityMaid maid, BlockPos station) {
        BeltHold.hold(level, maid, station, () -> entry -> holdsAt(level, maid, entry),
                PressOperations::suppliesComing);
    }

    /** Applies the first matching compacting recipe to the basin - false when none applied. */
    public static boolean pressBasin(Level level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof BasinBlockEntity basin) || basin.isEmpty()) {
            return false;
        }
        try {
            for (Recipe<?> recipe : RecipeFinder.get(COMPACTING_RECIPE_KEY, level,
                    PressOperations::matchStaticFilters)) {
                // The first recipe that both matches and applies wins; when apply returns false
                // the next recipe is tried.
                if (BasinRecipe.match(basin, recipe) && BasinRecipe.apply(basin, recipe)) {
                    basin.notifyChangeOfContents();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /** Presses one item of the first pressable transported stack - one item per strike. */
    public static boolean pressTransported(Level level, BlockPos pos) {
        TransportedItemStackHandlerBehaviour handler = BlockEntityBehaviour.get(level, pos,
                TransportedItemStackHandlerBehaviour.TYPE);
        if (handler == null) {
            return false;
        }
        boolean[] success = { false };
        handler.handleProcessingOnAllItems(item -> {
            // Once one item is pressed, the rest of this pass is left alone: one item per strike.
            if (success[0]) {
                return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
            }
            ItemStack stack = item.stack;
            if (stack.m_41619_()) {
                return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
            }
            Recipe<?> recipe = findPressingRecipe(level, stack);
            if (recipe == null) {
                return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
            }
            // The recipe gets a single-item copy; the held stack loses one item. Example: a stack
            // of 5 yields one item's outputs and leaves 4.
            List<ItemStack> results = RecipeApplier.applyRecipeOn(level, stack.m_255036_(1), recipe, true);
            success[0] = true;
            ItemStack left = stack.m_41777_();
            left.m_41774_(1);
            List<TransportedItemStack> outputs = new ArrayList<>();
            for (ItemStack result : results) {
                if (result.m_41619_()) {
                    continue;
                }
                TransportedItemStack copy = item.copy();
                copy.stack = result;
                outputs.add(copy);
            }
            // No non-empty outputs: the item just shrinks, or leaves the surface when it was the
            // last.
            if (outputs.isEmpty()) {
                if (left.m_41619_()) {
                    return TransportedItemStackHandlerBehaviour.TransportedResult.removeItem();
                }
                TransportedItemStack leftStack = item.copy();
                leftStack.stack = left;
                return TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(leftStack);
            }
            if (left.m_41619_()) {
                return TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(outputs);
            }
            // Outputs go out while the rest of the stack stays held for later strikes.
            TransportedItemStack leftStack = item.copy();
            leftStack.stack = left;
            return TransportedItemStackHandlerBehaviour.TransportedResult.convertToAndLeaveHeld(outputs, leftStack);
        });
        return success[0];
    }

    /**
     * The pressing recipe for a single item of the stack: a sequenced assembly step first, otherwise a
     * plain pressing recipe that may be automated.
     */
    @Nullable
    private static Recipe<?> findPressingRecipe(Level level, ItemStack stack) {
        if (stack.m_41619_()) {
            return null;
        }
        // A sequenced assembly step comes first, so partly assembled items follow their sequence
        // rather than a plain pressing recipe.
        Optional<PressingRecipe> sequenced = SequencedAssemblyRecipe.getRecipe(level, stack,
                AllRecipeTypes.PRESSING.getType(), PressingRecipe.class);
        if (sequenced.isPresent()) {
            return sequenced.get();
        }
        // A one-slot wrapper holding one item, so matching never depends on the stack's count.
        ItemStackHandler handler = new ItemStackHandler(1);
        handler.setStackInSlot(0, stack.m_255036_(1));
        RecipeWrapper wrapper = new RecipeWrapper(handler);
        return AllRecipeTypes.PRESSING.find(wrapper, level)
                .filter(AllRecipeTypes.CAN_BE_AUTOMATED)
                .map(recipe -> (PressingRecipe) recipe)
                .orElse(null);
    }

    /** Compacting recipes, plus compressible non-mechanical crafting recipes allowed in automation. */
    private static boolean matchStaticFilters(Recipe<?> recipe) {
        // && binds tighter than ||, so compacting recipes pass without the crafting checks.
        return recipe instanceof CraftingRecipe && !(recipe instanceof MechanicalCraftingRecipe)
                && canCompress(recipe) && !AllRecipeTypes.shouldIgnoreInAutomation(recipe)
                || recipe.m_6671_() == AllRecipeTypes.COMPACTING.getType();
    }

    /** Square 2x2 or 3x3 crafting recipes of one ingredient, when the config allows them in the press. */
    private static boolean canCompress(Recipe<?> recipe) {
        if (recipe instanceof CraftingRecipe && AllConfigs.server().recipes.allowShapedSquareInPress.get()) {
            NonNullList<Ingredient> ingredients = recipe.m_7527_();
            // Only 4 or 9 ingredients, all matching each other. Example: a 3x3 of one item has 9.
            return (ingredients.size() == 4 || ingredients.size() == 9) && ItemHelper.matchAllIngredients(ingredients);
        }
        return false;
    }
}
