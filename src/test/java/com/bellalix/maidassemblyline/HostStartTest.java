package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The start: the host loads the mod as Forge and TLM do, and reads its config from the run folder. */
class HostStartTest {

    @Test
    void loadsTheModsRegistrationsAndItsClampedConfig() {
        TestHost.start();
        List<String> tasks = TaskManager.getTaskIndex().stream()
                .map(task -> task.getUid().toString()).collect(Collectors.toList());
        assertEquals(14, tasks.stream().filter(uid -> uid.startsWith("maidassemblyline:")).count());
        // create_hand_made is loaded here, so its own task made way for the mod's seven.
        assertFalse(tasks.contains("create_hand_made:hand_made"));
        // 500 in the run folder's file, brought back to the top of its 0..128 range
        assertEquals(128.0, Config.OUTLINE_RANGE.get());
    }
}
