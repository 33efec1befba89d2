/*
 * Drives a test host through saving stores, binding maids with tools and pressing keys M and N,
 * then renders one level frame and compares its outlined boxes, in drawing order, with expected
 * block-and-colour strings. frame turns each drawn box back into a block position and a hex colour
 * with at, so expected values and rendered results share one string format. Each test starts its
 * own TestHost, and the saves and bindings it makes feed the frames that follow, so the order of
 * calls within a test matters.
 */
package com.bellalix.maidassemblyline.station;

import static com.bellalix.maidassemblyline.station.StationStoreTest.A;
import static com.bellalix.maidassemblyline.station.StationStoreTest.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Station outlines drawn in the level: held tools and stores, previews, flashes and key M. */
class StationOutlineTest {
    /**
     * Colours are written as the six lowercase hex digits that frame builds from a box's red,
     * green and blue. The tests expect AMBER for workstations, SKY for supply and store chests,
     * and LAVENDER for the standby point.
     */
    static final String AMBER = "dea048";
    static final String SKY = "78d6e0";
    static final String LAVENDER = "beaee2";

    /** One frame of the level: each outline as its block and colour, in drawing order. */
    static List<String> frame(TestHost scene) {
        Minecraft client = scene.host.client;
        // Rendering first fills LevelRenderer.drawnBoxes, which is then read as this frame's
        // outlines.
        client.renderLevel(0);
        Vec3 camera = client.camera.m_90583_();
        // Each box's minimum corner gets the camera position added back and is rounded to a block
        // position. Each colour channel is scaled from 0..1 to 0..255 and printed as two hex
        // digits; for example, red 1.0, green 0.5 and blue 0.0 give ff8000, because 0.5 × 255 =
        // 127.5 rounds to 128, which is 0x80.
        return LevelRenderer.drawnBoxes.stream().map(b -> at(new BlockPos((int) Math.round(b.box().minX + camera.f_82479_),
                (int) Math.round(b.box().minY + camera.f_82480_), (int) Math.round(b.box().minZ + camera.f_82481_)),
                String.format("%02x%02x%02x", Math.round(b.red() * 255), Math.round(b.green() * 255), Math.round(b.blue() * 255))))
                .toList();
    }

    static String at(BlockPos pos, String color) {
        // Builds the position's three coordinates, space-separated and followed by the colour, in
        // the same form frame produces.
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + " " + color;
    }

    static String overlay(TestHost scene) {
        // Reads the translation key of the gui's overlay message; the cast holds only when that
        // message was built from a translatable component.
        return ((TranslatableContents) scene.host.client.gui.overlayMessageString.getContents()).getKey();
    }

    @Test
    void keyMTogglesOutlinesOfTheHeldStoresEntriesWithinRange() {
        TestHost scene = TestHost.start();
        BlockPos chest = new BlockPos(3, 0, 4);
        BlockPos far = new BlockPos(140, 0, 1);
        save(scene, Maidassemblyline.SUPPLY_STORE.get(), chest);
        save(scene, Maidassemblyline.STATION_STORE.get(), A);
        // This third save lies far beyond range, so neither its flash nor an outline of it shows
        // in any frame below.
        save(scene, Maidassemblyline.STATION_STORE.get(), far);
        // Just saved, the stations in range flash.
        List<String> flashes = List.of(at(chest, SKY), at(A, AMBER));
        assertEquals(flashes, frame(scene));

        scene.key(GLFW.GLFW_KEY_M);
        assertEquals("message.maidassemblyline.outline.on", overlay(scene));
        // With outlines on, the held station store's in-range entry A is drawn first, followed by
        // the two flashes still running.
        assertEquals(List.of(at(A, AMBER), at(chest, SKY), at(A, AMBER)), frame(scene));
        scene.key(GLFW.GLFW_KEY_M);
        assertEquals("message.maidassemblyline.outline.off", overlay(scene));
        // Pressing M again removes only the entry outline, and the flashes remain.
        assertEquals(flashes, frame(scene));
    }

    @Test
    void theHeldToolsMaidShowsHerStationAndSuppliesAndWithOutlinesOnHerHaulPoints() {
        TestHost scene = TestHost.start();
        BlockPos supply = new BlockPos(4, 0, 1);
        BlockPos store = new BlockPos(1, 0, 4);
        BlockPos standby = new BlockPos(1, 0, 5);
        for (BlockPos pos : List.of(supply, store, standby)) {
            scene.place(pos, Blocks.STONE.m_49966_());
        }
        scene.pairedMaid(A);
        scene.sneak(true);
        // With her paired tool held, a sneak use on the stone binds it as her supply.
        scene.useOn(supply);
        // Her station and supply, then their flashes from the binding.
        assertEquals(List.of(at(A, AMBER), at(supply, SKY), at(A, AMBER), at(supply, SKY)), frame(scene));

        EntityMaid hauler = scene.spawnMaid(new BlockPos(0, 0, 3));
        scene.sneak(false);
        scene.hold(new ItemStack(Maidassemblyline.HAUL_TOOL.get()));
        // The haul tool is paired with the second maid first. The plain use and the sneak use that
        // follow give her the two points drawn SKY and LAVENDER below.
        scene.useOn(hauler);
        scene.useOn(store);
        scene.sneak(true);
        scene.useOn(standby);
        List<String> flashes = List.of(at(A, AMBER), at(supply, SKY), at(store, SKY), at(standby, LAVENDER));
        assertEquals(flashes, frame(scene));
        scene.key(GLFW.GLFW_KEY_M);
        // With M on, the held haul tool's two points are drawn again, ahead of the four boxes that
        // show without it.
        assertEquals(List.of(at(store, SKY), at(standby, LAVENDER), flashes.get(0), flashes.get(1), flashes.get(2), flashes.get(3)),
                frame(scene));
    }

    @Test
    void aPreviewedEntryIsOutlinedUntilThePreviewsAreHidden() {
        TestHost scene = TestHost.start();
        save(scene, Maidassemblyline.STATION_STORE.get(), A);
        scene.key(GLFW.GLFW_KEY_N);
        // Previewing the first entry adds a second outline of A on top of its save flash.
        scene.click("gui.maidassemblyline.store.preview", 0);
        assertEquals(List.of(at(A, AMBER), at(A, AMBER)), frame(scene));
        scene.click("gui.maidassemblyline.store.hide_previews", 0);
        // Hiding the previews leaves only the flash.
        assertEquals(List.of(at(A, AMBER)), frame(scene));
    }
}
