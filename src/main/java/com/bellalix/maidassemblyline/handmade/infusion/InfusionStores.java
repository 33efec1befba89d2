/*
 * Moves infusion guns between a supply container and a maid's main hand, looking them up through
 * AssemblyOperations.itemHandlerAt. holds checks for a gun without changing anything, and takeGun
 * swaps one in. Both use the same wanted rule, where charged means the gun holds some fluid.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * 补给箱和女仆主手之间换枪：从箱里拿一支枪到手上，手里原来的东西塞回箱里。
 */
public final class InfusionStores {

    private InfusionStores() {
    }

    /** 这箱里有没有枪。 */
    public static boolean hasGun(Level level, BlockPos box) {
        return holds(level, box, false);
    }

    /** 这箱里有没有装了流体的枪，空枪不算。 */
    public static boolean hasChargedGun(Level level, BlockPos box) {
        return holds(level, box, true);
    }

    private static boolean holds(Level level, BlockPos box, boolean charged) {
        IItemHandler inventory = AssemblyOperations.itemHandlerAt(level, box);
        if (inventory == null) return false;
        for (int i = 0; i < inventory.getSlots(); i++) {
            if (wanted(inventory.getStackInSlot(i), charged)) return true;
        }
        return false;
    }

    /**
     * 从箱里拿一支枪（正好一件）到主手，手里原来的东西塞回箱里。{@code charged} 时只拿装了
     * 流体的枪，否则拿任何枪。
     *
     * @return 真换上了一支新枪
     */
    public static boolean takeGun(Level level, EntityMaid maid, BlockPos box, boolean charged) {
        IItemHandler inventory = AssemblyOperations.itemHandlerAt(level, box);
        if (inventory == null) return false;
        ItemStack old = maid.m_21205_();
        for (int i = 0; i < inventory.getSlots(); i++) {
            // Slots are scanned in order, and the first slot that yields a wanted item is used. An
            // extraction that returns nothing moves on to the next slot.
            if (!wanted(inventory.getStackInSlot(i), charged)) continue;
            ItemStack gun = inventory.extractItem(i, 1, false);
            if (gun.m_41619_()) continue;
            if (!old.m_41619_()) {
                // The old hand item goes in first. If it doesn't fully fit, the hand keeps the
                // part that didn't fit, the gun goes back into the box, and the call reports
                // failure. Any part that did fit stays in the box.
                ItemStack leftover = ItemHandlerHelper.insertItemStacked(inventory, old.m_41777_(), false);
                if (!leftover.m_41619_()) {
                    // 箱里放不下手里的东西：塞不进去的留在手上，新枪放回箱里。
                    maid.m_21008_(InteractionHand.MAIN_HAND, leftover);
                    ItemHandlerHelper.insertItemStacked(inventory, gun, false);
                    return false;
                }
            }
            maid.m_21008_(InteractionHand.MAIN_HAND, gun);
            return true;
        }
        return false;
    }

    private static boolean wanted(ItemStack stack, boolean charged) {
        return InfusionGunTool.isGun(stack) && (!charged || !InfusionContents.read(stack).isEmpty());
    }
}
