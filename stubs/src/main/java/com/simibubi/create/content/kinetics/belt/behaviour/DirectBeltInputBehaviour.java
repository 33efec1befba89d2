// Stand-in for Create 6 DirectBeltInputBehaviour: accepts items put straight onto a belt segment or depot.
package com.simibubi.create.content.kinetics.belt.behaviour;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.function.Predicate;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public class DirectBeltInputBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<DirectBeltInputBehaviour> TYPE = new BehaviourType<>("direct_belt_input");

    @FunctionalInterface
    public interface InsertionCallback {
        ItemStack apply(TransportedItemStack stack, Direction side, boolean simulate);
    }

    /**
     * With no handler set, every item is refused here, whereas Create's default inserts into the
     * block entity's item handler.
     */
    private InsertionCallback tryInsert = (stack, side, simulate) -> stack.stack;
    /**
     * Create lets this check be narrowed; here every side passes.
     */
    private Predicate<Direction> canInsert = side -> true;

    public DirectBeltInputBehaviour(SmartBlockEntity be) {
        super(be);
    }

    public DirectBeltInputBehaviour setInsertionHandler(InsertionCallback callback) {
        tryInsert = callback;
        return this;
    }

    public boolean canInsertFromSide(Direction side) {
        return canInsert.test(side);
    }

    /** Inserts the stack from that side and returns what did not fit. */
    public ItemStack handleInsertion(ItemStack stack, Direction side, boolean simulate) {
        TransportedItemStack transported = new TransportedItemStack(stack);
        transported.insertedFrom = side;
        return handleInsertion(transported, side, simulate);
    }

    public ItemStack handleInsertion(TransportedItemStack stack, Direction side, boolean simulate) {
        if (!canInsertFromSide(side)) {
            return stack.stack;
        }
        return tryInsert.apply(stack, side, simulate);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
