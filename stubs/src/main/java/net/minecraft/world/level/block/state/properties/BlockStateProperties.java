// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.BlockStateProperties: shared properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Two shared properties: a boolean and horizontal facing.
 */
public class BlockStateProperties {
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", d -> d != Direction.UP && d != Direction.DOWN);
}
