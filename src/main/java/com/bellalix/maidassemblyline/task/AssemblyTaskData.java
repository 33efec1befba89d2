package com.bellalix.maidassemblyline.task;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * Task data keys of the assembly duty, set by {@link AssemblyMaidExtension#registerTaskData}.
 */
public final class AssemblyTaskData {
    /** The bound station and its supply spots. */
    public static TaskDataKey<AssemblyStationData> STATION;

    /** The selected recipe and step. */
    public static TaskDataKey<AssemblyRecipeData> RECIPE;

    /** The pinned tool; {@link AssemblyToolData#EMPTY} means none is pinned. */
    public static TaskDataKey<AssemblyToolData> TOOL;

    /** Whether the maid's speech is silenced. */
    public static TaskDataKey<AssemblySpeechData> SPEECH;

    /**
     * This class only holds keys and is never instantiated.
     */
    private AssemblyTaskData() {}
}
