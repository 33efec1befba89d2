// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.FungusBlock: a nether fungus, planted like a sapling.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FungusBlock extends BushBlock {
    public FungusBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean mayPlaceOn(BlockState ground, BlockGetter level, BlockPos pos) {
        // Minecraft allows nylium, mycelium or soul soil here, not soul sand.
        return ground.m_60713_(Blocks.SOUL_SAND) || super.mayPlaceOn(ground, level, pos);
    }
}
