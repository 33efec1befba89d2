/*
 * Tests the repack task with the scene, binding and box helpers imported from PackTaskTest, so
 * each test starts with a chest at SITE, a cobblestone DROP and a maid on RepackTask. Packages are
 * built with box and then put in the chest or spawned as PackageEntity objects, and after ticking
 * the tests read addresses back and use count for slot sizes. The page tests reach the
 * RepackConfigContainer rows by their coordinates, clicking a row's button column or its pick
 * column.
 */
package com.bellalix.maidassemblyline;

import static com.bellalix.maidassemblyline.PackTaskTest.*;
import static com.bellalix.maidassemblyline.TestHost.said;
import static com.bellalix.maidassemblyline.inventory.RepackConfigContainer.BUTTON_X;
import static com.bellalix.maidassemblyline.inventory.RepackConfigContainer.PICK_X;
import static com.bellalix.maidassemblyline.inventory.RepackConfigContainer.ROW_DROP_Y;
import static com.bellalix.maidassemblyline.inventory.RepackConfigContainer.ROW_EMPTY_Y;
import static com.bellalix.maidassemblyline.inventory.RepackConfigContainer.ROW_MIN_Y;
import static com.bellalix.maidassemblyline.inventory.RepackConfigContainer.ROW_MODE_Y;
import static com.bellalix.maidassemblyline.inventory.RepackConfigContainer.ROW_SITE_Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.task.RepackMode;
import com.bellalix.maidassemblyline.task.RepackTask;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidRepack;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.simibubi.create.content.logistics.box.PackageDestroyPacket;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;

import java.util.List;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The repack task and its config page. */
class RepackTaskTest {

    /**
     * Slot indices follow the package's contents order, which lets tests tell merged stacks apart,
     * such as coal in slot 0 and a diamond in slot 1.
     */
    static int count(ItemStack box, int slot) {
        return PackageItem.getContents(box).getStackInSlot(slot).m_41613_();
    }

    static ItemStack coal(int count) {
        return new ItemStack(Items.COAL, count);
    }

    @Test
    void sheMergesHerSitesPackagesByAddressClearsEmptiesAndDropsTheResultAtHerDropSpot() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, RepackTask.UID);
        ChestBlockEntity chest = chest(s);
        // Slots 0 and 2 share address A, slot 1 holds the lone B package and slot 3 an empty
        // unaddressed box, so A should merge, B should stay and the empty box should be cleared.
        chest.m_6836_(0, box("A", coal(10)));
        chest.m_6836_(1, box("B", new ItemStack(Items.STICK, 5)));
        chest.m_6836_(2, box("A", coal(20), new ItemStack(Items.DIAMOND, 1)));
        chest.m_6836_(3, box(""));
        bindSiteAndDrop(s, maid);
        s.tick(200);

        // B has no partner to merge with, so it stays in the chest with its address.
        assertEquals("B", PackageItem.getAddress(chest.m_8020_(1)));
        assertTrue(chest.m_8020_(0).m_41619_() && chest.m_8020_(2).m_41619_() && chest.m_8020_(3).m_41619_());
        ItemStack merged = packages(s).get(0).getBox();
        // Exactly one package entity is expected, at the spot derived from DROP, so the merged
        // result is dropped once.
        assertEquals(List.of(DROP.m_7494_()), packages(s).stream().map(PackageEntity::m_20183_).toList());
        assertEquals("A", PackageItem.getAddress(merged));
        // The 10 and 20 coal from the two A packages merge into one slot of 30, while the diamond
        // keeps its own slot.
        assertEquals(30, count(merged, 0));
        assertEquals(1, count(merged, 1));
    }

    @Test
    void thePageUnbindsByRowClearsTheDropCyclesModeEmptiesAndMinimumAndTogglesSpeech() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, RepackTask.UID);
        bindSiteAndDrop(s, maid);
        assertEquals(List.of(SITE), MaidHaul.getStores(maid));
        assertEquals(DROP, MaidRepack.getDrop(maid));
        s.openPage(maid);
        pick(s, ROW_SITE_Y, SITE, false);
        pick(s, ROW_DROP_Y, DROP, false);
        assertTrue(MaidHaul.getStores(maid).isEmpty());
        assertNull(MaidRepack.getDrop(maid));
        // Rebinding the drop and then pressing the row's button shows the button clears it just as
        // the left pane does.
        pick(s, ROW_DROP_Y, DROP, true);
        s.clickAt(BUTTON_X, ROW_DROP_Y);
        assertNull(MaidRepack.getDrop(maid));

        // Four clicks on the mode, empty and minimum rows; afterwards the asserts expect MERGE
        // mode, clean-empty off, a minimum of 3 packages and silent speech.
        s.clickAt(BUTTON_X, ROW_MODE_Y);
        s.clickAt(BUTTON_X, ROW_EMPTY_Y);
        s.clickAt(PICK_X, ROW_MIN_Y);
        s.clickAt(BUTTON_X, ROW_MIN_Y);
        assertEquals(RepackMode.MERGE, MaidRepack.mode(maid));
        assertFalse(MaidRepack.cleanEmpty(maid));
        assertEquals(3, MaidRepack.minPackages(maid));
        assertTrue(MaidSpeech.isSilent(maid));
        // The screen is rendered again so the new mode's label is checked as shown, not only as
        // stored.
        assertTrue(s.host.client.renderScreen(0, 0).texts().contains(TestHost.text("gui.maidassemblyline.repack_config.mode.merge")));
    }

    @Test
    void onTheGroundWithinHerRadiusSheMergesAtHerFeetAndDestroysEmptiesForWatchingClients() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, RepackTask.UID);
        // This point lies 4 blocks from her spawn at (3.5, 0, 2.5) while the other two lie about 1
        // and 2.2 away, so only the near ones are expected within her radius.
        Vec3 far = new Vec3(3.5, 0, 6.5);
        for (Vec3 at : List.of(new Vec3(4.5, 0, 2.5), new Vec3(2.5, 0, 0.5), far)) {
            s.level.m_7967_(PackageEntity.fromItemStack(s.level, at, box("A", coal(10))));
        }
        // An unaddressed empty package near her, expected to be destroyed rather than merged.
        s.level.m_7967_(PackageEntity.fromItemStack(s.level, new Vec3(3.5, 0, 3.5), box("")));
        // Deliveries are cleared just before ticking so only packets sent while she works are
        // counted.
        NetworkRegistry.clearDeliveries();
        s.tick(100);

        List<PackageEntity> left = packages(s);
        // Two remain: the far A package still at 10 coal, and one merged package of 20 at her own
        // block.
        assertEquals(2, left.size());
        assertTrue(left.stream().anyMatch(e -> e.m_20182_().equals(far) && count(e.getBox(), 0) == 10));
        assertTrue(left.stream().anyMatch(e -> e.m_20183_().equals(maid.m_20183_()) && count(e.getBox(), 0) == 20));
        // Exactly one PackageDestroyPacket must reach the watching player, for the single empty
        // box.
        assertEquals(1, NetworkRegistry.getDeliveries().stream().filter(d -> d.message() instanceof PackageDestroyPacket
                && d.player().equals(s.player.m_20148_().toString())).count());
    }

    @Test
    void mergeModeJoinsAllAddressesUnderTheFirstAndTidyModeLeavesThemUnaddressed() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, RepackTask.UID);
        ChestBlockEntity chest = chest(s);
        bindSiteAndDrop(s, maid);
        // Clicks on the mode row add up across rounds: the first click gives MERGE, keeping the
        // first address A, and the second moves to the mode expected to leave the address empty.
        for (String address : List.of("A", "")) {
            // Earlier packages are dealt with before the refill so packages(s).get(0) reads this
            // round's result.
            packages(s).forEach(PackageEntity::m_146870_);
            chest.m_6836_(0, box("A", coal(10)));
            chest.m_6836_(1, box("B", coal(5)));
            s.openPage(maid);
            s.clickAt(BUTTON_X, ROW_MODE_Y);
            s.key(256);
            s.tick(200);
            ItemStack merged = packages(s).get(0).getBox();
            assertEquals(address, PackageItem.getAddress(merged));
            // Ten coal from A and five from B join into 15 in both modes; only the address
            // differs.
            assertEquals(15, count(merged, 0));
        }
    }

    @Test
    void withCleanEmptyOffAndGroupsBelowTheMinimumCountSheLeavesTheSiteAlone() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, RepackTask.UID);
        ChestBlockEntity chest = chest(s);
        chest.m_6836_(0, box("A", coal(10)));
        chest.m_6836_(1, box("B", coal(5)));
        chest.m_6836_(2, box(""));
        bindSiteAndDrop(s, maid);
        s.openPage(maid);
        // One click on the empty row turns clean-empty off, so the empty box in slot 2 must stay a
        // package.
        s.clickAt(BUTTON_X, ROW_EMPTY_Y);
        s.key(256);
        s.tick(200);
        assertTrue(PackageItem.isPackage(chest.m_8020_(2)));
        // A and B each form a group of one, which the test expects to fall below the minimum, so
        // nothing merges and A stays in place.
        assertEquals("A", PackageItem.getAddress(chest.m_8020_(0)));
        assertTrue(packages(s).isEmpty() && said(maid, "chat_bubble.maidassemblyline.inner.repack.nothing"));
    }
}
