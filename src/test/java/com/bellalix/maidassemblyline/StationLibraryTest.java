/*
 * Records a block with the station store item, saves the server, and builds a second server on the
 * same world folder to read the library back. The entry is expected as the first workstation, id 1
 * named "Station 1", in the overworld at the recorded position.
 */
package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The station library is saved with the world and read back. */
class StationLibraryTest {

    @Test
    void aSavedStationSurvivesARestart() {
        TestHost scene = TestHost.start();
        BlockPos depot = new BlockPos(3, 0, 1);
        scene.place(depot, Blocks.STONE.m_49966_());
        scene.record(Maidassemblyline.STATION_STORE.get(), depot);
        // The save must happen before the second server is built, or it reads a world without the
        // library.
        scene.host.server.saveAll();

        // A second server built on the same world folder plays the part of the restart.
        MinecraftServer restarted = new MinecraftServer(scene.runDir.resolve("world"));
        List<StationEntry> entries = StationLibrary.get(restarted).entries(StationKind.WORKSTATION);
        assertEquals(List.of(new StationEntry(1, "Station 1", Level.OVERWORLD, depot)), entries);
    }
}
