// Stand-in for Create 6 KineticBlockEntity: a smart block entity with a rotation speed (RPM).
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlockEntity extends SmartBlockEntity {
    protected float speed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        setChanged();
    }

    @Override
    protected void write(CompoundTag tag) {
        super.write(tag);
        tag.m_128405_("SpeedTimes100", Math.round(speed * 100));
    }

    @Override
    protected void read(CompoundTag tag) {
        super.read(tag);
        speed = tag.m_128451_("SpeedTimes100") / 100f;
    }
}
