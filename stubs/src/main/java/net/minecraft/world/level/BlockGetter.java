// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.BlockGetter: reads block states and block entities by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    default int getMinBuildHeight() {
        return -64;
    }

    /** Host: nothing at this position (feet or head) has a collision shape. */
    default boolean isPassable(BlockPos pos) {
        return m_8055_(pos).m_60812_(this, pos).m_83281_();
    }
}
