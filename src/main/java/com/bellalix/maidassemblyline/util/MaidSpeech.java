package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.task.AssemblySpeechData;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

/** A maid's talkativeness ({@link AssemblySpeechData}). Absent data counts as talkative, the default. */
public final class MaidSpeech {
    /**
     * Static helpers only; this class is never instantiated.
     */
    private MaidSpeech() {
    }

    /** Whether this maid is silent. No data means talkative, the default. */
    public static boolean isSilent(EntityMaid maid) {
        TaskDataKey<AssemblySpeechData> key = AssemblyTaskData.SPEECH;
        // A null key, no data, or data that is not silent all count as talkative.
        AssemblySpeechData data = key == null ? null : maid.getData(key);
        return data != null && data.silent();
    }

    /** Sets her talkativeness outright. */
    static void setSilent(EntityMaid maid, boolean silent) {
        TaskDataKey<AssemblySpeechData> key = AssemblyTaskData.SPEECH;
        if (key != null) {
            maid.setAndSyncData(key, new AssemblySpeechData(silent));
        }
    }

    /** Flips her talkativeness. */
    public static void toggle(EntityMaid maid) {
        // Reads, then writes. With a null key nothing is written, so the toggle has no effect.
        setSilent(maid, !isSilent(maid));
    }
}
