// Stand-in for Create 6 BeltInventory: the items on a whole belt, moved each tick unless locked.
package com.simibubi.create.content.kinetics.belt.transport;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.world.item.ItemStack;

public class BeltInventory {
    /** Items closer than this on the belt are considered to collide. */
    private static final float SPACING = 1f;

    final BeltBlockEntity belt;
    private final List<TransportedItemStack> items = new ArrayList<>();

    public BeltInventory(BeltBlockEntity controller) {
        this.belt = controller;
    }

    public List<TransportedItemStack> getTransportedItems() {
        return items;
    }

    public void addItem(TransportedItemStack newStack) {
        items.add(newStack);
        items.sort(null);
    }

    public boolean canInsertAt(int segment) {
        float position = segment + .5f;
        for (TransportedItemStack stack : items) {
            if (Math.abs(stack.beltPosition - position) < SPACING / 2) {
                return false;
            }
        }
        return segment >= 0 && segment < Math.max(1, belt.beltLength);
    }

    /** Moves each item not locked externally by the belt speed, stopping at the belt's ends and behind the item ahead. */
    public void tick() {
        float speed = belt.getBeltMovementSpeed();
        float end = Math.max(1, belt.beltLength) - .5f;
        items.sort(null);
        if (speed < 0) {
            java.util.Collections.reverse(items);
        }
        Float ahead = null;
        for (TransportedItemStack item : items) {
            item.prevBeltPosition = item.beltPosition;
            boolean held = item.lockedExternally;
            item.lockedExternally = false;
            // Create unlocks a held item whose segment has no belt processing behaviour; none exists here.
            item.locked = false;
            if (!held && speed != 0) {
                float next = item.beltPosition + speed;
                // Create hands an item that reaches the end on to whatever lies beyond, or drops
                // it; this stub holds it there, so on a 3-segment belt positions stay within 0.5
                // to 2.5 and items queue behind one another.
                next = Math.max(.5f, Math.min(end, next));
                if (ahead != null) {
                    next = speed > 0 ? Math.min(next, ahead - SPACING) : Math.max(next, ahead + SPACING);
                    if (speed > 0 ? next < item.beltPosition : next > item.beltPosition) {
                        next = item.beltPosition;
                    }
                }
                item.beltPosition = next;
            }
            ahead = item.beltPosition;
        }
        items.sort(null);
    }

    /** Runs the function on every item within maxDistanceToPosition of position and applies its result. */
    public void applyToEachWithin(float position, float maxDistanceToPosition,
            Function<TransportedItemStack, TransportedResult> processFunction) {
        boolean dirty = false;
        List<TransportedItemStack> toInsert = new ArrayList<>();
        List<TransportedItemStack> toRemove = new ArrayList<>();
        for (TransportedItemStack transported : new ArrayList<>(items)) {
            ItemStack before = transported.stack.m_41777_();
            if (Math.abs(position - transported.beltPosition) >= maxDistanceToPosition) {
                continue;
            }
            TransportedResult result = processFunction.apply(transported);
            if (result == null || result.didntChangeFrom(before)) {
                continue;
            }
            dirty = true;
            if (result.hasHeldOutput()) {
                TransportedItemStack held = result.getHeldOutput();
                held.beltPosition = ((int) position) + .5f - (belt.getBeltMovementSpeed() >= 0 ? 1 / 512f : -1 / 512f);
                toInsert.add(held);
            }
            toInsert.addAll(result.getOutputs());
            toRemove.add(transported);
        }
        items.removeAll(toRemove);
        for (TransportedItemStack added : toInsert) {
            addItem(added);
        }
        if (dirty) {
            belt.notifyUpdate();
        }
    }
}
