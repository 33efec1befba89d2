// Stand-in for Create 6 BeltBlockEntity: one belt segment (index, controller, length); the controller owns the items.
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BeltBlockEntity extends KineticBlockEntity {
    public int index;
    public int beltLength;
    public Direction beltFacing = Direction.EAST;
    @Nullable protected BlockPos controller;
    @Nullable protected BeltInventory inventory;

    public BeltBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.BELT, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(new DirectBeltInputBehaviour(this).setInsertionHandler(this::tryInsertingFromSide));
        behaviours.add(new TransportedItemStackHandlerBehaviour(this, this::applyToEachWithinSegment));
    }

    @Override
    public void tick() {
        ensureLinked();
        super.tick();
        if (isController()) {
            getInventory().tick();
        }
    }

    public void setController(BlockPos controller) {
        this.controller = controller.m_7949_();
    }

    @Nullable
    public BlockPos getController() {
        return controller;
    }

    /** Links this segment into its belt the first time it is asked about it. */
    private void ensureLinked() {
        if (controller == null && level != null) {
            BeltBlock.initBelt(level, m_58899_());
        }
    }

    public boolean isController() {
        ensureLinked();
        return controller != null && controller.equals(m_58899_());
    }

    @Nullable
    public BeltBlockEntity getControllerBE() {
        ensureLinked();
        if (controller == null || level == null) {
            return null;
        }
        return level.m_7702_(controller) instanceof BeltBlockEntity be ? be : null;
    }

    @Nullable
    public BeltInventory getInventory() {
        if (!isController()) {
            BeltBlockEntity be = getControllerBE();
            return be == null || be == this ? null : be.getInventory();
        }
        if (inventory == null) {
            inventory = new BeltInventory(this);
        }
        return inventory;
    }

    public float getBeltMovementSpeed() {
        return getSpeed() / 480f;
    }

    /** Movement along the belt's index direction, blocks per tick (positive = toward higher segments). */
    public float getDirectionAwareBeltMovementSpeed() {
        // Create also flips the sign by the belt's facing; here it is the controller's unsigned
        // movement speed, because initBelt only numbers segments eastward or southward.
        BeltBlockEntity be = isController() ? this : getControllerBE();
        return be == null ? 0 : be.getBeltMovementSpeed();
    }

    private void applyToEachWithinSegment(float maxDistanceFromCentre,
            Function<TransportedItemStack, TransportedResult> processFunction) {
        BeltInventory inv = getInventory();
        if (inv != null) {
            inv.applyToEachWithin(index + .5f, maxDistanceFromCentre, processFunction);
        }
    }

    /**
     * Create takes the side and the belt's direction into account when it places an inserted item;
     * here every accepted item lands at this segment's centre, and the stack is taken whole or
     * refused.
     */
    private ItemStack tryInsertingFromSide(TransportedItemStack transported, Direction side, boolean simulate) {
        BeltInventory inv = getInventory();
        if (inv == null || !inv.canInsertAt(index)) {
            return transported.stack;
        }
        if (!simulate) {
            TransportedItemStack inserted = transported.copy();
            inserted.beltPosition = index + .5f;
            inserted.prevBeltPosition = inserted.beltPosition;
            inserted.insertedFrom = side;
            inv.addItem(inserted);
            BeltBlockEntity be = getControllerBE();
            if (be != null) {
                be.notifyUpdate();
            }
        }
        return ItemStack.f_41583_;
    }
}
