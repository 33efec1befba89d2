// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.behavior.PositionTracker: a point to walk to or look at.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;

public interface PositionTracker {

    BlockPos currentBlockPosition();
}
