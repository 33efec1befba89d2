// Stand-in for Create 6 BeltBlock: a belt segment block (slope state), linked into a straight belt on first use.
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class BeltBlock extends Block implements EntityBlock {
    /**
     * Create's belt block also has facing, part and casing properties; this stub keeps only the
     * slope.
     */
    public static final Property<BeltSlope> SLOPE = EnumProperty.create("slope", BeltSlope.class);

    public BeltBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(m_49966_().setValue(SLOPE, BeltSlope.HORIZONTAL));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(SLOPE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BeltBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return SmartBlockEntity.ticker();
    }

    /**
     * Links the straight run of belt segments through pos: the west-most (or north-most) segment becomes the
     * controller at index 0, and items move toward higher indices at positive speed.
     */
    public static void initBelt(Level level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof BeltBlockEntity)) {
            return;
        }
        // Create reads a run's direction from each segment's facing state, but this stub guesses
        // it from neighbours and prefers east-west, so a lone segment, or one with belts on both
        // axes, is linked eastward.
        Direction forward = Direction.EAST;
        if (!isBelt(level, pos.m_121945_(Direction.EAST)) && !isBelt(level, pos.m_121945_(Direction.WEST))
                && (isBelt(level, pos.m_121945_(Direction.SOUTH)) || isBelt(level, pos.m_121945_(Direction.NORTH)))) {
            forward = Direction.SOUTH;
        }
        Direction back = forward == Direction.EAST ? Direction.WEST : Direction.NORTH;
        BlockPos start = pos;
        while (isBelt(level, start.m_121945_(back))) {
            start = start.m_121945_(back);
        }
        List<BeltBlockEntity> segments = new ArrayList<>();
        for (BlockPos at = start; isBelt(level, at); at = at.m_121945_(forward)) {
            segments.add((BeltBlockEntity) level.m_7702_(at));
        }
        for (int i = 0; i < segments.size(); i++) {
            BeltBlockEntity segment = segments.get(i);
            segment.setController(start);
            segment.index = i;
            segment.beltLength = segments.size();
            segment.beltFacing = forward;
        }
    }

    private static boolean isBelt(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof BeltBlockEntity;
    }
}
