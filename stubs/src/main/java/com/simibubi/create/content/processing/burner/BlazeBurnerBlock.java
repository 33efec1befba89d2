// Stand-in for Create 6 BlazeBurnerBlock: the burner under a basin; its heat level sets which recipes run.
package com.simibubi.create.content.processing.burner;

import com.simibubi.create.AllBlocks;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BlazeBurnerBlock extends Block {
    public static final EnumProperty<HeatLevel> HEAT_LEVEL = EnumProperty.create("blaze", HeatLevel.class);

    public BlazeBurnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The heat level here changes only when the block state is set; in Create a block entity
        // burning fuel changes it.
        registerDefaultState(m_49966_().setValue(HEAT_LEVEL, HeatLevel.KINDLED));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(HEAT_LEVEL);
    }

    public static HeatLevel getHeatLevelOf(BlockState blockState) {
        return AllBlocks.BLAZE_BURNER.has(blockState) ? blockState.m_61143_(HEAT_LEVEL) : HeatLevel.NONE;
    }

    public enum HeatLevel {
        NONE, SMOULDERING, FADING, KINDLED, SEETHING
    }
}
