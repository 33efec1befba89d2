// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.Brain: memories with expiry and prioritized behaviours per activity.
package net.minecraft.world.entity.ai;

import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.entity.schedule.Schedule;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Memory> memories = new HashMap<>();
    /** priority -> activity -> behaviours, lowest priority first */
    private final Map<Integer, Map<Activity, Set<BehaviorControl<? super E>>>> availableBehaviorsByPriority = new TreeMap<>();
    private final Map<Activity, Set<Pair<MemoryModuleType<?>, MemoryStatus>>> activityRequirements = new HashMap<>();
    private final Map<Activity, Set<MemoryModuleType<?>>> activityMemoriesToEraseWhenStopped = new HashMap<>();
    private Set<Activity> coreActivities = new HashSet<>();
    private final Set<Activity> activeActivities = new HashSet<>();
    private Activity defaultActivity = Activity.IDLE;
    private Schedule schedule = Schedule.EMPTY;
    private long lastScheduleUpdate = -9999L;

    private record Memory(Object value, long ttl) {
    }

    // ---- memories ----

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        // Returns empty for a type the brain was not created with, unlike Minecraft, which throws
        // IllegalStateException for an unregistered memory.
        Memory memory = memories.get(type);
        return memory == null ? Optional.empty() : Optional.of((U) memory.value());
    }

    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        setMemoryWithExpiry(type, value, Long.MAX_VALUE);
    }

    /**
     * Stores under any type, while Minecraft ignores a set for a memory type the brain was not
     * created with.
     */
    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ttl) {
        if (value == null) {
            memories.remove(type);
        } else {
            memories.put(type, new Memory(value, ttl));
        }
    }

    public void m_21936_(MemoryModuleType<?> type) {
        memories.remove(type);
    }

    public boolean m_21874_(MemoryModuleType<?> type) {
        return memories.containsKey(type);
    }

    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        // REGISTERED is always true here and VALUE_ABSENT holds for any unstored type, while
        // Minecraft answers false to every status for an unregistered type.
        return switch (status) {
            case VALUE_PRESENT -> m_21874_(type);
            case VALUE_ABSENT -> !m_21874_(type);
            case REGISTERED -> true;
        };
    }

    private void forgetOutdatedMemories() {
        memories.replaceAll((type, memory) -> memory.ttl() == Long.MAX_VALUE ? memory : new Memory(memory.value(), memory.ttl() - 1));
        memories.values().removeIf(memory -> memory.ttl() <= 0);
    }

    // ---- activities ----

    public void addActivity(Activity activity, ImmutableList<? extends Pair<Integer, ? extends BehaviorControl<? super E>>> behaviors) {
        addActivityAndRemoveMemoriesWhenStopped(activity, behaviors, Set.of(), Set.of());
    }

    public void addActivityAndRemoveMemoriesWhenStopped(Activity activity,
            ImmutableList<? extends Pair<Integer, ? extends BehaviorControl<? super E>>> behaviors,
            Set<Pair<MemoryModuleType<?>, MemoryStatus>> conditions, Set<MemoryModuleType<?>> memoriesToErase) {
        activityRequirements.put(activity, new LinkedHashSet<>(conditions));
        if (!memoriesToErase.isEmpty()) activityMemoriesToEraseWhenStopped.put(activity, new HashSet<>(memoriesToErase));
        for (Pair<Integer, ? extends BehaviorControl<? super E>> pair : behaviors) {
            availableBehaviorsByPriority.computeIfAbsent(pair.getFirst(), p -> new LinkedHashMap<>())
                    .computeIfAbsent(activity, a -> new LinkedHashSet<>()).add(pair.getSecond());
        }
    }

    public void setCoreActivities(Set<Activity> activities) {
        this.coreActivities = new HashSet<>(activities);
    }

    public void setDefaultActivity(Activity activity) {
        this.defaultActivity = activity;
    }

    public boolean isActive(Activity activity) {
        return activeActivities.contains(activity);
    }

    public Optional<Activity> getActiveNonCoreActivity() {
        for (Activity activity : activeActivities) {
            if (!coreActivities.contains(activity)) return Optional.of(activity);
        }
        return Optional.empty();
    }

    public void useDefaultActivity() {
        setActiveActivity(defaultActivity);
    }

    public void setActiveActivityIfPossible(Activity activity) {
        if (activityRequirementsAreMet(activity)) {
            setActiveActivity(activity);
        } else {
            useDefaultActivity();
        }
    }

    private boolean activityRequirementsAreMet(Activity activity) {
        Set<Pair<MemoryModuleType<?>, MemoryStatus>> conditions = activityRequirements.get(activity);
        if (conditions == null) return false;
        for (Pair<MemoryModuleType<?>, MemoryStatus> condition : conditions) {
            if (!checkMemory(condition.getFirst(), condition.getSecond())) return false;
        }
        return true;
    }

    private void setActiveActivity(Activity activity) {
        if (isActive(activity)) return;
        for (Activity old : activeActivities) {
            if (old != activity) {
                Set<MemoryModuleType<?>> erase = activityMemoriesToEraseWhenStopped.get(old);
                if (erase != null) erase.forEach(this::m_21936_);
            }
        }
        activeActivities.clear();
        activeActivities.addAll(coreActivities);
        activeActivities.add(activity);
    }

    // ---- schedule ----

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Schedule m_21932_() {
        return schedule;
    }

    // ---- behaviours ----

    /** Forgets expired memories, starts the stopped behaviours of active activities, ticks the running ones. */
    public void tick(ServerLevel level, E entity) {
        // No sensors run here; Minecraft updates the brain's sensors between forgetting memories
        // and starting behaviours.
        forgetOutdatedMemories();
        long time = level.m_46467_();
        for (Map<Activity, Set<BehaviorControl<? super E>>> byActivity : availableBehaviorsByPriority.values()) {
            for (Map.Entry<Activity, Set<BehaviorControl<? super E>>> entry : byActivity.entrySet()) {
                if (!activeActivities.contains(entry.getKey())) continue;
                for (BehaviorControl<? super E> behavior : entry.getValue()) {
                    if (behavior.getStatus() == Behavior.Status.STOPPED) behavior.tryStart(level, entity, time);
                }
            }
        }
        for (BehaviorControl<? super E> behavior : getRunningBehaviors()) {
            behavior.tickOrStop(level, entity, time);
        }
    }

    public List<BehaviorControl<? super E>> getRunningBehaviors() {
        List<BehaviorControl<? super E>> running = new ArrayList<>();
        for (Map<Activity, Set<BehaviorControl<? super E>>> byActivity : availableBehaviorsByPriority.values()) {
            for (Set<BehaviorControl<? super E>> behaviors : byActivity.values()) {
                for (BehaviorControl<? super E> behavior : behaviors) {
                    if (behavior.getStatus() == Behavior.Status.RUNNING && !running.contains(behavior)) running.add(behavior);
                }
            }
        }
        return running;
    }

    public void stopAll(ServerLevel level, E entity) {
        long time = level.m_46467_();
        for (BehaviorControl<? super E> behavior : getRunningBehaviors()) {
            behavior.doStop(level, entity, time);
        }
    }
}
