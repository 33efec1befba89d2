// Stand-in for Create 6 BlockEntityBehaviour: a piece of logic attached to a SmartBlockEntity, found by its type.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public abstract class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    public abstract BehaviourType<?> getType();

    /**
     * This tick is empty in this stub, unlike Create, which counts down here and calls lazyTick at
     * the behaviour's lazy tick rate.
     */
    public void tick() {
    }

    public BlockPos getPos() {
        return blockEntity.m_58899_();
    }

    public Level getWorld() {
        return blockEntity.getLevel();
    }

    @Nullable
    public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) {
        BlockEntity be = reader.m_7702_(pos);
        return be instanceof SmartBlockEntity smart ? smart.getBehaviour(type) : null;
    }
}
