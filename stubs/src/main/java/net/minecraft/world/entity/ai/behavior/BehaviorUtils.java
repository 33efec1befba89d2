// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.behavior.BehaviorUtils: brain memory helpers.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;

public final class BehaviorUtils {
    private BehaviorUtils() {
    }

    public static void m_22617_(LivingEntity entity, BlockPos pos, float speed, int closeEnough) {
        setWalkAndLookTargetMemories(entity, new BlockPosTracker(pos), speed, closeEnough);
    }

    public static void setWalkAndLookTargetMemories(LivingEntity entity, PositionTracker target, float speed, int closeEnough) {
        Brain<?> brain = entity.m_6274_();
        brain.m_21879_(MemoryModuleType.f_26371_, target);
        brain.m_21879_(MemoryModuleType.f_26370_, new WalkTarget(target, speed, closeEnough));
    }
}
