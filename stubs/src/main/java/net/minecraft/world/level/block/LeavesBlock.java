// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.LeavesBlock: leaves with the PERSISTENT flag; they drop nothing.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty f_54419_ = BlockStateProperties.PERSISTENT;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_54419_, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_54419_);
    }

    @Override
    public List<ItemStack> lootDrops(BlockState state, ItemStack tool) {
        // Minecraft's leaves can drop saplings, sticks or apples by loot table; these never drop
        // anything.
        return List.of();
    }
}
