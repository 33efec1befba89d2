package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.handmade.press.PressHammerTool;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.util.LumberTrees;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The tags and the lang file the code reads, as the host loads them from the classpath. */
class ResourcesTest {

    @Test
    void tagsAndTranslationsReachTheCode() {
        TestHost scene = TestHost.start();
        assertTrue(LumberTrees.isLoggable(Blocks.OAK_LOG.m_49966_()));
        assertFalse(LumberTrees.isLoggable(Blocks.STONE.m_49966_()));
        assertTrue(PressHammerTool.isHammer(TestHost.item("create_hand_made:press_hammer")));
        assertEquals("Station 1", StationLibrary.defaultNameFor(StationKind.WORKSTATION, scene.level,
                BlockPos.f_121853_, List.of()));
        String key = "chat_bubble.maidassemblyline.inner.assembly.no_station";
        assertFalse(Component.m_237115_(key).getString().equals(key));
    }
}
