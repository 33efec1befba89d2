// Stand-in for Create 6 BeltHelper: finds the belt segment or controller block entity at a position.
package com.simibubi.create.content.kinetics.belt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import org.jetbrains.annotations.Nullable;

public class BeltHelper {

    @Nullable
    public static BeltBlockEntity getSegmentBE(LevelAccessor world, BlockPos pos) {
        if (!(world.m_7702_(pos) instanceof BeltBlockEntity segment)) {
            return null;
        }
        // Unlike Create, looking up a segment here also links its belt when no controller is set.
        if (segment.getController() == null && world instanceof Level level) {
            BeltBlock.initBelt(level, pos);
        }
        return segment;
    }

    @Nullable
    public static BeltBlockEntity getControllerBE(LevelAccessor world, BlockPos pos) {
        BeltBlockEntity segment = getSegmentBE(world, pos);
        if (segment == null) {
            return null;
        }
        BlockPos controller = segment.getController();
        if (controller == null) {
            return null;
        }
        return world.m_7702_(controller) instanceof BeltBlockEntity be ? be : null;
    }
}
