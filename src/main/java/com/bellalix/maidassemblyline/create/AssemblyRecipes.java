package com.bellalix.maidassemblyline.create;

import com.bellalix.maidassemblyline.task.AssemblyRecipeData;
import com.simibubi.create.AllItems;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.equipment.sandPaper.SandPaperPolishingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

/** Create's assembly recipes, normalised to the product/input shapes the maids work with. */
public final class AssemblyRecipes {

    private AssemblyRecipes() {
    }

    /** Every kind of assembly recipe that is carried out on Create's deployer belt. */
    private static List<Recipe<?>> deployerRecipes(Level level) {
        List<ItemApplicationRecipe> applications = level.m_7465_()
                .m_44013_(AllRecipeTypes.ITEM_APPLICATION.getType());
        List<DeployerApplicationRecipe> deployings = level.m_7465_()
                .m_44013_(AllRecipeTypes.DEPLOYING.getType());
        List<SandPaperPolishingRecipe> polishings = level.m_7465_()
                .m_44013_(AllRecipeTypes.SANDPAPER_POLISHING.getType());
        // Sequenced assemblies come first, then the three single-step types. List order does not
        // change productIdOf, which keeps the lowest id wherever it sits.
        List<Recipe<?>> every = new ArrayList<>(all(level));
        every.addAll(applications);
        every.addAll(deployings);
        every.addAll(polishings);
        return every;
    }

    /** The recipe pinned in {@code data}, if it still resolves to a deployer recipe. */
    public static Optional<Recipe<?>> pinned(Level level, AssemblyRecipeData data) {
        return data.recipeId().flatMap(id -> byId(level, id));
    }

    /** A deployer (belt) recipe by its id, or empty if it no longer resolves here. */
    public static Optional<Recipe<?>> byId(Level level, ResourceLocation id) {
        // An id that resolves to any other recipe type comes back empty. The identity map only
        // widens the Optional to Recipe<?>.
        return level.m_7465_().m_44043_(id).filter(AssemblyRecipes::isDeployerRecipe).map(recipe -> recipe);
    }

    /** Whether a recipe is one of the deployer (belt) assembly recipes we understand. */
    static boolean isDeployerRecipe(Recipe<?> recipe) {
        // DeployerApplicationRecipe counts here through ItemApplicationRecipe, as the heldStep
        // method reference in DeployerRecipes.stepOf requires.
        return recipe instanceof SequencedAssemblyRecipe
                || recipe instanceof ItemApplicationRecipe
                || recipe instanceof SandPaperPolishingRecipe;
    }

    /**
     * The id of the first recipe (deterministically, lowest id) that produces {@code stack}
     * as one of its results, or empty.
     */
    public static Optional<ResourceLocation> productIdOf(Level level, ItemStack stack) {
        if (stack.m_41619_()) {
            return Optional.empty();
        }
        ResourceLocation best = null;
        // Scans every belt recipe and keeps the smallest id, so the answer does not depend on the
        // recipe manager's iteration order.
        for (Recipe<?> recipe : deployerRecipes(level)) {
            ItemStack product = productOf(recipe);
            if (product.m_41619_() || !product.m_150930_(stack.m_41720_())) {
                continue;
            }
            ResourceLocation id = recipe.m_6423_();
            // ResourceLocation.compareTo decides ties between recipes with the same product.
            if (best == null || id.compareTo(best) < 0) {
                best = id;
            }
        }
        return Optional.ofNullable(best);
    }

    /** The primary product of an assembly recipe, or empty if it has none. */
    public static ItemStack productOf(Recipe<?> recipe) {
        // Sequenced assemblies use their result pool, other processing recipes their rollable
        // results. Any other recipe has no list and so no product.
        List<ProcessingOutput> results = recipe instanceof SequencedAssemblyRecipe sequence
                ? sequence.resultPool
                : recipe instanceof ProcessingRecipe<?> processing
                        ? processing.getRollableResults() : List.of();
        if (results.isEmpty()) {
            return ItemStack.f_41583_;
        }
        // Only the first output counts as the product; later pool entries are ignored.
        ItemStack stack = results.get(0).getStack();
        return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1);
    }

    /** The input a recipe starts from. */
    public static Optional<Ingredient> inputOf(Recipe<?> recipe) {
        if (recipe instanceof SequencedAssemblyRecipe sequence) {
            return Optional.of(sequence.getIngredient());
        }
        if (recipe instanceof ItemApplicationRecipe application) {
            // Checked before the general ProcessingRecipe branch, so an application never falls
            // back to its first ingredient. With fewer than two ingredients it has no input at
            // all.
            return processedOf(application);
        }
        if (recipe instanceof ProcessingRecipe<?> processing
                && !processing.m_7527_().isEmpty()) {
            // Other processing recipes start from their first ingredient; with no ingredients they
            // have no input.
            return Optional.of(processing.m_7527_().get(0));
        }
        return Optional.empty();
    }

    /** The tool a recipe needs in hand, or empty if it needs none. */
    public static Optional<Ingredient> requiredHeldOf(Recipe<?> recipe) {
        if (recipe instanceof ItemApplicationRecipe application) {
            return heldOf(application);
        }
        if (recipe instanceof SandPaperPolishingRecipe) {
            // Polishing declares no held item of its own, so the sandpaper ingredient stands in
            // for it.
            return Optional.of(sandpaper());
        }
        return Optional.empty();
    }

    /** The sandpaper the polishing belt step needs in hand. */
    public static Ingredient sandpaper() {
        // Either sandpaper variant satisfies the polishing step.
        return Ingredient.m_43929_(AllItems.SAND_PAPER.get(), AllItems.RED_SAND_PAPER.get());
    }

    /** Whether a sequence step is a deploying step. */
    public static boolean isDeployerStep(Recipe<?> step) {
        return step instanceof DeployerApplicationRecipe;
    }

    private static Optional<Ingredient> processedOf(ItemApplicationRecipe recipe) {
        // Needs at least two ingredients before asking for the processed item, so a one-ingredient
        // application yields empty rather than a result.
        return recipe.m_7527_().size() < 2
                ? Optional.empty() : Optional.of(recipe.getProcessedItem());
    }

    private static Optional<Ingredient> heldOf(ItemApplicationRecipe recipe) {
        // Same two-ingredient guard as processedOf, here before asking for the held item.
        return recipe.m_7527_().size() < 2
                ? Optional.empty() : Optional.of(recipe.getRequiredHeldItem());
    }

    /** The raw starting material of a recipe, or empty if it has none. */
    public static ItemStack startingMaterialOf(Recipe<?> recipe) {
        // Takes the first listed match of the input. A recipe with no input, or an input with no
        // matches, gives the empty stack.
        ItemStack[] matches = inputOf(recipe).map(Ingredient::m_43908_).orElse(new ItemStack[0]);
        return matches.length == 0 ? ItemStack.f_41583_ : matches[0].m_255036_(1);
    }

    /**
     * The number of processing steps one piece takes end to end ({@code sequence size × loops}),
     * or 0 when it has no linear sequence.
     */
    public static int stepCount(Recipe<?> recipe) {
        // Loops are clamped to at least 1. For example, 3 stages with 0 loops gives 3, and 3
        // stages with 2 loops gives 6.
        return recipe instanceof SequencedAssemblyRecipe sequence
                ? sequence.getSequence().size() * Math.max(1, sequence.getLoops()) : 0;
    }

    /** The stages in one pass of this recipe's sequenced-assembly loop (loops excluded), or 0. */
    public static int sequenceLength(Recipe<?> recipe) {
        return recipe instanceof SequencedAssemblyRecipe sequence
                ? sequence.getSequence().size() : 0;
    }

    /** Whether this sequenced-assembly recipe works on {@code stack} (tagged, or chain root to a purely tagless piece). */
    static boolean belongsTo(SequencedAssemblyRecipe recipe, ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        CompoundTag tag = stack.m_41783_();
        // A tagged piece belongs only to the chain named in its tag, and only while it is that
        // chain's transitional item. Its ingredient is not consulted.
        if (tag != null && tag.m_128441_("SequencedAssembly")) {
            CompoundTag assembly = tag.m_128469_("SequencedAssembly");
            return stack.m_150930_(recipe.getTransitionalItem().m_41720_())
                    && assembly.m_128461_("id").equals(recipe.m_6423_().toString());
        }
        Ingredient ingredient = recipe.getIngredient();
        // An untagged piece belongs to any chain whose starting ingredient accepts it, so several
        // chains can claim the same piece here.
        return ingredient.test(stack);
    }

    /** The step count Create encoded on a tagged piece (0 if untagged). The per-piece sequence state. */
    static int tagStepOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Untagged pieces read as step 0, the same as a piece at the very start of a chain.
        return tag != null && tag.m_128441_("SequencedAssembly")
                ? tag.m_128469_("SequencedAssembly").m_128451_("Step") : 0;
    }

    /**
     * The current position within one pass of this recipe's sequence for this piece ({@code step
     * mod length}), or -1 when the recipe has no sequence.
     */
    public static int positionOf(Recipe<?> recipe, ItemStack stack) {
        int positions = sequenceLength(recipe);
        // floorMod keeps the position in 0..length-1. Step 7 of a 3-stage pass gives 1, and a
        // stored -5 also gives 1.
        return positions <= 0 ? -1 : Math.floorMod(tagStepOf(stack), positions);
    }

    /** This piece's next recipe in {@code sequence}'s own sequence (does not cross recipes), or
     *  empty if finished or not on it. */
    public static Optional<Recipe<?>> nextEntryOf(SequencedAssemblyRecipe sequence, ItemStack stack) {
        int positions = sequence.getSequence().size();
        if (positions <= 0 || !belongsTo(sequence, stack)) {
            return Optional.empty();
        }
        int step = tagStepOf(stack);
        // The piece is finished once its step reaches stages × loops. With 3 stages and 2 loops,
        // steps 0–5 have a next entry and step 6 has none.
        if (step >= positions * Math.max(1, sequence.getLoops())) {
            return Optional.empty();
        }
        // Indexes by step mod stages, so each loop walks the same list again: step 4 of 3 stages
        // is entry 1.
        return Optional.of(sequence.getSequence().get(Math.floorMod(step, positions)).getRecipe());
    }

    /**
     * Whether {@code recipe} can act on {@code stack}. A sequenced assembly owns the pieces that
     * belong to its chain; any other recipe owns the stacks its input accepts.
     */
    public static boolean owns(Recipe<?> recipe, ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (recipe instanceof SequencedAssemblyRecipe sequence) {
            return belongsTo(sequence, stack);
        }
        // A recipe with no resolvable input owns nothing.
        return inputOf(recipe).map(input -> input.test(stack)).orElse(false);
    }

    /**
     * The sequenced assembly that owns {@code stack}: its tagged chain, or the chain whose
     * <em>first</em> piece it is — but only if exactly one chain claims it. If two chains could
     * both claim the piece (e.g. the untagged lead of either), nothing is claimed.
     */
    public static Optional<SequencedAssemblyRecipe> sequencedFor(Level level, ItemStack probe) {
        if (probe.m_41619_()) {
            return Optional.empty();
        }
        // Trust an existing tag.
        CompoundTag tag = probe.m_41783_();
        if (tag != null && tag.m_128441_("SequencedAssembly")) {
            ResourceLocation id = ResourceLocation.m_135820_(
                    tag.m_128469_("SequencedAssembly").m_128461_("id"));
            // A null id falls through to the untagged scan below. A parsed id that resolves to a
            // missing or non-sequenced recipe returns empty without scanning.
            if (id != null) {
                return level.m_7465_().m_44043_(id)
                        .filter(recipe -> recipe instanceof SequencedAssemblyRecipe)
                        .map(recipe -> (SequencedAssemblyRecipe) recipe);
            }
        }
        // Claim the untagged piece only if exactly one chain's tagless root is it.
        SequencedAssemblyRecipe only = null;
        for (SequencedAssemblyRecipe recipe : all(level)) {
            if (!recipe.getIngredient().test(probe)) {
                continue;
            }
            if (only != null) {
                // A second match means the piece is ambiguous; return at once and claim nothing
                // rather than pick one.
                return Optional.empty();
            }
            only = recipe;
        }
        return Optional.ofNullable(only);
    }

    /** The single held-item automated application that takes {@code probe} as its base, or empty. */
    public static Optional<ItemApplicationRecipe> applicationFor(Level level, ItemStack probe) {
        List<ItemApplicationRecipe> recipes = level.m_7465_()
                .m_44013_(AllRecipeTypes.ITEM_APPLICATION.getType());
        return onlyOf(recipes, probe);
    }

    /** The single deploying recipe that takes {@code probe} as its base, or empty. */
    public static Optional<DeployerApplicationRecipe> deployingFor(Level level, ItemStack probe) {
        List<DeployerApplicationRecipe> recipes = level.m_7465_()
                .m_44013_(AllRecipeTypes.DEPLOYING.getType());
        return onlyOf(recipes, probe);
    }

    /** The single sandpaper polishing recipe that takes {@code probe} as its base, or empty. */
    public static Optional<SandPaperPolishingRecipe> polishingFor(Level level, ItemStack probe) {
        return onlyOf(level.m_7465_()
                .m_44013_(AllRecipeTypes.SANDPAPER_POLISHING.getType()), probe);
    }

    /** The unique {@code recipes} entry (with an automatable input) that accepts {@code probe}. */
    private static <T extends Recipe<?>> Optional<T> onlyOf(List<T> recipes, ItemStack probe) {
        if (probe.m_41619_()) {
            return Optional.empty();
        }
        T only = null;
        for (T recipe : recipes) {
            Ingredient input = inputOf(recipe).orElse(null);
            // Recipes with no input, an input that rejects the probe, or no automation support are
            // skipped. They neither match nor make the result ambiguous.
            if (input == null || !input.test(probe)
                    || !AllRecipeTypes.CAN_BE_AUTOMATED.test(recipe)) {
                continue;
            }
            if (only != null) {
                // Two qualifying recipes make the probe ambiguous, so nothing is returned.
                return Optional.empty();
            }
            only = recipe;
        }
        return Optional.ofNullable(only);
    }

    /** Every sequenced assembly recipe known to the recipe manager. */
    static List<SequencedAssemblyRecipe> all(Level level) {
        return level.m_7465_().m_44013_(AllRecipeTypes.SEQUENCED_ASSEMBLY.getType());
    }
}
