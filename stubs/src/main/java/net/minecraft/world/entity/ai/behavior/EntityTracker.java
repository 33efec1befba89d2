// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.behavior.EntityTracker: tracks a moving entity.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class EntityTracker implements PositionTracker {
    private final Entity entity;
    /**
     * Never read here; Minecraft uses it in currentPosition.
     */
    private final boolean trackEyeHeight;

    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
        this.trackEyeHeight = trackEyeHeight;
    }

    @Override
    public BlockPos currentBlockPosition() {
        return entity.m_20183_();
    }
}
