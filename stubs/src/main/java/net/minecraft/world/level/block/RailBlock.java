// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.RailBlock: a flat rail that needs a sturdy floor (shape not modelled).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RailBlock extends Block {
    public RailBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // Needs a full top face below; Minecraft rails need only rigid support.
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Always the flat shape; Minecraft's sloped rails are half a block high.
        return Shapes.box(0.0, 0.0, 0.0, 1.0, 0.125, 1.0);
    }
}
