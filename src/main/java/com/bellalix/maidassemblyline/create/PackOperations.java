package com.bellalix.maidassemblyline.create;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.IItemHandler;

/**
 * Packs loose items at a maid's stores into packages she carries, and drops carried
 * packages again.
 */
public final class PackOperations {

    /** The most packages allowed to pile up above a drop spot. */
    public static final int PACKAGE_PILE_CAP = 16;

    /**
     * PACKED means a package was made. SITE_SHORT means the site had too little or nothing could
     * be taken. NO_ROOM means the maid's pack could not hold the box.
     */
    public enum Result {
        PACKED,
        SITE_SHORT,
        NO_ROOM
    }

    private PackOperations() {
    }

    /**
     * The first store in this level the maid can stand at that holds enough to pack.
     */
    public static Optional<BlockPos> siteReadyToPack(ServerLevel level, EntityMaid maid, int minStock) {
        for (BoundSpot spot : MaidHaul.storeSpots(maid)) {
            // Only stores in this level are considered. Spots bound in other levels are skipped.
            if (!spot.isIn(level.m_46472_())) {
                continue;
            }
            BlockPos pos = spot.pos();
            if (MaidStation.findStandPosition(level, pos, maid) == null) {
                continue;
            }
            if (canPack(level, pos, minStock)) {
                return Optional.of(pos);
            }
        }
        return Optional.empty();
    }

    /**
     * The first store in this level the maid can stand at.
     */
    public static Optional<BlockPos> waitSite(ServerLevel level, EntityMaid maid) {
        for (BoundSpot spot : MaidHaul.storeSpots(maid)) {
            if (!spot.isIn(level.m_46472_())) {
                continue;
            }
            BlockPos pos = spot.pos();
            if (MaidStation.findStandPosition(level, pos, maid) != null) {
                return Optional.of(pos);
            }
        }
        return Optional.empty();
    }

    /**
     * Whether the site has an inventory holding at least minStock items that are not
     * packages.
     */
    public static boolean canPack(ServerLevel level, BlockPos site, int minStock) {
        IItemHandler source = AssemblyOperations.itemHandlerAt(level, site);
        if (source == null) {
            return false;
        }

        // A minStock of zero or less accepts any inventory, even an empty one. pack still returns
        // SITE_SHORT when nothing is there.
        if (minStock <= 0) {
            return true;
        }

        int found = 0;
        for (int slot = 0; slot < source.getSlots(); slot++) {
            ItemStack inSlot = source.getStackInSlot(slot);
            if (inSlot.m_41619_() || PackageItem.isPackage(inSlot)) {
                continue;
            }
            found += inSlot.m_41613_();
            if (found >= minStock) {
                return true;
            }
        }

        return false;
    }

    private record Planned(int slot, ItemStack stack) {
    }

    /**
     * Boxes up to nine stacks from the site into one package for the maid, given that
     * there is enough to reach minStock.
     *
     * The box is probed into the maid's pack before any stock is taken, so nothing is
     * extracted when the package would not fit.
     */
    public static Result pack(ServerLevel level, EntityMaid maid, BlockPos site, int minStock, String address) {
        IItemHandler source = AssemblyOperations.itemHandlerAt(level, site);
        if (source == null) {
            return Result.SITE_SHORT;
        }

        List<Planned> plan = plan(source, minStock);
        if (plan.isEmpty()) {
            return Result.SITE_SHORT;
        }

        // The probe box is built from the planned stacks only to test pack room. It also draws
        // from the level's random source.
        ItemStack probe = box(plan.stream().map(Planned::stack).toList(), address, level.f_46441_);
        if (!MaidCarry.intoPack(maid, probe, true).m_41619_()) {
            return Result.NO_ROOM;
        }

        List<ItemStack> taken = new ArrayList<>(plan.size());
        for (Planned entry : plan) {
            // An extraction may return less than planned. The sealed box holds only what was
            // actually extracted.
            ItemStack extracted = source.extractItem(entry.slot(), entry.stack().m_41613_(), false);
            if (!extracted.m_41619_()) {
                taken.add(extracted);
            }
        }
        if (taken.isEmpty()) {
            return Result.SITE_SHORT;
        }

        // Sealed again from what was taken. Its contents and style can differ from the probe.
        ItemStack sealed = box(taken, address, level.f_46441_);
        ItemStack leftover = MaidCarry.intoPack(maid, sealed, false);
        /* Whatever still does not fit is dropped by the maid rather than lost. */
        if (!leftover.m_41619_()) {
            maid.m_19983_(leftover);
        }
        return Result.PACKED;
    }

    private static List<Planned> plan(IItemHandler source, int minStock) {
        List<Planned> planned = new ArrayList<>(9);
        int found = 0;

        for (int slot = 0; slot < source.getSlots(); slot++) {
            // At most nine stacks go into one package.
            if (planned.size() >= 9) {
                break;
            }
            ItemStack inSlot = source.getStackInSlot(slot);
            if (inSlot.m_41619_() || PackageItem.isPackage(inSlot)) {
                continue;
            }

            // Each planned entry is capped at the item's max stack size. A slot holding 128 of an
            // item that stacks to 64 contributes 64.
            int count = Math.min(inSlot.m_41613_(), inSlot.m_41741_());
            planned.add(new Planned(slot, inSlot.m_255036_(count)));
            found += count;
        }

        // It is all or nothing. Only these first nine capped stacks count, so a site that canPack
        // accepts can still come back empty here.
        return found >= minStock ? planned : List.of();
    }

    /*
     * Seals the contents into a package, addressed when an address is given, in a randomly
     * chosen style.
     */
    static ItemStack box(List<ItemStack> contents, String address, RandomSource random) {
        ItemStack sealed = PackageItem.containing(contents);
        if (address != null && !address.isEmpty()) {
            PackageItem.addAddress(sealed, address);
        }
        return styled(sealed, random);
    }

    private static ItemStack styled(ItemStack sealed, RandomSource random) {
        // The rare pool is used with a chance of one in the configured value. A value of 20 gives
        // a 1 in 20 chance.
        List<PackageItem> pool = random.m_188503_(Config.PACKAGE_RARE_ONE_IN.get()) == 0
                ? PackageStyles.RARE_BOXES
                : PackageStyles.STANDARD_BOXES;
        PackageItem style = pool.get(random.m_188503_(pool.size()));
        // If the drawn style is the box's own item, the box is kept unchanged.
        if (sealed.m_41720_() == style) {
            return sealed;
        }

        // The new stack keeps the count. It gets a copy of the contents, address and any other tag
        // data.
        ItemStack styled = new ItemStack(style, sealed.m_41613_());
        CompoundTag tag = sealed.m_41783_();
        if (tag != null) {
            /* Copies -- setting the raw tag directly would alias the two stacks. */
            styled.m_41751_(tag.m_6426_());
        }
        return styled;
    }

    /**
     * Puts the carried package onto a depot or belt at the spot, or drops it as an entity
     * above the spot.
     *
     * Returns false while the package is still carried because it could not be placed.
     */
    public static boolean drop(ServerLevel level, EntityMaid maid, BlockPos spot) {
        MaidPack.Carried carried = MaidPack.carriedPackage(maid);
        if (carried == null) {
            /* Nothing carried, so there is nothing left to drop. */
            return true;
        }

        BlockState state = level.m_8055_(spot);
        if (AllBlocks.DEPOT.has(state) || AllBlocks.BELT.has(state)) {
            DirectBeltInputBehaviour input = BlockEntityBehaviour.get(level, spot, DirectBeltInputBehaviour.TYPE);
            // A depot or belt without an input behaviour falls through to dropping the package as
            // an entity.
            if (input != null) {
                ItemStack remainder = input.handleInsertion(carried.stack().m_255036_(1), Direction.UP, false);
                if (!remainder.m_41619_()) {
                    // If the depot or belt refused the package, it stays in the pack and the call
                    // reports false.
                    return false;
                }
                take(maid, carried);
                return true;
            }
        }

        // A full column of packages above the spot blocks the drop. The package stays carried.
        if (packagesAt(level, spot) >= PACKAGE_PILE_CAP) {
            return false;
        }
        // Spawned at the block centre raised by one. Spot (5, 64, 5) gives (5.5, 65.5, 5.5).
        level.m_7967_(PackageEntity.fromItemStack(level,
                Vec3.m_82512_(spot).m_82520_(0, 1, 0), carried.stack().m_255036_(1)));
        take(maid, carried);
        return true;
    }

    /**
     * Counts the packages in the column of sixteen blocks above the spot.
     */
    private static int packagesAt(ServerLevel level, BlockPos spot) {
        // Spans exactly the spot's x and z block. In y it runs from one above the spot up to
        // PACKAGE_PILE_CAP blocks higher.
        AABB column = new AABB(spot.m_123341_(), spot.m_123342_() + 1, spot.m_123343_(),
                spot.m_123341_() + 1, spot.m_123342_() + 1 + PACKAGE_PILE_CAP, spot.m_123343_() + 1);
        return level.m_45976_(PackageEntity.class, column).size();
    }

    private static void take(EntityMaid maid, MaidPack.Carried carried) {
        // Removes one package from the slot it was found in. Callers run this only after placement
        // succeeded.
        maid.getAvailableInv(true).extractItem(carried.slot(), 1, false);
    }
}
