/*
 * Runs a maid's work at an assembly station, where workAt sends a depot, a belt and any other
 * block down separate paths. On a depot the maid first mounts one item that the recipe owns. Each
 * later call applies one deployer step to the depot item, using what she holds in her main hand,
 * and can swap in a waiting item from the depot's other slots. On a belt each call applies one
 * step to a single eligible item on her segment. The state these paths share is the maid's
 * AssemblyTaskData.RECIPE entry: a pinned recipe id and a step, where -1 means no step is chosen
 * and -2 means full assembly. The same state drives the helpers that report what a station needs,
 * equip it, find a supply to restock from and judge whether full assembly is stuck.
 */
package com.bellalix.maidassemblyline.create;

import com.bellalix.maidassemblyline.task.AssemblyRecipeData;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

public final class AssemblyOperations {

    private AssemblyOperations() {}

    /**
     * Half-width of the window around a belt segment's centre, in belt positions. Because it is
     * slightly over 0.5, an item exactly on a boundary such as 4.0 lies within 0.5 of both 3.5 and
     * 4.5, so it counts for segments 3 and 4 at once.
     */
    private static final float AT_SEGMENT_RANGE = 0.51F;

    /**
     * Outcome of one work attempt. The belt and generic-block paths return only some of these
     * values, and callers decide what the maid does next.
     */
    public enum Result {
        WORKED,
        NEED_MATERIAL,
        NO_RECIPE,
        IDLE,
        NEED_TOOL,
        NOT_A_STATION,
        NEED_DEPOT,
        NEED_MACHINE,
        STUCK
    }

    /**
     * The depot test comes before the full-assembly test, so a maid on full assembly still works
     * depots but gets NEED_DEPOT at every other station. Belts are checked before the generic path
     * because a belt block is also a non-air block that workBlock would accept.
     */
    public static Result workAt(ServerLevel level, EntityMaid maid, BlockPos stationPos, BlockUseAction blockUse) {
        BlockState state = level.m_8055_(stationPos);
        if (AllBlocks.DEPOT.has(state)) {
            return workDepot(level, maid, stationPos);
        }
        if (onFullAssembly(maid)) {
            return Result.NEED_DEPOT;
        }
        if (AllBlocks.BELT.has(state)) {
            return workBelt(level, maid, stationPos);
        }
        return workBlock(level, maid, stationPos, blockUse);
    }

    /**
     * Air is never a station. Any other block is handed to the supplied action, and its three
     * outcomes map one-to-one onto Result.
     */
    private static Result workBlock(ServerLevel level, EntityMaid maid, BlockPos pos, BlockUseAction blockUse) {
        if (level.m_8055_(pos).m_60795_()) {
            return Result.NOT_A_STATION;
        }

        return switch (blockUse.use(level, maid, pos)) {
            case WORKED -> Result.WORKED;
            case NO_TOOL -> Result.NEED_TOOL;
            case NOTHING -> Result.IDLE;
        };
    }

    /**
     * An empty depot follows the mounting rules in startOnDepot. An occupied depot needs a recipe
     * that owns its item, and then a deployer step for a one-item copy of that stack. If there is
     * no step, a waiting item from the depot's other slots is swapped in and re-probed before the
     * maid gives up.
     */
    private static Result workDepot(ServerLevel level, EntityMaid maid, BlockPos pos) {
        DepotBehaviour depot = BlockEntityBehaviour.get(level, pos, DepotBehaviour.TYPE);
        if (depot == null) {
            return Result.NOT_A_STATION;
        }

        ItemStack onDepot = depot.getHeldItemStack();
        if (onDepot.m_41619_()) {
            return startOnDepot(level, maid, depot);// fresh-work rules
        }

        // The pinned recipe wins. Without one, the recipe is inferred from the depot item itself.
        Optional<Recipe<?>> active = activeRecipe(level, maid, onDepot);
        if (active.isEmpty()) {
            return Result.NO_RECIPE;
        }
        // An item the recipe does not own is left alone, so a foreign item on the bench yields
        // IDLE rather than NO_RECIPE.
        if (!AssemblyRecipes.owns(active.get(), onDepot)) {
            return Result.IDLE;
        }

        // The step is probed and applied on a single copy, so a stacked depot item is processed
        // one unit at a time. placeStepResult puts the other units back.
        ItemStack probe = onDepot.m_41777_();
        probe.m_41764_(1);
        Optional<DeployerRecipes.Step> step = stepOf(level, maid, probe, active.get());
        if (step.isEmpty()) {
// No deployer step here: either a non-deployer segment, the
// finished result on the bench, or the span between two deployer steps.

            if (!swapInFromBuffer(level, maid, pos, active.get(), onDepot)) {
                // Outside full assembly the maid just waits here for the item to move on.
                if (!onFullAssembly(maid)) {
                    return Result.IDLE;
                }

                if (nextNeedsMachine(active.get(), onDepot)) {
                    return Result.NEED_MACHINE;// next segment is not a deployer step
                }

                // In full assembly, STUCK is reported only when fullAssemblyIsStuck finds no way
                // forward from the maid's inventory, no restock and no room for the depot item.
                return fullAssemblyIsStuck(level, maid, pos) ? Result.STUCK : Result.IDLE;
            }

            onDepot = depot.getHeldItemStack();// the staged item landed on the bench
            probe = onDepot.m_41777_();
            probe.m_41764_(1);
            // The swapped-in item was chosen because advances() found a step for it, so an empty
            // result here is expected only if the depot state changed in between.
            step = stepOf(level, maid, probe, active.get());
            if (step.isEmpty()) {
                return Result.IDLE;
            }
        }

        ItemStack held = maid.m_21205_();
        // The required ingredient must be in the main hand. Items in the off hand or the backpack
        // are not used here; putInMainHand moves them there first.
        if (held.m_41619_() || !step.get().required().test(held)) {
            return Result.NEED_MATERIAL;
        }

        // The step runs before the held item is consumed, and the result is placed last, so the
        // output is computed from the unchanged probe.
        List<ItemStack> output = step.get().apply(level, probe);
        consumeHeldItem(maid, step.get().keepHeld());
        placeStepResult(level, pos, depot, onDepot, output);

        return Result.WORKED;
    }

    /**
     * Splits the outcome into what stays on the bench and what goes aside. Example: with 3 on the
     * depot and output [A, B], rest is 2, so the 2 stay on the bench and A and B go aside. With 1
     * on the depot and output [A, B], rest is empty, so A takes the bench and B goes aside. With 1
     * on the depot and no output, the bench is cleared.
     */
    private static void placeStepResult(ServerLevel level, BlockPos pos, DepotBehaviour depot, ItemStack onDepot,
            List<ItemStack> output) {
        ItemStack rest = onDepot.m_41777_();
        rest.m_41764_(onDepot.m_41613_() - 1);
        ItemStack product = output.isEmpty() ? ItemStack.f_41583_ : output.get(0);
        boolean productOnBench = rest.m_41619_() && !product.m_41619_();
        TransportedItemStack onBench = productOnBench
                ? transported(product)
                : rest.m_41619_()
                        ? null
                        : transported(rest);
        List<TransportedItemStack> aside = new ArrayList<>();
        if (!product.m_41619_() && !productOnBench) {
            aside.add(transported(product));
        }
        for (int i = 1; i < output.size(); i++)
            aside.add(transported(output.get(i)));

        // Nothing stays on the bench, so the held item is removed and every aside stack is dropped
        // one block above the depot.
        if (onBench == null) {
            depot.removeHeldItem();
            for (TransportedItemStack dropped : aside) {
                Block.m_49840_(level, pos.m_7494_(), dropped.stack);
            }

            depot.blockEntity.notifyUpdate();
            return;
        }

        // Where the transported-item handler exists, convertToAndLeaveHeld passes the aside stacks
        // on as outputs and keeps onBench held. Only without that handler are the extras dropped
        // above the depot.
        TransportedItemStackHandlerBehaviour placement = BlockEntityBehaviour.get(level, pos,
                TransportedItemStackHandlerBehaviour.TYPE);
        if (placement == null) {
            depot.setCenteredHeldItem(onBench);
            for (TransportedItemStack dropped : aside) {
                Block.m_49840_(level, pos.m_7494_(), dropped.stack);
            }
        } else {
            placement.handleProcessingOnAllItems(entry -> TransportedItemStackHandlerBehaviour.TransportedResult
                    .convertToAndLeaveHeld(aside, onBench));
        }

        depot.blockEntity.notifyUpdate();
    }

    /**
     * Slot 0 of the depot's item handler is skipped. The loop takes one item from the first
     * remaining slot whose stack advances under the active recipe. The whole current bench stack
     * is then passed on as output, and the taken item becomes the held one. Returns false,
     * changing nothing, when either handler is missing or no slot qualifies.
     */
    private static boolean swapInFromBuffer(ServerLevel level, EntityMaid maid, BlockPos pos, Recipe<?> active,
            ItemStack onBench) {
        IItemHandler buffer = itemHandlerAt(level, pos);
        TransportedItemStackHandlerBehaviour placement = BlockEntityBehaviour.get(level, pos,
                TransportedItemStackHandlerBehaviour.TYPE);
        if (buffer == null || placement == null) {
            return false;
        }

        for (int slot = 1; slot < buffer.getSlots(); slot++) {
            if (!advances(level, maid, active, buffer.getStackInSlot(slot))) {
                continue;
            }

            // advances() only looked at the stack, so the extraction can still come back empty.
            // That slot is skipped instead of swapping in nothing.
            ItemStack waiting = buffer.extractItem(slot, 1, false);
            if (waiting.m_41619_()) {
                continue;
            }

            placement.handleProcessingOnAllItems(entry -> TransportedItemStackHandlerBehaviour.TransportedResult
                    .convertToAndLeaveHeld(List.of(transported(onBench)), transported(waiting)));

            return true;
        }

        return false;
    }

    /**
     * Every step lookup in this class goes through here, so the maid's chosen step always narrows
     * the search the same way.
     */
    private static Optional<DeployerRecipes.Step> stepOf(ServerLevel level, EntityMaid maid, ItemStack probe,
            Recipe<?> active) {
        return DeployerRecipes.stepOf(level, probe, active, chosenStep(maid, active));
    }

    /**
     * Returns -1 when the recipe has no sequence length, the data key is not registered, or no
     * step is stored. Otherwise the stored step is clamped into 0..positions. Example: with 4
     * positions, a stored 7 becomes 4 and a stored 2 stays 2. The -2 of full assembly is negative
     * and so also yields -1.
     */
    private static int chosenStep(EntityMaid maid, Recipe<?> active) {
        int positions = AssemblyRecipes.sequenceLength(active);
        if (positions <= 0 || AssemblyTaskData.RECIPE == null) {
            return -1;
        }

        AssemblyRecipeData data = maid.getOrCreateData(AssemblyTaskData.RECIPE, AssemblyRecipeData.EMPTY);
        if (data == null || data.step() < 0) {
            return -1;
        }

        return Math.min(Math.max(data.step(),0),positions);
    }

    /**
     * Returns false whenever the data key is not registered, so every full-assembly branch is off
     * in that case.
     */
    public static boolean onFullAssembly(EntityMaid maid) {
        if (AssemblyTaskData.RECIPE == null)
            return false;
        AssemblyRecipeData data = maid.getOrCreateData(AssemblyTaskData.RECIPE, AssemblyRecipeData.EMPTY);
        return data != null && data.step() == -2;// -2 marks full assembly
    }

    /**
     * True only for a sequenced recipe whose next entry for this item exists and is not a deployer
     * step, meaning a machine other than the maid has to act next.
     */
    private static boolean nextNeedsMachine(Recipe<?> active, ItemStack probe) {
        if (!(active instanceof SequencedAssemblyRecipe sequence)) {
            return false;
        }
        return AssemblyRecipes.nextEntryOf(sequence, probe)
                .filter(entry -> !AssemblyRecipes.isDeployerStep(entry))
                .isPresent();
    }

    /**
     * Returns 0 when nothing is stuck. Otherwise it returns the item's position from
     * AssemblyRecipes.positionOf plus one, so that 0 stays free to mean "none".
     */
    public static int stuckStep(ServerLevel level, EntityMaid maid, BlockPos pos) {
        DepotBehaviour depot = BlockEntityBehaviour.get(level, pos, DepotBehaviour.TYPE);
        if (depot == null) {
            return 0;
        }

        ItemStack onDepot = depot.getHeldItemStack();
        if (onDepot.m_41619_()) {
            return 0;
        }

        Optional<Recipe<?>> active = activeRecipe(level, maid, onDepot);
        if (active.isEmpty() || !AssemblyRecipes.owns(active.get(), onDepot)) {
            return 0;
        }

        return nextNeedsMachine(active.get(), onDepot)
                ? AssemblyRecipes.positionOf(active.get(), onDepot) + 1
                : 0;
    }

    /**
     * The three checks run cheapest-first in meaning: work is possible from the inventory, then a
     * restock is possible, then the depot item could be carried off. STUCK needs all three to
     * fail.
     */
    static boolean fullAssemblyIsStuck(ServerLevel level, EntityMaid maid, BlockPos pos) {
        if (canWorkFromInventory(level, maid, pos)) {
            return false;
        }
        if (canRestock(level, maid, pos)) {
            return false;
        }
        return !hasRoomForProduct(level, maid, pos);
    }

    /**
     * The first pass looks for any carried item that could be advanced under the pinned recipe, or
     * under the recipe inferred from that item. The second pass, run only with a pinned recipe,
     * accepts any carried item the recipe owns, since it could be mounted fresh. Unlike carries(),
     * this scans getAvailableInv(true) rather than the hands and backpack.
     */
    private static boolean canWorkFromInventory(ServerLevel level, EntityMaid maid, BlockPos pos) {
        Optional<Recipe<?>> pinned = pinnedRecipe(level, maid);

        IItemHandler inventory = maid.getAvailableInv(true);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack carried = inventory.getStackInSlot(slot);
            if (carried.m_41619_()) {
                continue;
            }

            Optional<Recipe<?>> active = pinned.isPresent() ? pinned : DeployerRecipes.inferFor(level, carried);
            if (active.isPresent() && advances(level, maid, active.get(), carried)) {
                return true;// we could mount or advance this
            }
        }

        Recipe<?> starting = pinned.orElse(null);
        if (starting == null) {
            return false;// no pinned recipe to start
        }

        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack carried = inventory.getStackInSlot(slot);
            if (!carried.m_41619_() && AssemblyRecipes.owns(starting, carried)) {
                return true;// we could mount the first item
            }
        }

        return false;
    }

    /**
     * Simulates putting one unit of the depot item into the backpack. An empty depot always counts
     * as having room.
     */
    private static boolean hasRoomForProduct(ServerLevel level, EntityMaid maid, BlockPos pos) {
        DepotBehaviour depot = BlockEntityBehaviour.get(level, pos, DepotBehaviour.TYPE);
        ItemStack probe = depot == null ? ItemStack.f_41583_ : depot.getHeldItemStack();
        if (probe.m_41619_()) {
            return true;
        }

        // Only one unit is tested, so a larger depot stack still counts as having room if a single
        // unit fits.
        ItemStack single = probe.m_255036_(1);
        return MaidCarry.intoBackpack(maid, single, true).m_41619_();
    }

    /**
     * A stored step above 0 means the maid is bound to a later step, so she neither mounts fresh
     * items nor asks for starting material. A stored 0 does not count as numbered.
     */
    private static boolean onANumberedStep(ServerLevel level, EntityMaid maid) {
        Optional<Recipe<?>> pinned = pinnedRecipe(level, maid);
        return pinned.isPresent() && chosenStep(maid, pinned.get()) > 0;
    }

    /**
     * An item advances when it is non-empty, owned by the recipe, and has a deployer step under
     * the maid's chosen step.
     */
    private static boolean advances(ServerLevel level, EntityMaid maid, Recipe<?> active, ItemStack candidate) {
        if (candidate.m_41619_() || !AssemblyRecipes.owns(active, candidate)) {
            return false;
        }

        return stepOf(level, maid, candidate, active).isPresent();
    }

    /**
     * A maid on a numbered step never mounts anything. Otherwise one unit of the held stack is
     * moved onto the depot, and her main hand is swung as the visible action.
     */
    private static Result startOnDepot(ServerLevel level, EntityMaid maid, DepotBehaviour depot) {
        ItemStack held = maid.m_21205_();

        Optional<Recipe<?>> pinned = pinnedRecipe(level, maid);

        if (onANumberedStep(level, maid)) {
            return Result.IDLE;
        }

        Optional<Recipe<?>> active = pinned.isPresent() ? pinned : DeployerRecipes.inferFor(level, held);
        if (active.isEmpty()) {
            return Result.NO_RECIPE;
        }

        // A maid on full assembly with nothing usable in hand reports STUCK instead of
        // NEED_MATERIAL only when fullAssemblyIsStuck agrees.
        if (held.m_41619_() || !AssemblyRecipes.owns(active.get(), held)) {
            if (onFullAssembly(maid)
                    && fullAssemblyIsStuck(level, maid, depot.blockEntity.m_58899_())) {
                return Result.STUCK;
            }

            return Result.NEED_MATERIAL;
        }

        // The held stack is shrunk in place, so the main-hand item loses exactly the one unit
        // placed on the depot.
        ItemStack taken = held.m_41777_();
        taken.m_41764_(1);
        held.m_41774_(1);

        depositOnDepot(depot, taken);
        depot.blockEntity.notifyUpdate();
        maid.m_6674_(InteractionHand.MAIN_HAND);

        // A recipe inferred from the held item is pinned here, after the first successful mount.
        // Later calls then use it instead of inferring again.
        if (pinned.isEmpty()) {// lock the recipe once
            rememberRecipe(maid, active.get());
        }

        return Result.WORKED;
    }

    private static void depositOnDepot(DepotBehaviour depot, ItemStack stack) {
        depot.setCenteredHeldItem(transported(stack));
    }

    /**
     * Every stack placed on a depot or passed to a processing handler is tagged as inserted from
     * above.
     */
    private static TransportedItemStack transported(ItemStack stack) {
        TransportedItemStack transported = new TransportedItemStack(stack);
        transported.insertedFrom = Direction.UP;

        return transported;
    }

    /**
     * Scans the belt's transported items in order and works the first eligible one that the recipe
     * owns and that has a deployer step. It returns after that one item. NEED_MATERIAL is returned
     * as soon as such an item is found while the held item does not match, even if later items
     * would match.
     */
    private static Result workBelt(ServerLevel level, EntityMaid maid, BlockPos pos) {
        BeltBlockEntity controller = BeltHelper.getControllerBE(level, pos);
        if (controller == null || controller.getInventory() == null) {
            return Result.NOT_A_STATION;
        }

        // A position with a belt block but no segment entity yields IDLE rather than
        // NOT_A_STATION.
        int stationSegment = segmentOf(level, pos);
        if (stationSegment < 0) {
            return Result.IDLE;
        }

        Optional<Recipe<?>> pinned = pinnedRecipe(level, maid);
        ItemStack held = maid.m_21205_();// one tool serves the whole round

        for (TransportedItemStack entry : controller.getInventory().getTransportedItems()) {
            if (!isEligibleBeltEntry(maid, entry, stationSegment)) {
                continue;
            }

            Optional<Recipe<?>> active = pinned.isPresent() ? pinned : DeployerRecipes.inferFor(level, entry.stack);
            if (active.isEmpty() || !AssemblyRecipes.owns(active.get(), entry.stack)) {
                continue;// not our line; let another station have it
            }

            ItemStack probe = entry.stack.m_41777_();
            Optional<DeployerRecipes.Step> step = stepOf(level, maid, probe, active.get());
            if (step.isEmpty()) {
                continue;// no deployer step for this item here
            }

            if (held.m_41619_() || !step.get().required().test(held)) {
                return Result.NEED_MATERIAL;
            }

            List<ItemStack> output = step.get().apply(level, probe);
            consumeHeldItem(maid, step.get().keepHeld());

            // The entry's stack is replaced in place. An empty output leaves an empty entry on the
            // belt, and outputs after the first are dropped above the station.
            if (output.isEmpty()) {
                entry.stack = ItemStack.f_41583_;
            } else {
                entry.stack = output.get(0);
                for (int i = 1; i < output.size(); i++) {// extra outputs pop out above the belt
                    Block.m_49840_(level, pos.m_7494_(), output.get(i));
                }
            }

            // If BeltHold treats this entry as the one the maid is holding, its hold is extended
            // to the current game time plus dwellTicks, so the item stays for the next step.
            if (BeltHold.isHeldItem(maid, entry) && !entry.stack.m_41619_()) {
                BeltHold.startHold(maid, entry, level.m_46467_() + dwellTicks(level, maid, pos));
            }

            controller.notifyUpdate();
            return Result.WORKED;// one item per visit
        }

        return Result.IDLE;
    }

    /**
     * Only single, non-empty items on the station's segment qualify, and never one that a machine
     * hold has claimed.
     */
    private static boolean isEligibleBeltEntry(EntityMaid maid, TransportedItemStack entry, int stationSegment) {
        return !BeltHold.machineHolds(maid, entry)
                && !entry.stack.m_41619_()
                && entry.stack.m_41613_() == 1
                && onSegment(entry, stationSegment);
    }

    /**
     * Example: at segment 3 the centre is 3.5, so a belt position of 3.2 is 0.3 away and
     * qualifies, while 4.05 is 0.55 away and does not.
     */
    private static boolean onSegment(TransportedItemStack entry, int stationSegment) {
        return Math.abs((stationSegment + 0.5f) - entry.beltPosition) < AT_SEGMENT_RANGE;
    }

    /**
     * On full assembly the maid does not feed the belt, so any hold she had is released. Otherwise
     * BeltHold gets a claim that picks the items she could work, plus the material check.
     */
    public static void holdBeltItem(ServerLevel level, EntityMaid maid, BlockPos pos) {
        if (onFullAssembly(maid)) {
            BeltHold.clearHold(maid);
            return;
        }

        BeltHold.hold(level, maid, pos, () -> heldEntry(level, maid), AssemblyOperations::materialObtainable);
    }

    /**
     * The pinned recipe is read once when the claim is built, and every entry tested by that claim
     * reuses it.
     */
    private static BeltHold.Claim heldEntry(ServerLevel level, EntityMaid maid) {
        Optional<Recipe<?>> pinned = pinnedRecipe(level, maid);
        return entry -> isHoldable(level, maid, pinned, entry);
    }

    /**
     * True when the station currently needs an ingredient and the maid either carries it or can
     * restock it from a supply.
     */
    private static boolean materialObtainable(ServerLevel level, EntityMaid maid, BlockPos stationPos) {
        Optional<Ingredient> need = neededAt(level, maid, stationPos);
        if (need.isEmpty()) {
            return false;
        }

        return carries(maid, need.get()) || canRestock(level, maid, stationPos);
    }

    private static int dwellTicks(ServerLevel level, EntityMaid maid, BlockPos stationPos) {
        return BeltHold.dwellTicks(level, maid, stationPos, AssemblyOperations::materialObtainable);
    }

    /**
     * Uses the same filters as isEligibleBeltEntry but without the segment test, so a claim can
     * cover items anywhere on the belt.
     */
    private static boolean isHoldable(ServerLevel level, EntityMaid maid, Optional<Recipe<?>> pinned,
            TransportedItemStack entry) {
        if (BeltHold.machineHolds(maid, entry) || entry.stack.m_41619_() || entry.stack.m_41613_() != 1) {
            return false;
        }

        Optional<Recipe<?>> active = pinned.isPresent() ? pinned : DeployerRecipes.inferFor(level, entry.stack);
        if (active.isEmpty() || !AssemblyRecipes.owns(active.get(), entry.stack)) {
            return false;
        }

        return stepOf(level, maid, entry.stack, active.get()).isPresent();
    }

    /**
     * Returns -1 when there is no belt segment entity at the position. Callers treat any negative
     * index as "no segment".
     */
    static int segmentOf(ServerLevel level, BlockPos pos) {
        BeltBlockEntity segment = BeltHelper.getSegmentBE(level, pos);
        if (segment == null) {
            return -1;
        }

        return segment.index;
    }

    /**
     * Returns empty when the data key is not registered or the data is missing.
     * AssemblyRecipes.pinned decides whether the stored id still names a recipe.
     */
    private static Optional<Recipe<?>> pinnedRecipe(ServerLevel level, EntityMaid maid) {
        if (AssemblyTaskData.RECIPE == null) {
            return Optional.empty();
        }

        AssemblyRecipeData data = maid.getOrCreateData(AssemblyTaskData.RECIPE, AssemblyRecipeData.EMPTY);
        if (data == null) {
            return Optional.empty();
        }

        return AssemblyRecipes.pinned(level, data);
    }

    private static Optional<Recipe<?>> activeRecipe(ServerLevel level, EntityMaid maid, ItemStack item) {
        Optional<Recipe<?>> pinned = pinnedRecipe(level, maid);
        return pinned.isPresent()
                ? pinned
                : DeployerRecipes.inferFor(level, item);
    }

    /**
     * Stores the recipe id with step -1. This overwrites any earlier data, including a -2
     * full-assembly mark.
     */
    private static void rememberRecipe(EntityMaid maid, Recipe<?> recipe) {
        if (AssemblyTaskData.RECIPE == null) {
            return;
        }

        AssemblyRecipeData data = new AssemblyRecipeData(
                    Optional.of(recipe.m_6423_()), -1);// no step chosen yet
        maid.setAndSyncData(AssemblyTaskData.RECIPE, data);
    }

    /**
     * A damageable held item loses one point of durability and keeps its place in the hand.
     * Anything else shrinks by one, and its crafting remainder goes back into the maid's
     * inventory, or is dropped from her if it does not fit.
     */
    private static void consumeHeldItem(EntityMaid maid, boolean keepHeldItem) {
        if (keepHeldItem)
            return;
        ItemStack held = maid.m_21205_();
        if (held.m_41619_())
            return;

        if (held.m_41776_() > 0) {// a tool only loses durability
            held.m_41622_(1, maid, entity -> {
            });

            return;
        }

        ItemStack remainder = held.getCraftingRemainingItem();
        held.m_41774_(1);
        if (!remainder.m_41619_()) {
            giveBack(maid, remainder);
        }
    }

    /**
     * Whatever the inventory will not take is dropped from the maid, so the stack is never lost.
     */
    private static void giveBack(EntityMaid maid, ItemStack stack) {
        ItemStack leftover = MaidCarry.intoInventory(maid, stack, false);
        if (!leftover.m_41619_()) {
            maid.m_19983_(leftover);
        }
    }

    /**
     * Same as giveBack, but the stack goes into the backpack.
     */
    private static void giveBackToPack(EntityMaid maid, ItemStack stack) {
        ItemStack leftover = MaidCarry.intoBackpack(maid, stack, false);
        if (!leftover.m_41619_()) {
            maid.m_19983_(leftover);
        }
    }

    public static boolean isStation(@Nullable BlockState state) {
        return state != null && !state.m_60795_();
    }

    /**
     * True once a recorded station is gone, so a maid working from it can be
     * unlinked: the block is air, or it is a block entity other than a depot,
     * belt or basin.
     */
    public static boolean stationIsDead(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return true;
        }
        // Named stations: still alive while their block stands.
        if (AllBlocks.DEPOT.has(state)
                || AllBlocks.BELT.has(state)
                || AllBlocks.BASIN.has(state)) {
            return false;
        }
        // Any other block counts as dead only if it carries a block entity.
        return state.m_155947_();
    }

    /**
     * A depot needs its depot behaviour and a belt needs a controller with an inventory. Any other
     * block only has to be non-air.
     */
    public static boolean stationIsUsable(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (AllBlocks.DEPOT.has(state)) {
            return BlockEntityBehaviour.get(level, pos, DepotBehaviour.TYPE) != null;
        }
        if (AllBlocks.BELT.has(state)) {
            BeltBlockEntity controller = BeltHelper.getControllerBE(level, pos);
            return controller != null && controller.getInventory() != null;
        }
        return !state.m_60795_();
    }

    /**
     * Queries the item-handler capability with a null side. Returns null when there is no block
     * entity or it does not expose an item handler.
     */
    @Nullable
    public static IItemHandler itemHandlerAt(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) {
            return null;
        }

        return blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElse(null);
    }

    public static Optional<Ingredient> neededAt(ServerLevel level, EntityMaid maid, BlockPos stationPos) {
        BlockState state = level.m_8055_(stationPos);
        if (AllBlocks.DEPOT.has(state)) {
            return neededAtDepot(level, maid, stationPos);
        }
        if (AllBlocks.BELT.has(state) && !onFullAssembly(maid)) {
            return neededAtBelt(level, maid, stationPos);// from full assembly we
                                                         // dont feed the belt.
        }
        // other stations need no material from here

        return Optional.empty();
    }

    /**
     * An empty depot needs the starting recipe's input, unless the maid is bound to a numbered
     * step. An occupied depot needs the required ingredient of its item's current step, and
     * nothing if the item is foreign or has no step.
     */
    private static Optional<Ingredient> neededAtDepot(ServerLevel level, EntityMaid maid, BlockPos pos) {
        DepotBehaviour depot = BlockEntityBehaviour.get(level, pos, DepotBehaviour.TYPE);
        if (depot == null) {
            return Optional.empty();
        }

        ItemStack onDepot = depot.getHeldItemStack();
        if (onDepot.m_41619_()) {
            if (onANumberedStep(level, maid)) {
                return Optional.empty();
            }

            return startingRecipe(level, maid).flatMap(AssemblyRecipes::inputOf);
        }

        Optional<Recipe<?>> active = activeRecipe(level, maid, onDepot);
        if (active.isEmpty() || !AssemblyRecipes.owns(active.get(), onDepot)) {
            return Optional.empty();
        }

        ItemStack probe = onDepot.m_41777_();
        probe.m_41764_(1);
        return stepOf(level, maid, probe, active.get()).map(DeployerRecipes.Step::required);
    }

    /**
     * Reports the requirement of the first eligible, owned item on the station's segment that has
     * a step. The same order is used in workBelt, so the two agree on which item is next.
     */
    private static Optional<Ingredient> neededAtBelt(ServerLevel level, EntityMaid maid, BlockPos pos) {
        BeltBlockEntity controller = BeltHelper.getControllerBE(level, pos);
        if (controller == null || controller.getInventory() == null) {
            return Optional.empty();
        }

        int stationSegment = segmentOf(level, pos);

        if (stationSegment < 0) {
            return Optional.empty();
        }

        Optional<Recipe<?>> pinned = pinnedRecipe(level, maid);
        for (TransportedItemStack entry : controller.getInventory().getTransportedItems()) {
            if (!isEligibleBeltEntry(maid, entry, stationSegment)) {
                continue;
            }

            Optional<Recipe<?>> active = pinned.isPresent() ? pinned : DeployerRecipes.inferFor(level, entry.stack);
            if (active.isEmpty() || !AssemblyRecipes.owns(active.get(), entry.stack)) {
                continue;
            }

            ItemStack probe = entry.stack.m_41777_();
            Optional<DeployerRecipes.Step> step = stepOf(level, maid, probe, active.get());
            if (step.isPresent()) {
                return Optional.of(step.get().required());
            }
        }

        return Optional.empty();
    }

    /**
     * Prefers the pinned recipe. Otherwise it tries to infer one from the maid's supply
     * containers.
     */
    private static Optional<Recipe<?>> startingRecipe(ServerLevel level, EntityMaid maid) {
        Optional<Recipe<?>> pinned = pinnedRecipe(level, maid);

        return pinned.isPresent()
                ? pinned
                : inferFromSupply(level, maid);
    }

    /**
     * Supplies are tried in the order MaidStation returns them, and the first container that gives
     * an unambiguous recipe wins.
     */
    private static Optional<Recipe<?>> inferFromSupply(ServerLevel level, EntityMaid maid) {
        for (BlockPos supply : MaidStation.getSupplies(maid)) {
            Optional<Recipe<?>> recipe = inferFromContainer(level, supply);
            if (recipe.isPresent()) {
                return recipe;
            }
        }

        return Optional.empty();
    }

    /**
     * Returns a recipe only when the stacks that infer a recipe are all the same item. Example:
     * slots holding A, A, B, where both A and B infer one, return empty. Slots holding A, empty, A
     * return A's recipe.
     */
    private static Optional<Recipe<?>> inferFromContainer(ServerLevel level, BlockPos supply) {

        IItemHandler inv = itemHandlerAt(level, supply);
        if (inv == null) {
            return Optional.empty();
        }

        Item candidateItem = null;
        Recipe<?> candidate = null;

        for (int slot = 0; slot < inv.getSlots(); slot++) {
            ItemStack stack = inv.getStackInSlot(slot);

            // Only the current candidate item is skipped, so repeated stacks of it cost no extra
            // inference.
            if (stack.m_41619_() || stack.m_41720_() == candidateItem) {
                continue;
            }

            Optional<Recipe<?>> recipe = DeployerRecipes.inferFor(level, stack);
            if (recipe.isEmpty()) {
                continue;
            }

            // a second distinct starting item makes the choice ambiguous
            if (candidateItem != null) {
                return Optional.empty();
            }

            candidateItem = stack.m_41720_();
            candidate = recipe.get();
        }

        return Optional.ofNullable(candidate);
    }

    /**
     * Checks the main hand, the off hand and then the backpack. Other parts of the maid's
     * inventory are not searched.
     */
    static boolean carries(EntityMaid maid, Ingredient need) {
        if (need.test(maid.m_21205_()) || need.test(maid.m_21206_())) {
            return true;
        }

        IItemHandler backpack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            if (need.test(backpack.getStackInSlot(slot))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false when nothing is needed or the maid already carries it. Otherwise it needs a
     * supply that holds the ingredient and has a position the maid can stand at.
     */
    public static boolean canRestock(ServerLevel level, EntityMaid maid, BlockPos stationPos) {
        Optional<Ingredient> need = neededAt(level, maid, stationPos);

        if (need.isEmpty() || carries(maid, need.get())) {
            return false;
        }

        return restockPoint(level, maid, need.get()).isPresent();
    }

    /**
     * Returns the first supply, in MaidStation order, that both contains the ingredient and has a
     * stand position.
     */
    public static Optional<BlockPos> restockPoint(ServerLevel level, EntityMaid maid, Ingredient need) {
        for (BlockPos supply : MaidStation.getSupplies(maid)) {
            if (supplyContains(level, supply, need)
                    && MaidStation.findStandPosition(level, supply, maid) != null) {
                return Optional.of(supply);
            }
        }

        return Optional.empty();
    }

    static boolean supplyContains(Level level, BlockPos supplyPos, Ingredient need) {
        IItemHandler inv = itemHandlerAt(level, supplyPos);
        if (inv == null) {
            return false;
        }

        for (int slot = 0; slot < inv.getSlots(); slot++) {
            if (need.test(inv.getStackInSlot(slot))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Equips whatever the station currently needs. Returns false when nothing is needed or it is
     * not carried.
     */
    public static boolean equipNeededItem(ServerLevel level, EntityMaid maid, BlockPos stationPos) {
        Optional<Ingredient> need = neededAt(level, maid, stationPos);
        return need.isPresent() && putInMainHand(maid, need.get());
    }

    /**
     * Tries the main hand first, then the off hand, then the backpack. An off-hand match is moved
     * into the main hand and the old main-hand item goes to the inventory. A backpack match is
     * taken as a whole slot, and the old main-hand item goes back to the backpack.
     */
    static boolean putInMainHand(EntityMaid maid, Ingredient need) {
        if (need.test(maid.m_21205_())) {
            return true;
        }

        ItemStack previous = maid.m_21205_();

        if (need.test(maid.m_21206_())) {
            maid.m_21008_(InteractionHand.MAIN_HAND, maid.m_21206_());
            maid.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            if (!previous.m_41619_()) {
                giveBack(maid, previous);
            }

            return true;
        }

        IItemHandler backpack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            ItemStack candidate = backpack.getStackInSlot(slot);
            if (candidate.m_41619_() || !need.test(candidate)) {
                continue;
            }

            ItemStack taken = backpack.extractItem(slot, candidate.m_41613_(), false);
            if (taken.m_41619_()) {
                continue;
            }

            maid.m_21008_(InteractionHand.MAIN_HAND, taken);
            if (!previous.m_41619_()) {
                giveBackToPack(maid, previous);
            }

            return true;
        }

        return false;
    }

    /**
     * Takes up to one full stack of the ingredient, with the size set by the first matching slot's
     * maximum stack size. Example: with a maximum of 64, slot 3 holding 40 and slot 7 holding 30,
     * it takes 40 and then 24. Only units the maid actually accepts are counted, and the matching
     * item is equipped afterwards.
     */
    public static int withdrawFromSupply(ServerLevel level, EntityMaid maid, BlockPos supplyPos, Ingredient need) {
        IItemHandler inv = itemHandlerAt(level, supplyPos);
        if (inv == null) {
            return 0;
        }

        int limit = -1;
        int taken = 0;

        for (int slot = 0; slot < inv.getSlots() && (limit < 0 || taken < limit); slot++) {
            ItemStack inSlot = inv.getStackInSlot(slot);
            if (inSlot.m_41619_() || !need.test(inSlot)) {
                continue;
            }

            // The limit comes from the first match only. Later matching slots with a different
            // maximum stack size still share this limit.
            if (limit < 0) {// once

                limit = inSlot.m_41741_();
            }

            int want = Math.min(limit - taken, inSlot.m_41613_());
            if (want <= 0)
                continue;

            ItemStack extracted = inv.extractItem(slot, want, false);
            if (!extracted.m_41619_()) {
                taken += moveIntoMaid(maid, inv, extracted);
            }
        }

        if (taken > 0) {
            putInMainHand(maid, need);// equip what was fetched
        }

        return taken;
    }

    /**
     * Packages go to the pack and everything else to the inventory. Any leftover is pushed back
     * into the source, and whatever the source refuses is dropped from the maid. The return value
     * counts only the units the maid kept, e.g. 24 offered with 4 left over gives 20.
     */
    static int moveIntoMaid(EntityMaid maid, IItemHandler source, ItemStack stack) {
        ItemStack leftover = PackageItem.isPackage(stack)
                ? MaidCarry.intoPack(maid, stack, false)// packages go to the pack
                : MaidCarry.intoInventory(maid, stack, false);

        if (leftover.m_41619_()) {
            return stack.m_41613_();
        }

        ItemStack refused = ItemHandlerHelper.insertItemStacked(source, leftover, false);
        if (!refused.m_41619_()) {
            maid.m_19983_(refused);
        }

        return stack.m_41613_() - leftover.m_41613_();
    }
}
