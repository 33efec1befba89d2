// Stand-in for Create 6 DepotBlockEntity: a depot holding one item, processable and insertable, with an item capability.
package com.simibubi.create.content.logistics.depot;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.kinetics.belt.behaviour.DirectBeltInputBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public class DepotBlockEntity extends SmartBlockEntity {
    private DepotBehaviour depotBehaviour;
    private IItemHandler itemHandler;

    public DepotBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.DEPOT, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        depotBehaviour = new DepotBehaviour(this);
        itemHandler = new DepotItemHandler(depotBehaviour);
        behaviours.add(depotBehaviour);
        behaviours.add(new DirectBeltInputBehaviour(this).setInsertionHandler(depotBehaviour::tryInsertingFromSide));
        behaviours.add(new TransportedItemStackHandlerBehaviour(this, depotBehaviour::applyToAllItems));
    }

    public DepotBehaviour getDepotBehaviour() {
        return depotBehaviour;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            IItemHandler handler = itemHandler;
            // A new LazyOptional is made on each call and never invalidated. Create keeps one and
            // invalidates it when the block entity is removed, so holders here are not told of
            // removal.
            return LazyOptional.of(() -> handler).cast();
        }
        return super.getCapability(cap, side);
    }
}
