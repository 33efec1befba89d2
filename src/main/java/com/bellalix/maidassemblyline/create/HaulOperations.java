/*
 * Runs a maid's hauling jobs: choosing a supply to load from, taking wanted items (and, in package
 * mode, loose package entities) into the maid, choosing a store, and delivering there. Every item
 * taken is recorded in a manifest kept in the maid's persistent data, and every delivery subtracts
 * from it. The cargo view reads that manifest and caps each count at what the maid actually holds,
 * so the dispatch and delivery steps only ever act on recorded cargo. Stores may be belts, item
 * handlers, or plain blocks, where items are dropped on top.
 */
package com.bellalix.maidassemblyline.create;

import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.filter.FilterItemStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Moves items from a maid's supply points to her store points.
 *
 * The carried cargo is counted from a per-maid manifest rather than by diffing inventories,
 * so tools, weapons and whatever else a maid is holding can never be mistaken for hauling.
 */
public final class HaulOperations {

    /**
     * Persistent-data key of a compound tag that maps each item's registry id string to the count
     * recorded as hauled.
     */
    private static final String MANIFEST_KEY = "maidassemblyline:hauling";
    /**
     * Horizontal reach of the package search around a pickup, giving a five-by-five block column.
     */
    private static final int PACKAGE_SEARCH_RADIUS = 2;

    private HaulOperations() {
    }

    /** True when the filter is empty or accepts the stack. */
    static boolean accepts(Level level, ItemStack filter, ItemStack stack) {
        // An empty filter lets everything through; otherwise Create's filter decides, using the
        // level for its tests.
        return filter.m_41619_() || FilterItemStack.of(filter).test(level, stack);
    }

    /** Used by both the dispatch decision and the pickup itself, so they can never disagree. */
    private static boolean wanted(Level level, EntityMaid maid, ItemStack stack, ItemStack filter) {
        if (!accepts(level, filter, stack)) {
            return false;
        }
        // Outside package mode the filter is the only test.
        if (!MaidHaul.isPackageHauling(maid)) {
            return true;
        }
        // In package mode only packages are wanted, even when the filter accepts other items.
        return PackageItem.isPackage(stack);
    }

    /**
     * The first supply that holds something wanted which one of the stores can take.
     */
    public static Optional<BlockPos> pickPoint(ServerLevel level, EntityMaid maid, ItemStack filter) {
        // Stores are resolved first, because without a usable store no supply is worth visiting.
        List<BlockPos> stores = storePoints(level, maid);
        if (stores.isEmpty()) {
            return Optional.empty();
        }

        // Supplies are checked in their stored order, so an earlier supply wins whenever several
        // have work.
        for (BlockPos pickup : MaidStation.getSupplies(maid)) {
            if (hasPickable(level, maid, pickup, filter, stores)) {
                return Optional.of(pickup);
            }
        }

        return Optional.empty();
    }

    /**
     * Finds the first store that accepts any carried stack, with stores in list order as the outer
     * loop.
     */
    public static Optional<BlockPos> dropPoint(ServerLevel level, EntityMaid maid) {
        Map<Item, Integer> cargo = cargo(maid);
        if (cargo.isEmpty()) {
            return Optional.empty();
        }
        IItemHandler inventory = maid.getAvailableInv(true);
        for (BlockPos store : storePoints(level, maid)) {
            for (int slot = 0; slot < inventory.getSlots(); slot++) {
                ItemStack held = inventory.getStackInSlot(slot);
                // A held stack counts when its item type is on the manifest, and canPut tests only
                // a single item of it.
                if (!held.m_41619_() && cargo.containsKey(held.m_41720_()) && canPut(level, store, held)) {
                    return Optional.of(store);
                }
            }
        }
        return Optional.empty();
    }

    /** Where an idle hauler waits. */
    public static Optional<BlockPos> standbyPoint(ServerLevel level, EntityMaid maid) {
        BlockPos standby = MaidHaul.getStandby(maid);
        // A missing standby or one that is no longer a usable station gives no waiting point.
        if (standby == null || !AssemblyOperations.stationIsUsable(level, standby)) {
            return Optional.empty();
        }
        // The standby is only offered when the maid has somewhere to stand next to it.
        return MaidStation.findStandPosition(level, standby, maid) == null
                ? Optional.empty()
                : Optional.of(standby);
    }

    public static boolean hasJob(ServerLevel level, EntityMaid maid) {
        // Recorded cargo still in hand is a job on its own, even when no store can take it yet.
        if (!cargo(maid).isEmpty()) {
            return true;
        }
        return pickPoint(level, maid, MaidHaul.getFilter(maid)).isPresent();
    }

    /**
     * Takes everything wanted from the pickup and records what was taken in the maid's
     * manifest.
     */
    public static int take(ServerLevel level, EntityMaid maid, BlockPos pickup, ItemStack filter) {
        // Counts per item type taken on this visit, merged into the manifest at the end.
        Map<Item, Integer> taken = new HashMap<>();
        int moved = 0;
        /* Packages are only taken while the maid's pack still has room for them. */
        int room = MaidCarry.room(maid);
        // May be null, in which case only package entities can be taken.
        IItemHandler source = AssemblyOperations.itemHandlerAt(level, pickup);

        if (source != null) {
            for (int slot = 0; slot < source.getSlots(); slot++) {
                ItemStack inSlot = source.getStackInSlot(slot);
                if (inSlot.m_41619_() || !wanted(level, maid, inSlot, filter)) {
                    continue;
                }
                boolean isPackage = PackageItem.isPackage(inSlot);
                // Once the pack is full, package slots are skipped but ordinary items are still
                // taken.
                if (isPackage && room <= 0) {
                    continue;
                }
                // The whole slot is extracted at once; only the count moveIntoMaid reports as
                // accepted is counted and recorded.
                ItemStack extracted = source.extractItem(slot, inSlot.m_41613_(), false);
                if (extracted.m_41619_()) {
                    continue;
                }
                int accepted = AssemblyOperations.moveIntoMaid(maid, source, extracted);
                if (accepted > 0) {
                    moved += accepted;
                    // Keyed by item type alone, so stacks that differ only in tags share one
                    // manifest entry.
                    taken.merge(extracted.m_41720_(), accepted, Integer::sum);
                    if (isPackage) {
                        // For example, room 3 and a slot of 2 accepted packages leaves room 1 for
                        // the rest.
                        room -= accepted;
                    }
                }
            }
        }
        /* While package hauling, package entities lying around the pickup are taken too,
         * sharing the same room count and manifest. */
        if (MaidHaul.isPackageHauling(maid)) {
            // Gets the room left over after the slot loop, so both sources share one limit.
            moved += takePackages(level, maid, pickup, filter, taken, room);
        }
        if (moved > 0) {
            // Nothing is written when nothing moved, leaving any existing manifest untouched.
            addToManifest(maid, taken);
        }
        return moved;
    }

    /**
     * Returns how many package entities were picked up, adding each to the shared taken map.
     */
    private static int takePackages(ServerLevel level, EntityMaid maid, BlockPos pickup,
            ItemStack filter, Map<Item, Integer> taken, int room) {
        int moved = 0;
        for (PackageEntity dropped : packagesAt(level, pickup)) {
            if (room <= 0) {
                break;
            }
            // A one-item copy of the entity's box, so checks and insertion never touch the
            // entity's own stack.
            ItemStack box = dropped.getBox().m_255036_(1);
            if (!wanted(level, maid, box, filter)) {
                continue;
            }
            /* The entity is only discarded once the package is actually in the pack. */
            if (!MaidCarry.intoPack(maid, box, true).m_41619_()) {
                // Simulated insertion first; a package that would not fit is left lying where it
                // is.
                continue;
            }
            // The real insertion can still fail, and then the entity is kept.
            if (!MaidCarry.intoPack(maid, box, false).m_41619_()) {
                continue;
            }
            // Removes the entity only after its box is in the pack, so a package is never both
            // carried and lying around.
            dropped.m_146870_();
            moved++;
            room--;
            taken.merge(box.m_41720_(), 1, Integer::sum);
        }
        return moved;
    }

    private static List<PackageEntity> packagesAt(ServerLevel level, BlockPos pickup) {
        // For a pickup at (10, 64, 10) this spans x and z 8 to 13 and y 64 to 81, the pickup's own
        // layer and sixteen blocks above it.
        AABB around = new AABB(
                pickup.m_123341_() - PACKAGE_SEARCH_RADIUS, pickup.m_123342_(),
                pickup.m_123343_() - PACKAGE_SEARCH_RADIUS,
                pickup.m_123341_() + PACKAGE_SEARCH_RADIUS + 1, pickup.m_123342_() + 16 + 1,
                pickup.m_123343_() + PACKAGE_SEARCH_RADIUS + 1);
        // Copied into a new list so it can be sorted in place.
        List<PackageEntity> found = new ArrayList<>(level.m_45976_(PackageEntity.class, around));
        /* Lowest packages first. */
        found.sort(Comparator.comparingDouble(Entity::m_20186_));
        return found;
    }

    /**
     * Puts the maid's cargo into the store and removes what was given from the manifest.
     */
    public static int deliver(ServerLevel level, EntityMaid maid, BlockPos store) {
        // The capped cargo limits how much of each item type may be given.
        Map<Item, Integer> cargo = cargo(maid);
        if (cargo.isEmpty()) {
            return 0;
        }

        IItemHandler inventory = maid.getAvailableInv(true);
        Map<Item, Integer> given = new HashMap<>();
        int moved = 0;

        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack held = inventory.getStackInSlot(slot);
            if (held.m_41619_()) {
                continue;
            }
            Integer owed = cargo.get(held.m_41720_());
            if (owed == null) {
                continue;
            }
            // Owed minus what earlier slots already gave, capped by this slot; with 10 owed, slots
            // of 8 and 64 allow 8 then 2.
            int allowed = Math.min(owed - given.getOrDefault(held.m_41720_(), 0), held.m_41613_());
            if (allowed <= 0) {
                continue;
            }
            // The store gets a copy sized to the allowance, and put returns how many it really
            // took.
            int left = put(level, store, held.m_255036_(allowed));
            if (left > 0) {
                // Only the accepted amount leaves the maid's inventory; the rest stays held and
                // stays on the manifest.
                inventory.extractItem(slot, left, false);
                moved += left;
                given.merge(held.m_41720_(), left, Integer::sum);
            }
        }

        if (moved > 0) {
            // Only what was actually given is struck from the manifest.
            removeFromManifest(maid, given);
        }
        return moved;
    }

    /**
     * Trims an existing manifest down to what the maid still carries and returns the
     * carried total.
     */
    public static int reconcile(EntityMaid maid) {
        CompoundTag data = maid.getPersistentData();
        // Without a manifest there is nothing to trim, and nothing is written.
        if (data.m_128469_(MANIFEST_KEY).m_128456_()) {
            return 0;
        }
        Map<Item, Integer> present = cargo(maid);
        // Writing the capped counts trims the manifest; 20 iron recorded with 12 held becomes 12,
        // and nothing held removes the key.
        writeManifest(maid, present);
        int total = 0;
        for (int count : present.values()) {
            total += count;
        }
        return total;
    }

    /**
     * The carried items the manifest counts for, capped at what is actually held. Anything
     * not on the manifest is invisible here, whatever it is.
     */
    private static Map<Item, Integer> cargo(EntityMaid maid) {
        Map<Item, Integer> manifest = readManifest(maid);
        if (manifest.isEmpty()) {
            // An immutable empty map; callers only read the result.
            return Map.of();
        }

        IItemHandler inventory = maid.getAvailableInv(true);
        Map<Item, Integer> present = new HashMap<>();
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack held = inventory.getStackInSlot(slot);
            if (held.m_41619_()) {
                continue;
            }
            Integer owed = manifest.get(held.m_41720_());
            if (owed != null) {
                // Each slot adds at most the owed count and the running sum is capped at it; owed
                // 10 with slots of 6 and 7 gives 6, then 10.
                present.merge(held.m_41720_(), Math.min(owed, held.m_41613_()), (a, b) -> Math.min(owed, a + b));
            }
        }
        return present;
    }

    /** Forgets everything the maid was recorded as carrying. */
    public static void clearManifest(EntityMaid maid) {
        // Dropping the key means later reads see an empty manifest and cargo is empty.
        maid.getPersistentData().m_128473_(MANIFEST_KEY);
    }

    private static void addToManifest(EntityMaid maid, Map<Item, Integer> taken) {
        // The manifest read here is a fresh mutable map, so merging into it is fine before writing
        // it back.
        Map<Item, Integer> manifest = readManifest(maid);
        for (Map.Entry<Item, Integer> entry : taken.entrySet()) {
            manifest.merge(entry.getKey(), entry.getValue(), Integer::sum);
        }
        writeManifest(maid, manifest);
    }

    private static void removeFromManifest(EntityMaid maid, Map<Item, Integer> given) {
        Map<Item, Integer> manifest = readManifest(maid);
        for (Map.Entry<Item, Integer> entry : given.entrySet()) {
            Integer owed = manifest.get(entry.getKey());
            if (owed == null) {
                continue;
            }
            // A non-positive remainder drops the entry rather than storing zero or a negative
            // count.
            int left = owed - entry.getValue();
            if (left <= 0) {
                manifest.remove(entry.getKey());
            } else {
                manifest.put(entry.getKey(), left);
            }
        }
        writeManifest(maid, manifest);
    }

    private static Map<Item, Integer> readManifest(EntityMaid maid) {
        // A missing key reads as an empty tag, which is treated as no manifest.
        CompoundTag tag = maid.getPersistentData().m_128469_(MANIFEST_KEY);
        if (tag.m_128456_()) {
            return new HashMap<>();
        }
        Map<Item, Integer> manifest = new HashMap<>();
        for (String key : tag.m_128431_()) {
            // Malformed ids, ids no longer registered and non-positive counts are all skipped.
            ResourceLocation id = ResourceLocation.m_135820_(key);
            if (id != null && BuiltInRegistries.f_257033_.m_7804_(id)) {
                int count = tag.m_128451_(key);
                if (count > 0) {
                    manifest.put(BuiltInRegistries.f_257033_.m_7745_(id), count);
                }
            }
        }
        return manifest;
    }

    private static void writeManifest(EntityMaid maid, Map<Item, Integer> manifest) {
        // An empty manifest removes the key entirely, so an empty tag always means nothing is
        // recorded.
        if (manifest.isEmpty()) {
            maid.getPersistentData().m_128473_(MANIFEST_KEY);
            return;
        }
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<Item, Integer> entry : manifest.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(entry.getKey());
            // Stored under the item's registry id string, the same form readManifest parses.
            tag.m_128405_(id.toString(), entry.getValue());
        }
        maid.getPersistentData().m_128365_(MANIFEST_KEY, tag);
    }

    private static List<BlockPos> storePoints(ServerLevel level, EntityMaid maid) {
        /* A store that is also a supply is skipped. */
        List<BlockPos> pickups = MaidStation.getSupplies(maid);
        // Keeps the configured store order, skipping stores that are also supplies and stations
        // that are not usable.
        return MaidHaul.getStores(maid).stream()
                .filter(store -> !pickups.contains(store))
                .filter(store -> AssemblyOperations.stationIsUsable(level, store))
                .toList();
    }

    private static boolean hasPickable(ServerLevel level, EntityMaid maid, BlockPos pickup,
                                       ItemStack filter, List<BlockPos> stores) {
        // A supply the maid cannot stand beside never counts, however much it holds.
        if (MaidStation.findStandPosition(level, pickup, maid) == null) {
            return false;
        }
        IItemHandler source = AssemblyOperations.itemHandlerAt(level, pickup);
        if (source != null) {
            for (int slot = 0; slot < source.getSlots(); slot++) {
                ItemStack inSlot = source.getStackInSlot(slot);
                // Each candidate stack must also fit some store, so the maid is not sent for items
                // she could not deliver.
                if (!inSlot.m_41619_()
                        && wanted(level, maid, inSlot, filter)
                        && anyStoreTakes(level, stores, inSlot)) {
                    return true;
                }
            }
        }
        /* While package hauling, package entities around the pickup count too. */
        if (MaidHaul.isPackageHauling(maid)) {
            for (PackageEntity dropped : packagesAt(level, pickup)) {
                ItemStack box = dropped.getBox().m_255036_(1);
                // The same one-item box copy used by takePackages, so both agree on what is
                // pickable.
                if (wanted(level, maid, box, filter) && anyStoreTakes(level, stores, box)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean anyStoreTakes(ServerLevel level, List<BlockPos> stores, ItemStack stack) {
        for (BlockPos store : stores) {
            // The first store that takes one item of the stack is enough.
            if (canPut(level, store, stack)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canPut(ServerLevel level, BlockPos store, ItemStack stack) {
        if (isBelt(level, store)) {
            /* A belt has no slots to measure, so it is taken as accepting. */
            return true;
        }
        IItemHandler target = AssemblyOperations.itemHandlerAt(level, store);
        if (target == null) {
            /* Nothing to put it in, so it is dropped on the floor, and that cannot fail. */
            return true;
        }
        // Simulated insertion of one item, so a store with room for only part of a stack still
        // counts as accepting.
        return ItemHandlerHelper.insertItemStacked(target, stack.m_255036_(1), true).m_41619_();
    }

    private static int put(ServerLevel level, BlockPos store, ItemStack stack) {
        if (isBelt(level, store)) {
            // Belt placement is all or nothing: either the full count goes on or none does.
            return putOnBelt(level, store, stack) ? stack.m_41613_() : 0;
        }
        IItemHandler target = AssemblyOperations.itemHandlerAt(level, store);
        if (target == null) {
            // With no inventory the stack is dropped, which always counts as fully placed.
            return dropAbove(level, store, stack);
        }
        ItemStack leftover = ItemHandlerHelper.insertItemStacked(target, stack, false);
        // Placed count is the offered count minus the leftover the handler returned.
        return stack.m_41613_() - leftover.m_41613_();
    }

    /** Drops the stack on top of the store. */
    private static int dropAbove(ServerLevel level, BlockPos store, ItemStack stack) {
        // The copy is spawned at the block above the store, and the full count is reported as
        // placed.
        Block.m_49840_(level, store.m_7494_(), stack.m_41777_());
        return stack.m_41613_();
    }

    private static boolean isBelt(Level level, BlockPos pos) {
        // Any belt segment counts as a belt, whatever its position along the belt.
        return BeltHelper.getSegmentBE(level, pos) != null;
    }

    private static boolean putOnBelt(ServerLevel level, BlockPos pos, ItemStack stack) {
        // Items are added through the controller's inventory, positioned by this segment's index
        // along the belt.
        BeltBlockEntity controller = BeltHelper.getControllerBE(level, pos);
        int segment = AssemblyOperations.segmentOf(level, pos);
        // No controller or a negative segment index means the item cannot be placed, so put
        // reports zero.
        if (controller == null || segment < 0) {
            return false;
        }
        TransportedItemStack onBelt = new TransportedItemStack(stack.m_41777_());
        // Marks the item as having arrived from above.
        onBelt.insertedFrom = Direction.UP;
        /*
         * The centre of the segment, nudged in the direction the belt runs.
         */
        onBelt.beltPosition = segment + 0.5f
                + (controller.getDirectionAwareBeltMovementSpeed() > 0 ? .5f / 256 : -.5f / 256);
        // The item joins the controller's transported items, and notifyUpdate follows so the
        // change is pushed out.
        controller.getInventory().addItem(onBelt);
        controller.notifyUpdate();
        return true;
    }
}
