// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.BushBlock: a plant that needs dirt-like ground below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BushBlock extends Block {
    protected BushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected boolean mayPlaceOn(BlockState ground, BlockGetter level, BlockPos pos) {
        // Minecraft accepts any block in its dirt tag, such as mycelium or mud, plus farmland;
        // this stub accepts only these five.
        return ground.m_60713_(Blocks.DIRT) || ground.m_60713_(Blocks.GRASS_BLOCK) || ground.m_60713_(Blocks.COARSE_DIRT)
                || ground.m_60713_(Blocks.PODZOL) || ground.m_60713_(Blocks.FARMLAND);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return mayPlaceOn(level.m_8055_(below), level, below);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.box(0.125, 0.0, 0.125, 0.875, 0.8125, 0.875);
    }
}
