// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.behavior.EntityTracker: tracks a moving entity.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class EntityTracker implements PositionTracker {
    private final Entity entity;
    private final boolean trackEyeHeight;

    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
        this.trackEyeHeight = trackEyeHeight;
    }

    @Override
    public Vec3 currentPosition() {
        return trackEyeHeight ? new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_()) : entity.m_20182_();
    }

    @Override
    public BlockPos currentBlockPosition() {
        return entity.m_20183_();
    }

    @Override
    public boolean isVisibleBy(LivingEntity viewer) {
        return entity.m_6084_();
    }

}
