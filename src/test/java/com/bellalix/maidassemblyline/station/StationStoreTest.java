/*
 * Exercises the station store items end to end through a TestHost. A sneak use of a store item on
 * a block saves that block into the server's StationLibrary under a numbered name for the item's
 * kind, and the client's StationMirror and StationFlashes must then match. The static helpers
 * save, names, lastChat, title and rename are shared with other tests; save places stone first so
 * the spot holds a block. The other tests cover refused saves, the store screen opened by use or
 * by key N, renaming, deleting and forgetting stale entries from that screen, and a joining player
 * receiving the whole library.
 */
package com.bellalix.maidassemblyline.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.client.StationStoreScreen;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The station store items, their store screen, and the library reaching the client. */
class StationStoreTest {
    /**
     * Two positions two blocks apart; A is also imported by the outline tests.
     */
    static final BlockPos A = new BlockPos(3, 0, 1);
    static final BlockPos B = new BlockPos(5, 0, 1);
    /**
     * Prefix of the chat translation keys that the tests compare against lastChatKey.
     */
    static final String MSG = "message.maidassemblyline.assembly.";

    /** The player sneak-uses the item on a stone block at pos. */
    static void save(TestHost scene, Item store, BlockPos pos) {
        // Stone goes down first because an empty spot is refused as not_a_station, as the refusal
        // test shows.
        scene.place(pos, Blocks.STONE.m_49966_());
        scene.record(store, pos);
    }

    static List<String> names(TestHost scene, StationKind kind) {
        // Lists the names of one kind's entries in the server-side library, in list order.
        return StationLibrary.get(scene.host.server).entries(kind).stream().map(StationEntry::name).toList();
    }

    static String lastChat(TestHost scene) {
        // Returns the newest chat line, which is the last one in the list.
        return scene.chat().get(scene.chat().size() - 1);
    }

    static String title(TestHost scene) {
        // Casts whatever screen the client shows, so it is called only once a store screen is
        // open.
        StationStoreScreen screen = (StationStoreScreen) scene.host.client.f_91080_;
        return ((TranslatableContents) screen.m_96636_().getContents()).getKey();
    }

    @Test
    void sneakUseSavesTheBlockUnderANumberedNameInTheItemsKindAndTheClientGetsIt() {
        TestHost scene = TestHost.start();
        save(scene, Maidassemblyline.STATION_STORE.get(), A);
        save(scene, Maidassemblyline.STATION_STORE.get(), B);
        // The supply store and the store binder both save into SITE, so A and B there become Chest
        // 1 and Chest 2 even though they are already stations.
        save(scene, Maidassemblyline.SUPPLY_STORE.get(), A);
        save(scene, Maidassemblyline.STORE_BINDER.get(), B);
        save(scene, Maidassemblyline.STANDBY_BINDER.get(), A);

        // Numbering is kept per kind, and each kind starts again at 1.
        assertEquals(List.of("Station 1", "Station 2"), names(scene, StationKind.WORKSTATION));
        assertEquals(List.of("Chest 1", "Chest 2"), names(scene, StationKind.SITE));
        assertEquals(List.of("Standby 1"), names(scene, StationKind.STANDBY));
        assertEquals("Saved as \"Standby 1\".", lastChat(scene));
        StationLibrary library = StationLibrary.get(scene.host.server);
        for (StationKind kind : StationKind.values()) {
            // The client mirror equals the server library for every kind, so each save was sent.
            assertEquals(library.entries(kind), StationMirror.entries(kind));
        }
        // Each of the five saves adds one flash, in save order, carrying its kind and position.
        assertEquals(List.of(StationKind.WORKSTATION + " " + A, StationKind.WORKSTATION + " " + B, StationKind.SITE + " " + A,
                        StationKind.SITE + " " + B, StationKind.STANDBY + " " + A),
                StationFlashes.current().stream().map(f -> f.kind() + " " + f.pos()).toList());
    }

    @Test
    void aDuplicateAFullListOrAnEmptySpotIsRefusedAndNothingIsSent() {
        TestHost scene = TestHost.start();
        save(scene, Maidassemblyline.STATION_STORE.get(), A);
        // Counts deliveries after the first, accepted save, so the attempts below are measured
        // against it.
        int sent = NetworkRegistry.getDeliveries().size();

        // Saving the same spot again in the same kind is refused.
        save(scene, Maidassemblyline.STATION_STORE.get(), A);
        assertEquals(MSG + "station_dupe", scene.lastChatKey());
        // Once B holds the state of Blocks.f_50016_, a sneak use there is refused as
        // not_a_station.
        scene.place(B, Blocks.f_50016_.m_49966_());
        scene.sneak(true);
        scene.useOn(B);
        assertEquals(MSG + "not_a_station", scene.lastChatKey());

        StationLibrary library = StationLibrary.get(scene.host.server);
        // The fillers run from 1 to MAX_ENTRIES - 1, and together with the entry at A they fill
        // the list; for example, with MAX_ENTRIES = 10, nine fillers plus A make ten.
        for (int i = 1; i < StationLibrary.MAX_ENTRIES; i++) {
            library.add(StationKind.WORKSTATION, Level.OVERWORLD, new BlockPos(i, 9, 9), "Filler " + i);
        }
        save(scene, Maidassemblyline.STATION_STORE.get(), B);
        assertEquals(MSG + "station_full", scene.lastChatKey());
        // The refused save leaves the count at exactly MAX_ENTRIES.
        assertEquals(StationLibrary.MAX_ENTRIES, library.entries(StationKind.WORKSTATION).size());
        // The count is unchanged, so neither the refused uses nor the direct library adds
        // delivered anything.
        assertEquals(sent, NetworkRegistry.getDeliveries().size());
    }

    @Test
    void useInTheAirOnABlockOrKeyNOpensTheStoreScreenOfTheItemsKind() {
        TestHost scene = TestHost.start();
        scene.hold(new ItemStack(Maidassemblyline.SUPPLY_STORE.get()));
        // Use in the air opens the screen titled for SITE, the supply store's kind.
        scene.useInAir();
        assertEquals("gui.maidassemblyline.store.title.site", title(scene));

        // The screen is closed between steps so that each title check sees a newly opened screen.
        scene.host.client.m_91152_(null);
        scene.place(A, Blocks.STONE.m_49966_());
        scene.hold(new ItemStack(Maidassemblyline.STANDBY_BINDER.get()));
        scene.useOn(A);
        // A plain use on a block with the binder opens its kind's screen and saves nothing.
        assertEquals("gui.maidassemblyline.store.title.standby", title(scene));
        assertEquals(List.of(), names(scene, StationKind.STANDBY));

        scene.host.client.m_91152_(null);
        scene.hold(ItemStack.f_41583_);
        // Key N opens no screen while ItemStack.f_41583_ is held; with the station store in hand
        // it opens that kind's screen.
        scene.key(GLFW.GLFW_KEY_N);
        assertNull(scene.host.client.f_91080_);
        scene.hold(new ItemStack(Maidassemblyline.STATION_STORE.get()));
        scene.key(GLFW.GLFW_KEY_N);
        assertEquals("gui.maidassemblyline.store.title.station", title(scene));
    }

    @Test
    void renamingAnEntryOnTheStoreScreenRenamesItForEveryPlayerAndABlankNameKeepsIt() {
        TestHost scene = TestHost.start();
        save(scene, Maidassemblyline.STATION_STORE.get(), A);
        scene.key(GLFW.GLFW_KEY_N);
        rename(scene, "Station 1", "Press line");
        assertEquals(List.of("Press line"), names(scene, StationKind.WORKSTATION));
        // The rename reaches both the server library and the client mirror.
        assertEquals("Press line", StationMirror.entries(StationKind.WORKSTATION).get(0).name());

        // A name of a single space is rejected, and the old name stays.
        rename(scene, "Press line", " ");
        assertEquals(List.of("Press line"), names(scene, StationKind.WORKSTATION));
    }

    /** Clicks the shown name, clears the box, types the new name and presses Enter. */
    static void rename(TestHost scene, String shown, String typed) {
        scene.clickText(shown, false);
        scene.type(typed);
    }

    @Test
    void forgettingAnEntryReleasesTheMaidsBoundToItAndTheLowestFreeNumberIsReused() {
        TestHost scene = TestHost.start();
        // pairedMaid binds her to A, which becomes Station 1, so B saved next becomes Station 2.
        EntityMaid maid = scene.pairedMaid(A);
        save(scene, Maidassemblyline.STATION_STORE.get(), B);
        assertEquals(List.of("Station 1", "Station 2"), names(scene, StationKind.WORKSTATION));

        scene.key(GLFW.GLFW_KEY_N);
        // Delete on row 0 forgets Station 1. Because the maid was bound there, the message is the
        // unbound variant and her station becomes null.
        scene.click("gui.maidassemblyline.store.delete", 0);
        assertEquals(MSG + "station_deleted_unbound", scene.lastChatKey());
        assertNull(MaidStation.get(maid));
        assertEquals(List.of("Station 2"), StationMirror.entries(StationKind.WORKSTATION).stream().map(StationEntry::name).toList());
        // The remaining entry now sits in row 0, so the same click deletes Station 2 with the
        // plain message.
        scene.click("gui.maidassemblyline.store.delete", 0);
        assertEquals(MSG + "station_deleted", scene.lastChatKey());
        assertEquals(List.of(), StationMirror.entries(StationKind.WORKSTATION));

        scene.host.client.m_91152_(null);
        // With the list empty, the next save takes number 1 again.
        save(scene, Maidassemblyline.STATION_STORE.get(), B);
        assertEquals(List.of("Station 1"), names(scene, StationKind.WORKSTATION));
    }

    @Test
    void forgetStaleDropsTheEntriesWhoseBlockIsGone() {
        TestHost scene = TestHost.start();
        save(scene, Maidassemblyline.SUPPLY_STORE.get(), A);
        save(scene, Maidassemblyline.SUPPLY_STORE.get(), B);
        // A's block is replaced, so forget_stale drops Chest 1 and keeps Chest 2.
        scene.place(A, Blocks.f_50016_.m_49966_());
        scene.key(GLFW.GLFW_KEY_N);
        scene.click("gui.maidassemblyline.store.forget_stale", 0);
        assertEquals("Deleted 1 entries whose block was gone.", lastChat(scene));
        assertEquals(List.of("Chest 2"), StationMirror.entries(StationKind.SITE).stream().map(StationEntry::name).toList());
    }

    @Test
    void aJoiningPlayerGetsTheLibrary() {
        TestHost scene = TestHost.start();
        // The player is logged out and removed from the server's player list first, so the entry
        // added next can reach the client only through the join.
        scene.host.client.logout();
        scene.host.server.m_6846_().remove(scene.player);
        StationLibrary.get(scene.host.server).add(StationKind.STANDBY, Level.OVERWORLD, A, "Gate");
        scene.host.client.join(scene.host.server, "Dev");
        // The entry arrives with number 1, its name, its dimension and its position.
        assertEquals(List.of(new StationEntry(1, "Gate", Level.OVERWORLD, A)), StationMirror.entries(StationKind.STANDBY));
    }
}
