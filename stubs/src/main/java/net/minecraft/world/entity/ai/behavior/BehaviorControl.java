// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.behavior.BehaviorControl: what a brain runs.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Lacks the debugString method that Minecraft's BehaviorControl also declares.
 */
public interface BehaviorControl<E extends LivingEntity> {
    Behavior.Status getStatus();

    boolean tryStart(ServerLevel level, E entity, long gameTime);

    void tickOrStop(ServerLevel level, E entity, long gameTime);

    void doStop(ServerLevel level, E entity, long gameTime);
}
