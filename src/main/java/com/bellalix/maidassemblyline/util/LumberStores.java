package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * The containers of a lumber yard: the tool chest, from which one tool at a time moves to the maid's
 * hand, and the cache, which takes everything in the pack that is not a tool and not a sapling.
 */
public final class LumberStores {

    private LumberStores() {
    }

    /** Whether the chest stocks a tool. */
    public static boolean hasTool(Level level, BlockPos chest) {
        IItemHandler handler = AssemblyOperations.itemHandlerAt(level, chest);
        if (handler == null) {
            return false;
        }
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (LumberTool.isTool(handler.getStackInSlot(slot))) {
                return true;
            }
        }
        return false;
    }

    /** Whether anything in the pack, other than tools and saplings, belongs in the cache. */
    public static boolean hasDepositable(EntityMaid maid) {
        IItemHandler pack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            // Slot 5 is skipped here as in emptyInto, so this is true only when emptyInto would
            // find something to move.
            if (slot == 5) {
                continue;
            }
            ItemStack stack = pack.getStackInSlot(slot);
            if (!stack.m_41619_() && !keep(stack)) {
                return true;
            }
        }
        return false;
    }

    /** Moves one tool from the chest to the maid's main hand; whatever she held goes to her backpack.
     *  When the backpack cannot take all of it, she keeps the rest in hand and the tool goes back
     *  into the chest. */
    public static boolean takeTool(Level level, EntityMaid maid, BlockPos chest) {
        IItemHandler handler = AssemblyOperations.itemHandlerAt(level, chest);
        if (handler == null) {
            return false;
        }
        // Read once before the scan. This is the stack offered to the backpack if a tool is found.
        ItemStack held = maid.m_21205_();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (LumberTool.isTool(handler.getStackInSlot(slot))) {
                ItemStack axe = handler.extractItem(slot, 1, false);
                // Extraction can come back empty even though the slot tested as a tool; that slot
                // is then skipped.
                if (axe.m_41619_()) {
                    continue;
                }
                if (!held.m_41619_()) {
                    ItemStack leftover = MaidCarry.intoBackpack(maid, held.m_41777_(), false);
                    if (!leftover.m_41619_()) {
                        // No room for the swap: keep what she holds and give the tool back to the chest.
                        maid.m_21008_(InteractionHand.MAIN_HAND, leftover);
                        ItemHandlerHelper.insertItemStacked(handler, axe, false);
                        return false;
                    }
                }
                // At this point whatever she held is wholly in the backpack, or her hand was
                // empty.
                maid.m_21008_(InteractionHand.MAIN_HAND, axe);
                return true;
            }
        }
        return false;
    }

    /** Moves every pack stack that is not a tool and not a sapling into the chest, as far as the
     *  chest takes it. Returns the number of items moved. */
    public static int emptyInto(Level level, EntityMaid maid, BlockPos chest) {
        IItemHandler target = AssemblyOperations.itemHandlerAt(level, chest);
        if (target == null) {
            return 0;
        }
        IItemHandler pack = maid.getAvailableBackpackInv();
        int moved = 0;
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            if (slot == 5) {
                continue;
            }
            ItemStack stack = pack.getStackInSlot(slot);
            if (stack.m_41619_() || keep(stack)) {
                continue;
            }
            // Matching stacks in the chest are filled first; only what the chest accepted leaves
            // the pack. For example, 64 offered with 40 accepted leaves 24 in the slot and adds 40
            // to moved.
            ItemStack leftover = ItemHandlerHelper.insertItemStacked(target, stack.m_41777_(), false);
            int inserted = stack.m_41613_() - leftover.m_41613_();
            if (inserted > 0) {
                pack.extractItem(slot, inserted, false);
                moved += inserted;
            }
        }
        return moved;
    }

    /**
     * Tools and saplings stay in the pack, so spares and planting stock are never deposited.
     */
    private static boolean keep(ItemStack stack) {
        return LumberTool.isTool(stack) || LumberSaplings.isSapling(stack);
    }
}
