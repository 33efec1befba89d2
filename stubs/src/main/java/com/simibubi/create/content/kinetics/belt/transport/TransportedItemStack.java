// Stand-in for Create 6 TransportedItemStack: an item riding a belt or sitting on a depot, with position and locks.
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

/**
 * Create's class also tracks angle and belt-processing state, which this stub omits.
 */
public class TransportedItemStack implements Comparable<TransportedItemStack> {
    public ItemStack stack;
    public float beltPosition;
    public float sideOffset;
    public float prevBeltPosition;
    public Direction insertedFrom;
    public boolean locked;
    public boolean lockedExternally;

    public TransportedItemStack(ItemStack stack) {
        this.stack = stack;
        this.insertedFrom = Direction.UP;
    }

    public TransportedItemStack copy() {
        TransportedItemStack copy = new TransportedItemStack(stack.m_41777_());
        copy.beltPosition = beltPosition;
        copy.sideOffset = sideOffset;
        copy.prevBeltPosition = prevBeltPosition;
        copy.insertedFrom = insertedFrom;
        copy.locked = locked;
        copy.lockedExternally = lockedExternally;
        return copy;
    }

    @Override
    public int compareTo(TransportedItemStack o) {
        return Float.compare(o.beltPosition, beltPosition);
    }
}
