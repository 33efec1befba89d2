// Stand-in for Forge 47 net.minecraftforge.items.wrapper.EntityHandsInvWrapper: a living entity's two hands as two slots.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

public class EntityHandsInvWrapper implements IItemHandlerModifiable {
    private static final InteractionHand[] HANDS = {InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND};

    protected final LivingEntity entity;

    public EntityHandsInvWrapper(LivingEntity entity) {
        this.entity = entity;
    }

    @Override
    public int getSlots() {
        return HANDS.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        // A slot other than 0 or 1 throws ArrayIndexOutOfBoundsException here, whereas Forge
        // checks the index first and throws IllegalArgumentException.
        return entity.m_21120_(HANDS[slot]);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack existing = getStackInSlot(slot);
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
            int put = reachedLimit ? limit : stack.m_41613_();
            // This stub always stores a fresh copy, whereas Forge puts the given stack itself into
            // an empty hand and grows a held stack in place.
            entity.m_21008_(HANDS[slot], existing.m_41619_()
                    ? ItemHandlerHelper.copyStackWithSize(stack, put)
                    : ItemHandlerHelper.copyStackWithSize(existing, existing.m_41613_() + put));
        }
        return reachedLimit ? ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - limit) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) {
            return ItemStack.f_41583_;
        }
        ItemStack existing = getStackInSlot(slot);
        if (existing.m_41619_()) {
            return ItemStack.f_41583_;
        }
        int toExtract = Math.min(Math.min(amount, existing.m_41741_()), existing.m_41613_());
        if (!simulate) {
            int left = existing.m_41613_() - toExtract;
            entity.m_21008_(HANDS[slot], left <= 0 ? ItemStack.f_41583_ : ItemHandlerHelper.copyStackWithSize(existing, left));
        }
        return ItemHandlerHelper.copyStackWithSize(existing, toExtract);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        entity.m_21008_(HANDS[slot], stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
