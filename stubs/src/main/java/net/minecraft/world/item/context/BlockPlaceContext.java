// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.context.BlockPlaceContext: where a block item would go.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.getHand(), context.m_43722_(), context.getHitResult());
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.getBlockPos().m_121945_(hit.getDirection());
        this.replaceClicked = level.m_8055_(hit.getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? super.m_8083_() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || m_43725_().m_8055_(m_8083_()).canBeReplaced(this);
    }

    /** The directions the placer faces, nearest first (a player without look data: down first). */
    public Direction[] getNearestLookingDirections() {
        // Fixed order even when a player is present; vanilla orders the directions by the player's
        // view.
        return new Direction[]{Direction.DOWN, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP};
    }
}
