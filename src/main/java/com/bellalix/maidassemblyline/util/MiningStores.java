package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.logistics.filter.FilterItemStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * What a mining maid keeps in her backpack, what she takes from her supply chest and what she
 * leaves in her deposit chest.
 */
public final class MiningStores {

    /** How many torches she keeps on hand. */
    public static final int TAKE_TORCHES = 64;

    /** The most fill blocks she takes in one visit. */
    public static final int TAKE_BLOCKS = 16;

    /** How many fences and how many planks she keeps on hand. */
    public static final int TAKE_MATERIALS = 16;

    /**
     * How many rails she keeps on hand.
     */
    public static final int TAKE_RAILS = 64;

    private MiningStores() {}

    /**
     * Whether a block can be used as fill: not an ore, no fluid, no block entity, not replaceable,
     * has a block item, is mineable and has a collision shape.
     */
    public static boolean placeable(BlockState state) {
        if (MiningDig.isOre(state)) {
            return false;
        }
        // Any non-empty fluid rejects the block, waterlogged blocks included.
        if (!state.m_60819_().m_76178_()) {
            return false;
        }
        if (state.m_155947_() || state.m_247087_()) {
            return false;
        }
        if (!(state.m_60734_().m_5456_() instanceof BlockItem)) {
            return false;
        }
        if (!state.m_204336_(MiningDig.MINEABLE)) {
            return false;
        }
        // The shape is taken at the origin in an empty getter, so each block is judged as if it
        // stood alone.
        return !state.m_60812_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_).m_83281_();
    }

    public static boolean placeable(ItemStack stack) {
        // An item is judged by the default state of its block.
        return stack.m_41720_() instanceof BlockItem item && placeable(item.m_40614_().m_49966_());
    }

    public static boolean wantsFill(EntityMaid maid, BlockState state) {
        return placeable(state) && wantsBlocks(maid);
    }

    public static boolean wantsBlocks(EntityMaid maid) {
        return fillStock(maid) < MaidMining.fillKeep(maid);
    }

    public static boolean produces(EntityMaid maid, Level level, BlockState state) {
        return switch (MaidMining.keep(maid)) {
            case ORE -> MiningDig.isOre(state) || wantsFill(maid, state);
            // Judges the block's item form; an empty filter accepts nothing, so FILTER mode with
            // no filter produces nothing.
            case FILTER -> accepts(level, MaidMining.filter(maid), state.m_60734_().m_5456_().m_7968_());
            case ALL -> true;
        };
    }

    public static boolean accepts(Level level, ItemStack filter, ItemStack tested) {
        if (filter.m_41619_()) {
            return false;
        }
        return FilterItemStack.of(filter.m_41777_()).test(level, tested);
    }

    public static int fillStock(EntityMaid maid) {
        return stock(maid, MiningStores::placeable);
    }

    public static int torchStock(EntityMaid maid) {
        return stock(maid, MiningDig::isTorch);
    }

    public static int fenceStock(EntityMaid maid) {
        return stock(maid, MiningDig::isFence);
    }

    public static int plankStock(EntityMaid maid) {
        return stock(maid, MiningDig::isPlank);
    }

    public static int railStock(EntityMaid maid) {
        return stock(maid, MiningDig::isRail);
    }

    public static boolean hasPickaxe(Level level, BlockPos chest) {
        return holds(level, chest, MiningPick::isPickaxe);
    }

    public static boolean hasTorch(Level level, BlockPos chest) {
        return holds(level, chest, MiningDig::isTorch);
    }

    public static boolean hasFence(Level level, BlockPos chest) {
        return holds(level, chest, MiningDig::isFence);
    }

    public static boolean hasPlank(Level level, BlockPos chest) {
        return holds(level, chest, MiningDig::isPlank);
    }

    public static boolean hasRail(Level level, BlockPos chest) {
        return holds(level, chest, MiningDig::isRail);
    }

    public static boolean hasFill(Level level, BlockPos chest) {
        return holds(level, chest, MiningStores::placeable);
    }

    /**
     * Asks the same question {@link #emptyInto} acts on, so it never says true for something she
     * would keep.
     */
    public static boolean hasDepositable(EntityMaid maid) {
        return !depositable(maid.getAvailableBackpackInv(), MaidMining.fillKeep(maid)).isEmpty();
    }

    /**
     * Backpack slots whose contents go to the deposit: everything she does not keep. Slot 5 is
     * never counted or emptied.
     */
    private static List<Integer> depositable(IItemHandler pack, int cap) {
        List<Integer> slots = new ArrayList<>();
        // One Hold for the whole pass, so amounts kept add up in slot order and later slots are
        // the ones deposited.
        Hold held = new Hold();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            // Slot 5 is skipped here and in stock(); both must skip the same slot or what she
            // counts differs from what she deposits.
            if (slot == 5) {
                continue;
            }
            ItemStack stack = pack.getStackInSlot(slot);
            if (!stack.m_41619_() && !keep(stack, held, cap)) {
                slots.add(slot);
            }
        }
        return slots;
    }

    /**
     * Takes one pickaxe from the chest into her main hand, moving what she held into her backpack.
     * If that does not fit, the pickaxe goes back to the chest.
     */
    public static boolean takePickaxe(Level level, EntityMaid maid, BlockPos chest) {
        IItemHandler handler = AssemblyOperations.itemHandlerAt(level, chest);
        if (handler == null) {
            return false;
        }
        ItemStack displaced = maid.m_21205_();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (!MiningPick.isPickaxe(handler.getStackInSlot(slot))) {
                continue;
            }
            // Only one pickaxe is taken; if that slot yields nothing, the next slot is tried.
            ItemStack taken = handler.extractItem(slot, 1, false);
            if (taken.m_41619_()) {
                continue;
            }
            if (!displaced.m_41619_()) {
                ItemStack left = MaidCarry.intoBackpack(maid, displaced.m_41777_(), false);
                if (!left.m_41619_()) {
                    // The part that did not fit goes back into her hand and the pickaxe back to
                    // the chest; whatever did fit stays in her backpack.
                    maid.m_21008_(InteractionHand.MAIN_HAND, left);
                    ItemHandlerHelper.insertItemStacked(handler, taken, false);
                    return false;
                }
            }
            maid.m_21008_(InteractionHand.MAIN_HAND, taken);
            return true;
        }
        return false;
    }

    /**
     * Moves everything she does not keep into the chest and returns how many items were moved.
     */
    public static int emptyInto(Level level, EntityMaid maid, BlockPos chest) {
        IItemHandler target = AssemblyOperations.itemHandlerAt(level, chest);
        if (target == null) {
            return 0;
        }
        IItemHandler pack = maid.getAvailableBackpackInv();
        int moved = 0;
        for (int slot : depositable(pack, MaidMining.fillKeep(maid))) {
            ItemStack stack = pack.getStackInSlot(slot);
            if (stack.m_41619_()) {
                continue;
            }
            // Only the amount the chest accepted is taken out of the slot afterwards; a slot it
            // refuses entirely is left as it is.
            ItemStack refused = ItemHandlerHelper.insertItemStacked(target, stack.m_41777_(), false);
            int placed = stack.m_41613_() - refused.m_41613_();
            if (placed <= 0) {
                continue;
            }
            pack.extractItem(slot, placed, false);
            moved += placed;
        }
        return moved;
    }

    public static int takeTorches(Level level, EntityMaid maid, BlockPos chest) {
        // Holding more than TAKE_TORCHES makes the room negative, and take() then returns 0.
        return take(level, maid, chest, TAKE_TORCHES - torchStock(maid), MiningDig::isTorch);
    }

    /**
     * Tops her fill up towards her keep amount, at most {@link #TAKE_BLOCKS} per visit.
     */
    public static int takeBlocks(Level level, EntityMaid maid, BlockPos chest) {
        // Keep 40 and stock 30 give min(16, 10) = 10; stock 50 gives 0.
        int room = Math.min(TAKE_BLOCKS, Math.max(0, MaidMining.fillKeep(maid) - fillStock(maid)));
        return take(level, maid, chest, room, MiningStores::placeable);
    }

    public static int takeFences(Level level, EntityMaid maid, BlockPos chest) {
        return take(level, maid, chest, TAKE_MATERIALS - fenceStock(maid), MiningDig::isFence);
    }

    public static int takePlanks(Level level, EntityMaid maid, BlockPos chest) {
        return take(level, maid, chest, TAKE_MATERIALS - plankStock(maid), MiningDig::isPlank);
    }

    public static int takeRails(Level level, EntityMaid maid, BlockPos chest) {
        return take(level, maid, chest, TAKE_RAILS - railStock(maid), MiningDig::isRail);
    }

    private static int take(Level level, EntityMaid maid, BlockPos chest, int room, Predicate<ItemStack> wanted) {
        if (room <= 0) {
            return 0;
        }
        IItemHandler source = AssemblyOperations.itemHandlerAt(level, chest);
        if (source == null) {
            return 0;
        }
        int taken = 0;
        for (int slot = 0; slot < source.getSlots() && taken < room; slot++) {
            ItemStack stack = source.getStackInSlot(slot);
            if (!wanted.test(stack)) {
                continue;
            }
            // Asks for no more than the room left: room 16, 10 taken and a stack of 64 ask for 6.
            ItemStack asked = stack.m_255036_(Math.min(stack.m_41613_(), room - taken));
            ItemStack refused = MaidCarry.intoBackpack(maid, asked, false);
            int moved = asked.m_41613_() - refused.m_41613_();
            // The first time the backpack takes nothing ends the whole take.
            if (moved <= 0) {
                return taken;
            }
            // Only what the backpack accepted leaves the chest.
            source.extractItem(slot, moved, false);
            taken += moved;
        }
        return taken;
    }

    private static int stock(EntityMaid maid, Predicate<ItemStack> wanted) {
        IItemHandler pack = maid.getAvailableBackpackInv();
        int found = 0;
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            if (slot == 5) {
                // Same slot skipped as in depositable().
                continue;
            }
            ItemStack stack = pack.getStackInSlot(slot);
            if (wanted.test(stack)) {
                found += stack.m_41613_();
            }
        }
        return found;
    }

    private static boolean holds(Level level, BlockPos chest, Predicate<ItemStack> wanted) {
        IItemHandler handler = AssemblyOperations.itemHandlerAt(level, chest);
        if (handler == null) {
            return false;
        }
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (wanted.test(handler.getStackInSlot(slot))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether she keeps this stack: pickaxes always; torches, fences, planks, rails and fill only
     * while the amount already kept of that kind is below its bound.
     */
    private static boolean keep(ItemStack stack, Hold held, int cap) {
        if (MiningPick.isPickaxe(stack)) {
            return true;
        }
        if (MiningDig.isTorch(stack)) {
            return held.under(Hold.TORCH, stack.m_41613_(), TAKE_TORCHES);
        }
        if (MiningDig.isFence(stack)) {
            return held.under(Hold.FENCE, stack.m_41613_(), TAKE_MATERIALS);
        }
        if (MiningDig.isPlank(stack)) {
            return held.under(Hold.PLANK, stack.m_41613_(), TAKE_MATERIALS);
        }
        if (MiningDig.isRail(stack)) {
            return held.under(Hold.RAIL, stack.m_41613_(), TAKE_RAILS);
        }
        // Fill is bounded by the fill keep amount passed in, not by TAKE_BLOCKS; anything else is
        // not kept.
        return placeable(stack) && held.under(Hold.FILL, stack.m_41613_(), cap);
    }

    /** Running totals of what is kept, per kind. */
    private static final class Hold {
        private static final int FILL = 0;
        private static final int TORCH = 1;
        private static final int FENCE = 2;
        private static final int PLANK = 3;
        private static final int RAIL = 4;

        /**
         * Indexed by FILL to RAIL, so its length must stay one more than the highest index.
         */
        private final int[] held = new int[5];

        /** Whether there was still room for this kind before the stack is counted in. */
        private boolean under(int kind, int count, int bound) {
            boolean room = held[kind] < bound;
            held[kind] += count;
            return room;
        }
    }

}
