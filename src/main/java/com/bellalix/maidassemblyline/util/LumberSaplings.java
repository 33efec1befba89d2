package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.DirectionalPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FungusBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Sapling work for the lumber yard: take saplings from the linked source, plant them where there is
 * room, and count the saplings standing over one full pass of the yard.
 */
public final class LumberSaplings {

    /** Blocks above and below the anchor that one column survey covers. */
    private static final int CENSUS_VERTICAL = 12;

    /**
     * Up and the four horizontal sides. Down is left out because the seedling must stand on that
     * block.
     */
    private static final Direction[] AROUND = {Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

    private LumberSaplings() {
    }

    /** A planted sapling, or a fungus block. */
    public static boolean isSapling(BlockState state) {
        // Fungus blocks count as saplings too, both for the census and for planting.
        return state.m_204336_(BlockTags.f_13104_) || state.m_60734_() instanceof FungusBlock;
    }

    public static boolean isSapling(ItemStack stack) {
        return !stack.m_41619_()
                && stack.m_41720_() instanceof BlockItem block
                && isSapling(block.m_40614_().m_49966_());
    }

    /** A sapling in the maid's pack, if she carries one; slot 5 is never looked at. */
    public static ItemStack inPack(EntityMaid maid) {
        IItemHandler pack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            // Slot 5 is skipped here as in plant, so inPack never reports a sapling that plant
            // would not use.
            if (slot == 5) {
                continue;
            }
            ItemStack stack = pack.getStackInSlot(slot);
            if (isSapling(stack)) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Places one sapling from the pack at the spot, using the block item's own placement rules.
     * Returns whether it took.
     */
    public static boolean plant(ServerLevel level, EntityMaid maid, BlockPos spot) {
        IItemHandler pack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            if (slot == 5) {
                continue;
            }
            ItemStack stack = pack.getStackInSlot(slot);
            if (!isSapling(stack)) {
                continue;
            }
            // A count-1 stack built only for the placement attempt. The pack slot shrinks through
            // extractItem, and only after placement succeeds.
            ItemStack one = stack.m_255036_(1);
            BlockPlaceContext context =
                    new DirectionalPlaceContext(
                            level, spot, Direction.UP, one, Direction.DOWN);
            // The cast holds because isSapling already required a BlockItem.
            if (((BlockItem) one.m_41720_()).m_40576_(context).m_19077_()) {
                // A failed placement leaves this slot untouched and moves on to the next sapling
                // stack.
                pack.extractItem(slot, 1, false);
                maid.m_6674_(InteractionHand.MAIN_HAND);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes saplings from the linked source into the pack, up to {@code room}. Whatever the pack
     * refuses stays in the source.
     */
    public static void takeSaplings(Level level, EntityMaid maid, BlockPos chest, int room) {
        // Zero or negative room means there is nothing to take.
        if (room <= 0) {
            return;
        }
        IItemHandler source = AssemblyOperations.itemHandlerAt(level, chest);
        if (source == null) {
            return;
        }
        int moved = 0;
        for (int slot = 0; slot < source.getSlots() && moved < room; slot++) {
            ItemStack stack = source.getStackInSlot(slot);
            if (!isSapling(stack)) {
                continue;
            }
            // With room 10 and source stacks of 6 and 16, the first gives 6, the second gives
            // min(16, 4) = 4, and the loop stops at moved = 10.
            ItemStack take = stack.m_255036_(Math.min(stack.m_41613_(), room - moved));
            // The pack is offered take first; the source shrinks afterwards by exactly what the
            // pack accepted.
            int refused = MaidCarry.intoBackpack(maid, take, false).m_41613_();
            int took = take.m_41613_() - refused;
            // When the pack accepts none of this stack, the whole transfer ends; later source
            // slots are not tried.
            if (took <= 0) {
                return;
            }
            source.extractItem(slot, took, false);
            moved += took;
        }
    }

    /** The seedling a sapling item places, for ground checks. */
    @Nullable
    private static BlockState seedling(ItemStack sapling) {
        return sapling.m_41720_() instanceof BlockItem block
                ? block.m_40614_().m_49966_() : null;
    }

    /** Whether a neighbouring block keeps a sapling from being planted beside it. */
    private static boolean blocks(BlockState state) {
        return !state.m_60795_() && !state.m_60713_(Blocks.f_50125_) && state.m_280296_();
    }

    /**
     * Whether a sapling can be planted here: the spot is air, the seedling survives on it, and no
     * neighbour above or to the sides blocks it.
     */
    private static boolean validSpot(Level level, BlockPos spot, ItemStack sapling) {
        if (!level.m_8055_(spot).m_60795_()) {
            return false;
        }
        BlockState seedling = seedling(sapling);
        // An item that is not a BlockItem has no seedling, so it never yields a valid spot.
        if (seedling == null || !seedling.m_60710_(level, spot)) {
            return false;
        }
        for (Direction side : AROUND) {
            if (blocks(level.m_8055_(spot.m_121945_(side)))) {
                return false;
            }
        }
        return true;
    }

    /** One column's answer: its sapling count and, when a sapling was given, the first valid spot. */
    private record Column(int saplings, @Nullable BlockPos spot) {
    }

    /**
     * Saplings standing in one column, plus the column's first valid plant spot when a sapling is
     * given to plant.
     */
    private static Column survey(Level level, BlockPos anchor,
            @Nullable ItemStack horizon) {
        BlockPos.MutableBlockPos spot = new BlockPos.MutableBlockPos();
        int counted = 0;
        BlockPos found = null;
        // Scans top to bottom over 25 heights. With the anchor at y=64, y runs from 76 down to 52,
        // so the spot found is the highest valid one.
        for (int y = anchor.m_123342_() + CENSUS_VERTICAL; y >= anchor.m_123342_() - CENSUS_VERTICAL; y--) {
            spot.m_122178_(anchor.m_123341_(), y, anchor.m_123343_());
            if (isSapling(level.m_8055_(spot))) {
                counted++;
            } else if (horizon != null && found == null && validSpot(level, spot, horizon)) {
                found = spot.m_7949_();
            }
        }
        return new Column(counted, found);
    }

    /** The yard census: the standing saplings, updated after each full pass, and the first plantable
     *  ground the pass met. */
    public static final class Census {

        private final LumberTrees.Cursor cursor = new LumberTrees.Cursor();
        private int standing;
        private int counted;
        private int seen;
        /**
         * Starts at -1 so the first step with any non-negative radius opens a fresh pass.
         */
        private int passRadius = -1;

        @Nullable
        private BlockPos candidate;

        public int standing() {
            return standing;
        }

        /**
         * Surveys up to budget columns per call, so one pass spreads over many calls. A changed
         * radius discards the partial pass and the candidate, while standing keeps the last full
         * pass's count.
         */
        public void step(Level level, BlockPos center, int radius, int budget,
                @Nullable ItemStack horizon) {
            if (radius != passRadius) {
                passRadius = radius;
                seen = 0;
                counted = 0;
                candidate = null;
            }
            for (int i = 0; i < budget; i++) {
                seen++;
                BlockPos anchor = cursor.next(center, radius);
                // Columns failing the m_46805_ check are not surveyed but still count toward seen,
                // so a pass always ends after columnsInDisc(radius) steps.
                if (level.m_46805_(anchor)) {
                    // Once a candidate exists, null is passed so the column only counts saplings.
                    Column column = survey(level, anchor, candidate == null ? horizon : null);
                    counted += column.saplings();
                    if (candidate == null) {
                        candidate = column.spot();
                    }
                }
                if (seen >= LumberTrees.columnsInDisc(radius)) {
                    // standing changes only here, at the end of a full pass, so it never holds a
                    // partial count.
                    standing = counted;
                    seen = 0;
                    counted = 0;
                    // The candidate is kept; it is re-checked when it is used.
                }
            }
        }

        /** This pass's first plantable ground, re-checked at the moment of use: a spot that is no
         *  longer valid or has no reachable stand position is dropped and null is returned. */
        @Nullable
        public BlockPos spot(Level level, EntityMaid self, ItemStack horizon) {
            BlockPos spot = candidate;
            if (spot == null) {
                return null;
            }
            if (!validSpot(level, spot, horizon)) {
                candidate = null;
                return null;
            }
            BlockPos stand = MaidStation.findStandPosition(level, spot, self);
            if (stand == null || !LumberTrees.reachable(self, stand)) {
                candidate = null;
                return null;
            }
            return spot;
        }
    }
}
