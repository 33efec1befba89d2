// Stand-in for Create 6 SmartBlockEntity: a block entity made of behaviours, ticked and saved through them.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public abstract class SmartBlockEntity extends BlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        for (BlockEntityBehaviour behaviour : list) {
            behaviours.put(behaviour.getType(), behaviour);
        }
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    public void tick() {
        for (BlockEntityBehaviour behaviour : behaviours.values()) {
            behaviour.tick();
        }
    }

    /** Marks the block entity changed; the client shares the server's objects, so nothing else needs sending. */
    public void notifyUpdate() {
        setChanged();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }

    /** The ticker Create's blocks hand out: ticks any SmartBlockEntity. */
    public static <T extends BlockEntity> BlockEntityTicker<T> ticker() {
        return (Level level, BlockPos pos, BlockState state, T be) -> {
            if (be instanceof SmartBlockEntity smart) {
                smart.tick();
            }
        };
    }
}
