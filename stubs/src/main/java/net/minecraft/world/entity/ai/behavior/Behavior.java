// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.behavior.Behavior: memory entry conditions, start/tick/stop, duration.
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class Behavior<E extends LivingEntity> implements BehaviorControl<E> {
    protected final Map<MemoryModuleType<?>, MemoryStatus> entryCondition;
    private Status status = Status.STOPPED;
    private long endTimestamp;
    private final int minDuration;
    private final int maxDuration;

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition) {
        this(entryCondition, 60);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int duration) {
        this(entryCondition, duration, duration);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int minDuration, int maxDuration) {
        this.entryCondition = entryCondition;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public final boolean tryStart(ServerLevel level, E entity, long gameTime) {
        if (hasRequiredMemories(entity) && m_6114_(level, entity)) {
            status = Status.RUNNING;
            long span = (long) maxDuration + 1L - minDuration;
            // When minDuration equals maxDuration no random number is drawn, while vanilla still
            // calls nextInt(1), which advances the level's random.
            int extra = span > 1 ? level.f_46441_.m_188503_((int) Math.min(span, Integer.MAX_VALUE)) : 0;
            endTimestamp = gameTime + minDuration + extra;
            m_6735_(level, entity, gameTime);
            return true;
        }
        return false;
    }

    @Override
    public final void tickOrStop(ServerLevel level, E entity, long gameTime) {
        if (!timedOut(gameTime) && m_6737_(level, entity, gameTime)) {
            m_6725_(level, entity, gameTime);
        } else {
            doStop(level, entity, gameTime);
        }
    }

    @Override
    public final void doStop(ServerLevel level, E entity, long gameTime) {
        status = Status.STOPPED;
        stop(level, entity, gameTime);
    }

    protected void m_6735_(ServerLevel level, E entity, long gameTime) {
    }

    protected void m_6725_(ServerLevel level, E entity, long gameTime) {
    }

    protected void stop(ServerLevel level, E entity, long gameTime) {
    }

    protected boolean m_6737_(ServerLevel level, E entity, long gameTime) {
        return false;
    }

    protected boolean timedOut(long gameTime) {
        return gameTime > endTimestamp;
    }

    protected boolean m_6114_(ServerLevel level, E entity) {
        return true;
    }

    protected boolean hasRequiredMemories(E entity) {
        for (Map.Entry<MemoryModuleType<?>, MemoryStatus> entry : entryCondition.entrySet()) {
            if (!entity.m_6274_().checkMemory(entry.getKey(), entry.getValue())) return false;
        }
        return true;
    }

    public enum Status {
        STOPPED, RUNNING
    }
}
