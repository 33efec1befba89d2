package com.bellalix.maidassemblyline.create;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.equipment.sandPaper.SandPaperPolishingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.recipe.RecipeApplier;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

/** Create's recipes that need the deployer arm, expressed in the shapes the maids use. */
public final class DeployerRecipes {

    /**
     * The deployer step that advances Create's own sequence for a stack, and what performs it.
     */
    public record Step(Recipe<?> recipe, Ingredient required, boolean keepHeld) {

        /** The results of performing this step on a single item of {@code stack}. */
        public List<ItemStack> apply(Level level, ItemStack stack) {
            ItemStack one = stack.m_41777_();
            one.m_41764_(1);
            // Only the copy made above is passed to the applier, never the caller's stack.
            return RecipeApplier.applyRecipeOn(level, one, recipe, true);
        }
    }

    private DeployerRecipes() {
    }

    /**
     * What the arm does to {@code stack} right now under {@code active}. For a sequenced
     * assembly, a non-negative {@code nextStep} must be one past the piece's current position,
     * or there is no step; a negative one skips that check.
     */
    public static Optional<Step> stepOf(ServerLevel level, ItemStack stack, Recipe<?> active, int nextStep) {
        if (stack.m_41619_()) {
            return Optional.empty();
        }
        ItemStack one = stack.m_41777_();
        one.m_41764_(1);
        if (active instanceof SequencedAssemblyRecipe) {
            if (nextStep >= 0) {
                // Only the step right after the piece's current position.
                int index = nextStep - 1;
                if (index < 0 || AssemblyRecipes.positionOf(active, one) != index) {
                    return Optional.empty();
                }
            }
            // The step comes from Create's own sequence lookup for the piece. A deploying step
            // with no held-item requirement yields no step.
            return nextDeployingStep(level, one).flatMap(DeployerRecipes::heldStep);
        }
        if (active instanceof ItemApplicationRecipe application) {
            // Deploying recipes land here too, since they are ItemApplicationRecipe instances. The
            // tool comes from requiredHeldOf.
            return heldStep(application);
        }
        if (active instanceof SandPaperPolishingRecipe) {
            // Polishing needs sandpaper in hand, which it does not keep.
            return Optional.of(new Step(active, AssemblyRecipes.sandpaper(), false));
        }
        return Optional.empty();
    }

    /** A held-item application step; whether to keep the tool held is the recipe's own answer. */
    private static Optional<Step> heldStep(ItemApplicationRecipe recipe) {
        return AssemblyRecipes.requiredHeldOf(recipe)
                .map(required -> new Step(recipe, required, recipe.shouldKeepHeldItem()));
    }

    /**
     * The single recipe {@code stack} belongs to, tried in order: sequenced assembly, held-item
     * application, deploying, then polishing.
     */
    public static Optional<Recipe<?>> inferFor(Level level, ItemStack stack) {
        if (stack.m_41619_()) {
            return Optional.empty();
        }
        // Order decides precedence. Each lookup is empty on ambiguity, so an ambiguous stack falls
        // through to the next recipe type.
        Optional<SequencedAssemblyRecipe> sequenced = AssemblyRecipes.sequencedFor(level, stack);
        if (sequenced.isPresent()) {
            return Optional.of(sequenced.get());
        }
        Optional<ItemApplicationRecipe> application = AssemblyRecipes.applicationFor(level, stack);
        if (application.isPresent()) {
            return Optional.of(application.get());
        }
        Optional<DeployerApplicationRecipe> deploying = AssemblyRecipes.deployingFor(level, stack);
        if (deploying.isPresent()) {
            return Optional.of(deploying.get());
        }
        Optional<SandPaperPolishingRecipe> polishing = AssemblyRecipes.polishingFor(level, stack);
        if (polishing.isPresent()) {
            return Optional.of(polishing.get());
        }
        return Optional.empty();
    }

    /** The deploying recipe Create's sequence has next for {@code stack}, if any. */
    private static Optional<DeployerApplicationRecipe> nextDeployingStep(ServerLevel level, ItemStack stack) {
        // Asks only for the DEPLOYING type, so sequence stages of other types never come back from
        // here.
        return SequencedAssemblyRecipe.getRecipe(level, stack,
                AllRecipeTypes.DEPLOYING.getType(), DeployerApplicationRecipe.class);
    }
}
