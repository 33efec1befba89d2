// Stand-in for Create 6 TransportedItemStack: an item riding a belt or sitting on a depot, with position and locks.
package com.simibubi.create.content.kinetics.belt.transport;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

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

    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        nbt.m_128405_("PosTimes1000", Math.round(beltPosition * 1000));
        nbt.m_128405_("Side", insertedFrom.ordinal());
        nbt.m_128379_("Locked", locked);
        return nbt;
    }

    public static TransportedItemStack read(CompoundTag nbt) {
        TransportedItemStack stack = new TransportedItemStack(ItemStack.m_41712_(nbt.m_128469_("Item")));
        stack.beltPosition = nbt.m_128451_("PosTimes1000") / 1000f;
        stack.prevBeltPosition = stack.beltPosition;
        stack.insertedFrom = Direction.values()[nbt.m_128451_("Side")];
        stack.locked = nbt.m_128471_("Locked");
        return stack;
    }
}
