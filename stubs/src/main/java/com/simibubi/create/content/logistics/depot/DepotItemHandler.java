// Stand-in for Create 6 DepotItemHandler: slot 0 is the depot's held item, slots 1-8 its output buffer.
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/**
 * Create's depot handler first turns items away while the depot holds an item or outputs it cannot
 * merge with, and calls notifyUpdate after a real insert; this stub does neither.
 */
public class DepotItemHandler implements IItemHandler {
    private static final int MAIN_SLOT = 0;
    private final DepotBehaviour behaviour;

    public DepotItemHandler(DepotBehaviour behaviour) {
        this.behaviour = behaviour;
    }

    @Override
    public int getSlots() {
        return 9;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return slot == MAIN_SLOT ? behaviour.getHeldItemStack()
                : behaviour.processingOutputBuffer.getStackInSlot(slot - 1);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (slot != MAIN_SLOT) {
            return stack;
        }
        return behaviour.insert(new TransportedItemStack(stack), simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (slot != MAIN_SLOT) {
            return behaviour.processingOutputBuffer.extractItem(slot - 1, amount, simulate);
        }
        TransportedItemStack held = behaviour.heldItem;
        if (held == null || amount <= 0 || held.stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = held.stack;
        int taken = Math.min(amount, stack.m_41613_());
        ItemStack extracted = stack.m_255036_(taken);
        if (!simulate) {
            if (taken >= stack.m_41613_()) {
                behaviour.removeHeldItem();
            } else {
                stack.m_41774_(taken);
            }
            behaviour.blockEntity.notifyUpdate();
        }
        return extracted;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return slot == MAIN_SLOT;
    }
}
