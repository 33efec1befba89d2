// Stand-in for TLM 1.20.1 entity.task.TaskManager: the registry of maid tasks (map by uid + ordered index).
package com.github.tartaricacid.touhoulittlemaid.entity.task;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public final class TaskManager {
    private static final Map<ResourceLocation, IMaidTask> TASK_MAP = new LinkedHashMap<>();
    private static final List<IMaidTask> TASK_INDEX = new ArrayList<>();
    private static IMaidTask idleTask = registerIdle();

    TaskManager() {
    }

    private static IMaidTask registerIdle() {
        TaskIdle idle = new TaskIdle();
        TASK_MAP.put(idle.getUid(), idle);
        TASK_INDEX.add(idle);
        return idle;
    }

    public void add(IMaidTask task) {
        IMaidTask old = TASK_MAP.put(task.getUid(), task);
        if (old != null) {
            TASK_INDEX.remove(old);
        }
        TASK_INDEX.add(task);
    }

    public static Optional<IMaidTask> findTask(ResourceLocation uid) {
        return Optional.ofNullable(TASK_MAP.get(uid));
    }

    public static IMaidTask getIdleTask() {
        return idleTask;
    }

    public static Map<ResourceLocation, IMaidTask> getTaskMap() {
        return TASK_MAP;
    }

    public static List<IMaidTask> getTaskIndex() {
        return TASK_INDEX;
    }

    /** Host: the manager handed to ILittleMaid.addMaidTask. */
    public static TaskManager forExtensions() {
        return new TaskManager();
    }
}
