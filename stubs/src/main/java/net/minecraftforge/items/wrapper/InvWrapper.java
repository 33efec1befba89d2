// Stand-in for Forge 47 net.minecraftforge.items.wrapper.InvWrapper: a vanilla Container seen as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.m_8020_(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        if (!inv.m_7013_(slot, stack)) {
            return stack;
        }
        ItemStack existing = inv.m_8020_(slot);
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
        if (!existing.m_41619_()) {
            if (!ItemHandlerHelper.canItemStacksStack(stack, existing)) {
                return stack;
            }
            limit -= existing.m_41613_();
        }
        if (limit <= 0) {
            return stack;
        }
        boolean reachedLimit = stack.m_41613_() > limit;
        if (!simulate) {
            if (existing.m_41619_()) {
                // Forge stores the given stack itself when all of it fits into an empty slot; this
                // stub stores a copy.
                inv.m_6836_(slot, reachedLimit ? ItemHandlerHelper.copyStackWithSize(stack, limit) : stack.m_41777_());
            } else {
                ItemStack grown = existing.m_41777_();
                grown.m_41764_(existing.m_41613_() + (reachedLimit ? limit : stack.m_41613_()));
                inv.m_6836_(slot, grown);
            }
            inv.m_6596_();
        }
        return reachedLimit ? ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - limit) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) {
            return ItemStack.f_41583_;
        }
        ItemStack existing = inv.m_8020_(slot);
        if (existing.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // The cap by max stack size is this stub's own; Forge limits extraction only by the amount
        // and the count in the slot.
        int toExtract = Math.min(amount, existing.m_41741_());
        toExtract = Math.min(toExtract, existing.m_41613_());
        ItemStack extracted = ItemHandlerHelper.copyStackWithSize(existing, toExtract);
        if (!simulate) {
            int left = existing.m_41613_() - toExtract;
            // Forge removes the items through the container's own removal method instead.
            inv.m_6836_(slot, left <= 0 ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(existing, left));
            inv.m_6596_();
        }
        return extracted;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.m_6836_(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.m_6893_();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.m_7013_(slot, stack);
    }
}
