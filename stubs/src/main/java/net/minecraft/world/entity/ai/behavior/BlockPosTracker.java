// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.behavior.BlockPosTracker: tracks a fixed block.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosTracker implements PositionTracker {
    private final BlockPos pos;
    /**
     * Never read here; Minecraft's tracker returns it from currentPosition.
     */
    private final Vec3 centerPosition;

    public BlockPosTracker(BlockPos pos) {
        this.pos = pos.m_7949_();
        this.centerPosition = Vec3.m_82512_(pos);
    }

    @Override
    public BlockPos currentBlockPosition() {
        return pos;
    }

    @Override
    public String toString() {
        return "BlockPosTracker{pos=" + pos + "}";
    }
}
