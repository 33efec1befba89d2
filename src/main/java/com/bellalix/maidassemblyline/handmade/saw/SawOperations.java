package com.bellalix.maidassemblyline.handmade.saw;

import com.bellalix.maidassemblyline.create.BeltHold;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

/**
 * Everything the saw decides about the pieces at a site: which cuts a piece admits, which of them
 * the player's filter allows, and the cut itself.
 *
 * <p>A filtered saw takes the first recipe with a result the filter accepts; a piece whose every
 * cut the filter refuses is left on the belt untouched. An unfiltered saw picks a recipe at
 * random when a piece admits more than one.
 */
public final class SawOperations {

    /** What one cut did, when it did anything at all. */
    public enum Outcome {
        /** A piece was taken and cut. */
        CUT,
        /**
         * A piece was taken and, with no filter set, cut with one of its several possible
         * recipes chosen at random. This is the case worth telling the player about.
         */
        GUESSED,
        /** The piece had a cut, and no cut it had survived the filter, so nothing was taken. */
        FILTERED_OUT,
        /** There was nothing to cut. */
        NOTHING;

        /** Whether a piece was actually cut. */
        public boolean happened() {
            return this == CUT || this == GUESSED;
        }
    }

    private SawOperations() {
    }

    /**
     * Cuts one piece on the belt at {@code pos}, if there is one the filter lets through.
     */
    public static Outcome cut(final Level level, final BlockPos pos, final ItemStack filter) {
        final TransportedItemStackHandlerBehaviour belt =
            BlockEntityBehaviour.get(level, pos, TransportedItemStackHandlerBehaviour.TYPE);
        if (belt == null) {
            return Outcome.NOTHING;
        }

        // A one-element array lets the lambda record the outcome. Once a cut has happened, every
        // later entry is passed over, so one call cuts at most one piece.
        final Outcome[] outcome = new Outcome[] { Outcome.NOTHING };
        belt.handleProcessingOnAllItems(ts -> {
            // FILTERED_OUT does not count as happened, so a refused piece does not stop the scan.
            // A later piece can still be cut and turn the outcome into CUT or GUESSED.
            if (outcome[0].happened() || ts.stack.m_41619_()) {
                return TransportedResult.doNothing();
            }

            final List<Recipe<?>> cuts = cutsFor(level, ts.stack);
            if (cuts.isEmpty()) {
                return TransportedResult.doNothing();
            }

            // The recipe is chosen before the piece is touched, so a refused piece stays whole.
            final Recipe<?> chosen = choose(level, cuts, filter);
            // This is null only with a non-empty filter, because an empty filter accepts the first
            // cut in the list.
            if (chosen == null) {
                outcome[0] = Outcome.FILTERED_OUT;
                return TransportedResult.doNothing();
            }

            final List<ItemStack> results = rolledResults(level, chosen);
            // GUESSED matches the random branch in choose exactly: no filter and more than one
            // cut.
            outcome[0] = filter.m_41619_() && cuts.size() > 1 ? Outcome.GUESSED : Outcome.CUT;

            // Only one item of the entry is cut. A stack of 5 leaves 4 behind, and those 4 are
            // held at the saw below.
            final ItemStack left = ts.stack.m_41777_();
            left.m_41774_(1);

            final List<TransportedItemStack> outputs = new ArrayList<>();
            for (ItemStack result : results) {
                if (result.m_41619_()) {
                    continue;
                }
                // Each output starts as a copy of the source entry, with only its stack replaced.
                final TransportedItemStack out = ts.copy();
                out.stack = result;
                outputs.add(out);
            }

            // Sound and chips play for every cut, even when every rolled result comes out empty.
            // The chips use the stack as it was before the cut.
            level.m_5594_(null, pos, SoundEvents.f_12630_, SoundSource.PLAYERS, 0.7f, 1.2f);
            SawParticles.chips(level, pos, ts.stack);

            // Every result rolled empty: the cut item is consumed and nothing comes out, but any
            // remainder stays on the belt.
            if (outputs.isEmpty()) {
                if (left.m_41619_()) {
                    return TransportedResult.removeItem();
                }
                final TransportedItemStack leftover = ts.copy();
                leftover.stack = left;
                return TransportedResult.convertTo(leftover);
            }
            if (left.m_41619_()) {
                return TransportedResult.convertTo(outputs);
            }
            final TransportedItemStack leftover = ts.copy();
            leftover.stack = left;
            // The remainder stays held under the saw so the next cut can reach it.
            return TransportedResult.convertToAndLeaveHeld(outputs, leftover);
        });
        return outcome[0];
    }

    /**
     * Whether there is a piece she would cut at all, without cutting it -- read by the task to
     * decide whether to swing.
     */
    public static boolean workToDo(final Level level, final BlockPos pos, final ItemStack filter) {
        final TransportedItemStackHandlerBehaviour belt =
            BlockEntityBehaviour.get(level, pos, TransportedItemStackHandlerBehaviour.TYPE);
        if (belt == null) {
            return false;
        }
        final boolean[] any = new boolean[] { false };
        belt.handleProcessingOnAllItems(ts -> {
            if (any[0] || ts.stack.m_41619_()) {
                return TransportedResult.doNothing();
            }
            // This uses firstAccepted rather than choose, so no random roll is made. An unfiltered
            // saw counts any piece with at least one cut as work.
            if (firstAccepted(level, cutsFor(level, ts.stack), filter) != null) {
                any[0] = true;
            }
            return TransportedResult.doNothing();
        });
        return any[0];
    }

    /**
     * Whether the belt should hold this entry for her: it is not already held by the machine,
     * and her filter admits <i>any</i> cut of it.
     */
    public static boolean holdsAt(final Level level, final EntityMaid maid,
            final TransportedItemStack ts, final ItemStack filter) {
        // An empty entry, or one the machine already holds, is never held for her.
        if (BeltHold.machineHolds(maid, ts) || ts.stack.m_41619_()) {
            return false;
        }
        return firstAccepted(level, cutsFor(level, ts.stack), filter) != null;
    }

    /**
     * Whether the answer to a held piece is still on its way -- she is holding a saw, or her
     * supply chest has one.
     */
    public static boolean suppliesComing(final ServerLevel level, final EntityMaid maid,
            final BlockPos site) {
        if (SawTool.inMainHand(maid) != null) {
            return true;
        }
        final BlockPos chest = MaidSaw.getSupply(maid);
        return chest != null && SawStores.hasSaw(level, chest);
    }

    /**
     * Holds the belt beside a saw for the pieces she would cut. Handed to the belt-hold task as
     * a method reference.
     */
    public static void holdBelt(final ServerLevel level, final EntityMaid maid, final BlockPos site) {
        // The filter is read once here and captured by the predicate. A filter change is seen only
        // when holdBelt runs again.
        final ItemStack filter = MaidSaw.filter(maid);
        BeltHold.hold(level, maid, site,
            () -> ts -> holdsAt(level, maid, ts, filter),
            SawOperations::suppliesComing);
    }

    /**
     * Whether a belt handler is present at the site at all.
     */
    public static boolean canCutAt(final Level level, final BlockPos pos) {
        return BlockEntityBehaviour.get(level, pos, TransportedItemStackHandlerBehaviour.TYPE) != null;
    }

    /**
     * Every recipe the piece could be cut with: the next cutting step of its sequenced assembly
     * if it has one, otherwise every ordinary cutting recipe it matches. Asked of Create, never
     * written down here.
     */
    private static List<Recipe<?>> cutsFor(final Level level, final ItemStack stack) {
        if (stack.m_41619_()) {
            return List.of();
        }
        final List<Recipe<?>> cuts = new ArrayList<>();
        final Optional<CuttingRecipe> followup = SequencedAssemblyRecipe.getRecipe(level, stack,
            AllRecipeTypes.CUTTING.getType(), CuttingRecipe.class);
        // A sequenced-assembly step takes precedence: when present, ordinary cutting recipes are
        // not consulted and the list holds exactly that one.
        if (followup.isPresent()) {
            cuts.add(followup.get());
        } else {
            final ItemStackHandler one = new ItemStackHandler(1);
            // A single-item copy is matched, so the count of the stack on the belt cannot affect
            // which recipes match.
            one.setStackInSlot(0, stack.m_255036_(1));
            final RecipeWrapper wrapper = new RecipeWrapper(one);
            for (CuttingRecipe recipe : level.m_7465_()
                    .m_44013_(AllRecipeTypes.CUTTING.<RecipeType<CuttingRecipe>>getType())) {
                // Recipes flagged to be ignored in automation are never offered.
                if (recipe.m_5818_(wrapper, level) && !AllRecipeTypes.shouldIgnoreInAutomation(recipe)) {
                    cuts.add(recipe);
                }
            }
        }
        return cuts;
    }

    /**
     * The recipe to cut with. An unfiltered saw with more than one choice picks one at random.
     * Otherwise the first recipe the filter does not refuse wins.
     */
    private static Recipe<?> choose(final Level level, final List<Recipe<?>> cuts, final ItemStack filter) {
        if (filter.m_41619_() && cuts.size() > 1) {
            // The index is uniform in [0, size). With 3 cuts it is 0, 1 or 2.
            return cuts.get(level.f_46441_.m_188503_(cuts.size()));
        }
        return firstAccepted(level, cuts, filter);
    }

    private static Recipe<?> firstAccepted(final Level level, final List<Recipe<?>> cuts,
            final ItemStack filter) {
        for (Recipe<?> recipe : cuts) {
            if (passesFilter(level, filter, declaredResults(level, recipe))) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * What the filter is tested against: the <i>declared</i> results, deterministic whatever the
     * machine is about to roll, so the same piece is never refused on one beat and allowed on the
     * next.
     */
    private static List<ItemStack> declaredResults(final Level level, final Recipe<?> recipe) {
        if (recipe instanceof CuttingRecipe cutting) {
            // This lists every rollable output whatever its chance. A filter matching only a
            // chance output still admits the recipe.
            return cutting.getRollableResultsAsItemStacks();
        }
        return List.of(recipe.m_8043_(level.m_9598_()).m_41777_());
    }

    /**
     * What the cut produces, rolled by {@link CuttingRecipe} itself so its own chances apply.
     */
    private static List<ItemStack> rolledResults(final Level level, final Recipe<?> recipe) {
        if (recipe instanceof CuttingRecipe cutting) {
            return cutting.rollResults();
        }
        return List.of(recipe.m_8043_(level.m_9598_()).m_41777_());
    }

    private static boolean passesFilter(final Level level, final ItemStack filter,
            final List<ItemStack> outputs) {
        // An empty filter passes every recipe, including one with no outputs.
        if (filter.m_41619_()) {
            return true;
        }
        final FilterItemStack test = FilterItemStack.of(filter.m_41777_());
        for (ItemStack out : outputs) {
            // A single non-empty output the filter accepts is enough; empty outputs never count.
            if (!out.m_41619_() && test.test(level, out)) {
                return true;
            }
        }
        return false;
    }
}
