package com.bellalix.maidassemblyline.create;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.RepackMode;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllPackets;
import com.simibubi.create.content.logistics.box.PackageDestroyPacket;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Repacks Create packages, either those in the storage at one of the maid's bound spots or those
 * lying on the ground near her.
 *
 * <p>Contents are pooled across the selected group, duplicate stacks merged, and what comes out is
 * packed nine-to-a-package.
 *
 * <p>Optionally, packages with nothing inside are cleared out as well, even when nothing gets
 * repacked.
 */
public final class RepackOperations {

    /**
     * Vertical reach above the maid for the ground sweep within {@link Config#REPACK_GROUND_RADIUS}.
     */
    private static final double GROUND_REACH_UP = 3.0D;

    /**
     * What {@link #repack} accomplished. Clearing out empty packages counts as work done.
     */
    public enum Result {
        /** Contents were re-packed, or empty packages were cleared. */
        REPACKED,
        /** Nothing was worth doing, or there was nothing here to do anything with. */
        NOTHING,
        /** The repacked result would not fit in the maid's pack. */
        NO_ROOM
    }

    /**
     * A package that could join a repack. {@link #box()} is what the planner reads, and
     * {@link #take()} removes the package and returns it.
     */
    private interface Source {
        ItemStack box();

        ItemStack take();
    }

    private RepackOperations() {
    }

    // site readiness

    /**
     * The first bound storage spot in this dimension that the maid can stand at and where a
     * repack would accomplish something.
     */
    public static Optional<BlockPos> siteReadyToRepack(
            ServerLevel level, EntityMaid maid, RepackMode mode, int minPackages, boolean cleanEmpty) {
        for (BoundSpot spot : MaidHaul.storeSpots(maid)) {
            // Spots in other dimensions are skipped.
            if (!spot.isIn(level.m_46472_())) {
                continue;
            }
            BlockPos pos = spot.pos();
            // A spot the maid has nowhere to stand at can't be worked.
            if (MaidStation.findStandPosition(level, pos, maid) == null) {
                continue;
            }
            // The first spot in storeSpots order that qualifies wins.
            if (canRepack(level, pos, mode, minPackages, room(maid), cleanEmpty)) {
                return Optional.of(pos);
            }
        }
        return Optional.empty();
    }

    /**
     * Whether the storage at {@code site} holds a group of at least {@code minPackages} packages
     * worth repacking, or, with {@code cleanEmpty}, empty packages to clear.
     */
    public static boolean canRepack(
            ServerLevel level, BlockPos site, RepackMode mode, int minPackages, int room, boolean cleanEmpty) {
        IItemHandler source = AssemblyOperations.itemHandlerAt(level, site);
        // Without an item handler at the site there is nothing to repack.
        return source != null && ready(sourcesIn(source), mode, minPackages, room, cleanEmpty);
    }

    /**
     * Whether loose packages lying on the ground near the maid together amount to a worthwhile
     * repack under the given mode.
     */
    public static boolean groundReadyToRepack(
            ServerLevel level, EntityMaid maid, RepackMode mode, int minPackages, boolean cleanEmpty) {
        return ready(sourcesAround(level, maid), mode, minPackages, room(maid), cleanEmpty);
    }

    /**
     * Whether a repack would accomplish something: either there's a group to consolidate
     * (a {@link #plan} exists), or there are empty packages worth clearing out.
     */
    private static boolean ready(List<Source> sources, RepackMode mode, int minPackages, int room, boolean cleanEmpty) {
        // With cleanEmpty, a single empty package makes the site ready even when no group can be
        // planned.
        return plan(sources, mode, room, minPackages).isPresent() || (cleanEmpty && hasEmpty(sources));
    }

    // sources

    /** The packages held in the handler's slots. */
    private static List<Source> sourcesIn(IItemHandler source) {
        List<Source> sources = new ArrayList<>();
        for (int slot = 0; slot < source.getSlots(); slot++) {
            ItemStack inSlot = source.getStackInSlot(slot);
            // Only slots holding packages become sources.
            if (PackageItem.isPackage(inSlot)) {
                sources.add(new SlotSource(source, slot));
            }
        }
        return sources;
    }

    /**
     * Package entities lying on the ground within {@link Config#REPACK_GROUND_RADIUS} of the maid,
     * lowest first. A radius of zero or less disables the sweep.
     */
    private static List<Source> sourcesAround(ServerLevel level, EntityMaid maid) {
        int radius = Config.REPACK_GROUND_RADIUS.get();
        // A radius of zero or less turns off the ground sweep.
        if (radius <= 0) {
            return List.of();
        }
        // The box spans the radius horizontally, from one block below the maid's feet up to
        // GROUND_REACH_UP above them.
        AABB around = new AABB(
                maid.m_20185_() - radius,
                maid.m_20186_() - 1.0D,
                maid.m_20189_() - radius,
                maid.m_20185_() + radius,
                maid.m_20186_() + GROUND_REACH_UP,
                maid.m_20189_() + radius);
        List<PackageEntity> found = new ArrayList<>(level.m_45976_(PackageEntity.class, around));
        // Lower packages are planned first, so when room caps the inputs, these are the ones
        // taken.
        found.sort(Comparator.comparingDouble(Entity::m_20186_));
        List<Source> sources = new ArrayList<>(found.size());
        for (PackageEntity entity : found) {
            // The planner works on a single-count copy of the entity's box.
            ItemStack box = entity.getBox();
            if (PackageItem.isPackage(box)) {
                // Copying keeps planning from touching the entity's own stack.
                sources.add(new GroundSource(entity, box.m_255036_(1)));
            }
        }
        return sources;
    }

    // clearing out whole empty packages

    /** Whether any source box has no contents. */
    private static boolean hasEmpty(List<Source> sources) {
        for (Source source : sources) {
            if (!hasContents(source.box())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every contents-free package among the sources, dropping anything unexpected at the
     * maid.
     *
     * @return how many empty packages were removed
     */
    private static int clearEmpty(EntityMaid maid, List<Source> sources) {
        int cleared = 0;
        for (Source source : sources) {
            if (hasContents(source.box())) {
                continue;
            }
            // The packet goes out before take(), because take() discards the entity the packet
            // reads from.
            if (source instanceof GroundSource ground) {
                // Tell tracking clients the package entity was destroyed.
                breakInto(ground);
            }
            ItemStack took = source.take();
            // Nothing came out, for example because the slot was already emptied.
            if (took.m_41619_()) {
                continue;
            }
            // Between the contents check and the extraction, the slot may hold something else.
            // Anything that isn't an empty package goes back into the world at the maid.
            if (PackageItem.isPackage(took) && !hasContents(took)) {
                // An empty package is simply discarded.
                cleared++;
                continue;
            }
            // Anything else that came out is dropped at the maid.
            maid.m_19983_(took);
        }
        return cleared;
    }

    /**
     * Sends Create's package destroy packet to every client tracking the ground entity.
     */
    private static void breakInto(GroundSource ground) {
        PackageEntity entity = ground.entity();
        AllPackets.getChannel().send(
                PacketDistributor.TRACKING_ENTITY.with(() -> entity),
                new PackageDestroyPacket(entity.m_20191_().m_82399_(), ground.box()));
    }

    // capacity

    /**
     * How many packages the repack may work with: the lower of the maid's carrying room and the
     * room left in her pack.
     */
    private static int room(EntityMaid maid) {
        // A zero or negative result here stops planning altogether.
        return Math.min(MaidCarry.room(maid), MaidCarry.packRoom(maid));
    }

    // reading boxes

    /** Whether every slot of the box holds a full stack. */
    public static boolean isFull(ItemStack box) {
        ItemStackHandler contents = PackageItem.getContents(box);
        for (int slot = 0; slot < contents.getSlots(); slot++) {
            ItemStack inSlot = contents.getStackInSlot(slot);
            // An empty slot also means not full, so eight full slots plus one empty slot is not
            // full.
            if (inSlot.m_41619_() || inSlot.m_41613_() < inSlot.m_41741_()) {
                return false;
            }
        }
        return true;
    }

    /** Whether any of the box's slots holds anything. */
    private static boolean hasContents(ItemStack box) {
        ItemStackHandler contents = PackageItem.getContents(box);
        for (int slot = 0; slot < contents.getSlots(); slot++) {
            if (!contents.getStackInSlot(slot).m_41619_()) {
                return true;
            }
        }
        return false;
    }

    // repacking

    /**
     * Carries out one repack: takes the inputs, then fills the maid's pack with the merged result.
     * When a resulting package doesn't fit in the pack, nothing is taken.
     *
     * @param site the storage whose packages get repacked, or {@code null} to work the entities
     *             lying on the ground within {@link Config#REPACK_GROUND_RADIUS} of the maid
     * @param mode the grouping the whole operation targets
     * @param minPackages how many packages a group has to reach before it is repacked
     * @param cleanEmpty also remove empty packages among the sources first
     * @return the outcome
     */
    public static Result repack(
            ServerLevel level, EntityMaid maid, @Nullable BlockPos site, RepackMode mode, int minPackages, boolean cleanEmpty) {
        List<Source> sources;
        if (site == null) {
            sources = sourcesAround(level, maid);
        } else {
            IItemHandler source = AssemblyOperations.itemHandlerAt(level, site);
            if (source == null) {
                // The storage at the site is gone, so nothing can be read or taken.
                return Result.NOTHING;
            }
            sources = sourcesIn(source);
        }
        // Empty packages are cleared before planning.
        int cleared = cleanEmpty ? clearEmpty(maid, sources) : 0;
        Optional<Plan> found = plan(sources, mode, room(maid), minPackages);
        if (found.isEmpty()) {
            // Clearing empty packages counts as work, even when no group qualifies.
            return cleared > 0 ? Result.REPACKED : Result.NOTHING;
        }
        Plan job = found.get();

        // Commit only if each resulting package fits in the maid's pack; otherwise nothing is taken.
        for (List<ItemStack> contents : job.packages()) {
            // Each probe is simulated on its own against the pack as it stands now. Packages that
            // pass here one at a time can still overflow together, and that is what the drop below
            // handles.
            ItemStack probe = PackOperations.box(contents, job.address(), level.f_46441_);
            if (!MaidCarry.intoPack(maid, probe, true).m_41619_()) {
                return Result.NO_ROOM;
            }
        }
        List<ItemStack> taken = new ArrayList<>(job.inputs().size());
        for (Source input : job.inputs()) {
            ItemStack extracted = input.take();
            // Inputs that yield nothing are left out of the pool.
            if (!extracted.m_41619_()) {
                taken.add(extracted);
            }
        }
        // Every input came out empty, so nothing was taken and nothing gets packed.
        if (taken.isEmpty()) {
            // The inputs were gone by the time they were taken.
            return cleared > 0 ? Result.REPACKED : Result.NOTHING;
        }
        // The output is rebuilt from what was actually extracted, not from the plan's packages. If
        // a slot changed after planning, the packed contents follow what really came out.
        for (List<ItemStack> contents : split(pool(taken))) {
            ItemStack sealed = PackOperations.box(contents, job.address(), level.f_46441_);
            ItemStack leftover = MaidCarry.intoPack(maid, sealed, false);
            if (!leftover.m_41619_()) {
                // Whatever doesn't fit in the pack is dropped at the maid.
                maid.m_19983_(leftover);
            }
        }
        return Result.REPACKED;
    }

    // planning

    /**
     * The first group with at least {@code minPackages} packages whose repack would change
     * something, or empty if there is none. At most {@code room} packages are taken from a group.
     */
    private static Optional<Plan> plan(List<Source> sources, RepackMode mode, int room, int minPackages) {
        // With no room the maid can take nothing, so there is no plan.
        if (room <= 0) {
            return Optional.empty();
        }
        // Only packages that have contents and aren't already full take part.
        List<Source> candidates = new ArrayList<>();
        for (Source source : sources) {
            ItemStack box = source.box();
            if (hasContents(box) && !isFull(box)) {
                candidates.add(source);
            }
        }
        if (candidates.isEmpty()) {
            return Optional.empty();
        }
        for (List<Source> group : group(candidates, mode)) {
            // Groups smaller than minPackages are passed over, and the next group is tried.
            if (group.size() < minPackages) {
                continue;
            }
            // Take no more inputs than the maid has room for.
            List<Source> inputs = group.size() > room ? List.copyOf(group.subList(0, room)) : List.copyOf(group);
            List<ItemStack> pooled = pool(inputs.stream().map(Source::box).toList());
            if (pooled.isEmpty()) {
                continue;
            }
            List<List<ItemStack>> packages = split(pooled);
            if (!worthDoing(inputs, packages)) {
                // Repacking this group would change nothing.
                continue;
            }
            return Optional.of(new Plan(inputs, packages, addressOf(inputs, mode)));
        }
        return Optional.empty();
    }

    /**
     * The groups the mode merges within: one per address for {@link RepackMode#ADDRESS}, otherwise
     * all candidates together, each in discovery order.
     */
    private static List<List<Source>> group(List<Source> candidates, RepackMode mode) {
        // TIDY and MERGE consider every candidate as one group.
        if (mode != RepackMode.ADDRESS) {
            return List.of(candidates);
        }
        Map<String, List<Source>> groups = new LinkedHashMap<>();
        for (Source candidate : candidates) {
            // The address is the group key. LinkedHashMap keeps first-seen order, so the first
            // candidate's address is the group tried first.
            groups.computeIfAbsent(PackageItem.getAddress(candidate.box()), address -> new ArrayList<>())
                    .add(candidate);
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * The address the merged packages are stamped with: the first input's address for the
     * address and merge modes, none for tidy.
     */
    private static String addressOf(List<Source> inputs, RepackMode mode) {
        return switch (mode) {
            // TIDY output carries no address.
            case TIDY -> "";
            // In MERGE mode the inputs may carry different addresses. All the output is stamped
            // with the first input's address.
            case ADDRESS, MERGE -> PackageItem.getAddress(inputs.get(0).box());
        };
    }

    // packing

    /**
     * The contents of the given boxes as copies, with equivalent stacks merged, so nothing
     * returned here aliases the boxes' contents.
     */
    private static List<ItemStack> pool(List<ItemStack> boxes) {
        List<ItemStack> pooled = new ArrayList<>();
        for (ItemStack box : boxes) {
            ItemStackHandler contents = PackageItem.getContents(box);
            for (int slot = 0; slot < contents.getSlots(); slot++) {
                ItemStack inSlot = contents.getStackInSlot(slot);
                if (!inSlot.m_41619_()) {
                    mergeInto(pooled, inSlot);
                }
            }
        }
        return pooled;
    }

    /** Merges the stack into an equivalent pooled stack (counts uncapped), or adds it as its own. */
    private static void mergeInto(List<ItemStack> pooled, ItemStack stack) {
        for (int index = 0; index < pooled.size(); index++) {
            ItemStack existing = pooled.get(index);
            if (ItemHandlerHelper.canItemStacksStack(existing, stack)) {
                // Counts are allowed past the max stack size here. For example, 40 + 40 of the
                // same item pools to one stack of 80, which split later cuts into 64 + 16.
                pooled.set(index, existing.m_255036_(existing.m_41613_() + stack.m_41613_()));
                return;
            }
        }
        // The pool stores a copy so it never aliases the box's contents.
        pooled.add(stack.m_41777_());
    }

    /**
     * Distributes the pooled stacks nine-to-a-package, each slot carrying up to the item's max
     * stack size. The last package takes whatever is left.
     */
    private static List<List<ItemStack>> split(List<ItemStack> pooled) {
        List<List<ItemStack>> packages = new ArrayList<>();
        List<ItemStack> remaining = new ArrayList<>(pooled);
        List<ItemStack> open = new ArrayList<>(9);

        while (!remaining.isEmpty()) {
            ItemStack first = remaining.get(0);
            // A slot never holds more than the item's max stack size. For example, 100 of an item
            // that stacks to 64 fills one slot with 64 and leaves 36 for the next.
            int cut = Math.min(first.m_41613_(), first.m_41741_());
            open.add(first.m_255036_(cut));
            int left = first.m_41613_() - cut;
            if (left <= 0) {
                remaining.remove(0);
            } else {
                remaining.set(0, first.m_255036_(left));
            }
            // A package closes at nine slots. For example, ten distinct stacks become a package of
            // nine and a package of one.
            if (open.size() == 9) {
                packages.add(open);
                open = new ArrayList<>(9);
            }
        }
        // Keep the final, partly filled package.
        if (!open.isEmpty()) {
            packages.add(open);
        }
        return packages;
    }

    // worth

    /**
     * Whether the repack changes anything: fewer packages, or a different arrangement of stacks.
     */
    private static boolean worthDoing(List<Source> inputs, List<List<ItemStack>> packages) {
        if (packages.size() < inputs.size()) {
            return true;
        }
        // Otherwise only when the resulting stacks differ from the inputs' slots.
        return !sameStacks(slotStacks(inputs), flat(packages));
    }

    /**
     * The inputs' stacks, one entry per occupied slot.
     */
    private static List<ItemStack> slotStacks(List<Source> inputs) {
        List<ItemStack> slots = new ArrayList<>();
        for (Source source : inputs) {
            ItemStackHandler contents = PackageItem.getContents(source.box());
            for (int slot = 0; slot < contents.getSlots(); slot++) {
                ItemStack inSlot = contents.getStackInSlot(slot);
                if (!inSlot.m_41619_()) {
                    slots.add(inSlot);
                }
            }
        }
        return slots;
    }

    /**
     * The packages' stacks in a single list.
     */
    private static List<ItemStack> flat(List<List<ItemStack>> packages) {
        List<ItemStack> slots = new ArrayList<>();
        for (List<ItemStack> contents : packages) {
            slots.addAll(contents);
        }
        return slots;
    }

    /** Whether two stack lists hold the same stacks with the same counts, in any order. */
    private static boolean sameStacks(List<ItemStack> left, List<ItemStack> right) {
        // Different numbers of occupied slots can never be the same arrangement.
        if (left.size() != right.size()) {
            return false;
        }
        // Each right-hand stack may match only one left-hand stack, so duplicate stacks have to
        // pair up one to one.
        boolean[] matched = new boolean[right.size()];
        for (ItemStack want : left) {
            int found = -1;
            for (int index = 0; index < right.size(); index++) {
                ItemStack candidate = right.get(index);
                if (!matched[index]
                        && candidate.m_41613_() == want.m_41613_()
                        && ItemStack.m_150942_(candidate, want)) {
                    found = index;
                    break;
                }
            }
            if (found < 0) {
                return false;
            }
            matched[found] = true;
        }
        return true;
    }

    // source types

    /** A package in a storage slot; taking it extracts a single package. */
    private record SlotSource(IItemHandler handler, int slot) implements Source {

        @Override
        public ItemStack box() {
            return handler.getStackInSlot(slot);
        }

        @Override
        public ItemStack take() {
            // box() reads the slot's whole stack, but only one package is removed per take.
            return handler.extractItem(slot, 1, false);
        }
    }

    /**
     * A package entity lying on the ground. The box is a single-count copy of the entity's stack;
     * taking the source discards the entity and returns that box.
     */
    private record GroundSource(PackageEntity entity, ItemStack box) implements Source {

        @Override
        public ItemStack take() {
            entity.m_146870_();
            // Each call returns the same single-count copy. The entity is discarded at that point.
            return box;
        }
    }

    /** A decided repack: the sources to take, the packages to make, and the address to stamp. */
    private record Plan(List<Source> inputs, List<List<ItemStack>> packages, String address) {
    }
}
