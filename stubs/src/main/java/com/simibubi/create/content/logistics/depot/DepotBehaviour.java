// Stand-in for Create 6 DepotBehaviour: the depot's held item and its output buffer.
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.function.Function;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import org.jetbrains.annotations.Nullable;

public class DepotBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<DepotBehaviour> TYPE = new BehaviourType<>("depot");

    @Nullable TransportedItemStack heldItem;
    final ItemStackHandler processingOutputBuffer = new ItemStackHandler(8);

    public DepotBehaviour(SmartBlockEntity be) {
        super(be);
    }

    public ItemStack getHeldItemStack() {
        return heldItem == null ? ItemStack.f_41583_ : heldItem.stack;
    }

    public void removeHeldItem() {
        heldItem = null;
        blockEntity.setChanged();
    }

    public void setHeldItem(TransportedItemStack heldItem) {
        this.heldItem = heldItem;
        blockEntity.setChanged();
    }

    public void setCenteredHeldItem(TransportedItemStack heldItem) {
        heldItem.beltPosition = .5f;
        heldItem.prevBeltPosition = .5f;
        setHeldItem(heldItem);
    }

    public ItemStackHandler getOutputBuffer() {
        return processingOutputBuffer;
    }

    /** Puts an item onto an empty depot; returns what was not taken. */
    public ItemStack insert(TransportedItemStack stack, boolean simulate) {
        if (heldItem != null || stack.stack.m_41619_()) {
            return stack.stack;
        }
        int taken = Math.min(stack.stack.m_41613_(), stack.stack.m_41741_());
        if (!simulate) {
            TransportedItemStack placed = stack.copy();
            placed.stack = stack.stack.m_255036_(taken);
            placed.insertedFrom = stack.insertedFrom;
            setCenteredHeldItem(placed);
        }
        return taken >= stack.stack.m_41613_() ? ItemStack.f_41583_ : stack.stack.m_255036_(stack.stack.m_41613_() - taken);
    }

    ItemStack tryInsertingFromSide(TransportedItemStack stack, Direction side, boolean simulate) {
        // The side argument is ignored in this stub, while Create's version stores it as the
        // incoming item's insertedFrom before inserting.
        return insert(stack, simulate);
    }

    /** Runs the function on the held item; new results become the held item or go to the output buffer. */
    public void applyToAllItems(float maxDistanceFromCentre, Function<TransportedItemStack, TransportedResult> processFunction) {
        if (heldItem == null) {
            return;
        }
        if (Math.abs(.5f - heldItem.beltPosition) > maxDistanceFromCentre) {
            return;
        }
        ItemStack before = heldItem.stack.m_41777_();
        TransportedResult result = processFunction.apply(heldItem);
        if (result == null || result.didntChangeFrom(before)) {
            return;
        }
        heldItem = null;
        if (result.hasHeldOutput()) {
            setCenteredHeldItem(result.getHeldOutput());
        }
        for (TransportedItemStack added : result.getOutputs()) {
            if (getHeldItemStack().m_41619_()) {
                setCenteredHeldItem(added);
                continue;
            }
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(processingOutputBuffer, added.stack, false);
            if (!remainder.m_41619_() && getWorld() != null) {
                Block.m_49840_(getWorld(), getPos().m_7494_(), remainder);
            }
        }
        blockEntity.notifyUpdate();
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
