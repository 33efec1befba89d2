package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;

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
        assertTrue(tasks.contains("maidassemblyline:hand_saw"));
        assertFalse(tasks.contains("create_hand_made:hand_made"));
        assertTrue(MenuScreens.hasScreen(Maidassemblyline.ASSEMBLY_TOOL_MENU.get()));
        assertEquals(List.of("key.maidassemblyline.work_schedule", "key.maidassemblyline.station_store",
                        "key.maidassemblyline.show_outlines"),
                ModLoader.getKeyMappings().stream().map(k -> k.getName()).collect(Collectors.toList()));
        assertEquals(new ResourceLocation("maidassemblyline", "assembly_tool"),
                Maidassemblyline.ASSEMBLY_TOOL.getId());
        // 500 in the run folder's file, brought back to the top of its 0..128 range
        assertEquals(128.0, Config.OUTLINE_RANGE.get());
        assertEquals(20, Config.WORK_INTERVAL_TICKS.get());
    }
}
