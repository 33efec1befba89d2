// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.StandingAndWallBlockItem: places the standing or the wall form (torches).
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class StandingAndWallBlockItem extends BlockItem {
    protected final Block wallBlock;
    private final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Item.Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
        Item.BY_BLOCK.put(wallBlock, this);
    }

    @Nullable
    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState wallState = wallBlock.getStateForPlacement(context);
        for (Direction direction : context.getNearestLookingDirections()) {
            if (direction == attachmentDirection.getOpposite()) continue;
            BlockState state = direction == attachmentDirection ? m_40614_().getStateForPlacement(context) : wallState;
            // Returns the first surviving state without vanilla's check that entities don't
            // obstruct the spot.
            if (state != null && state.m_60710_(context.m_43725_(), context.m_8083_())) return state;
        }
        return null;
    }
}
