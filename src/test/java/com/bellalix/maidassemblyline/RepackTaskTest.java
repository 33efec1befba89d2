package com.bellalix.maidassemblyline;

import static com.bellalix.maidassemblyline.PackScene.DROP;
import static com.bellalix.maidassemblyline.PackScene.SITE;
import static com.bellalix.maidassemblyline.PackScene.box;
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

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The repack task and its config page. */
class RepackTaskTest {

    static int count(ItemStack box, int slot) {
        return PackageItem.getContents(box).getStackInSlot(slot).m_41613_();
    }

    static ItemStack coal(int count) {
        return new ItemStack(Items.COAL, count);
    }

    @Test
    void sheMergesHerSitesPackagesByAddressClearsEmptiesAndDropsTheResultAtHerDropSpot() {
        PackScene p = new PackScene(RepackTask.UID);
        p.chest.m_6836_(0, box("A", coal(10)));
        p.chest.m_6836_(1, box("B", new ItemStack(Items.STICK, 5)));
        p.chest.m_6836_(2, box("A", coal(20), new ItemStack(Items.DIAMOND, 1)));
        p.chest.m_6836_(3, box(""));
        p.bindSiteAndDrop();
        p.s.tick(200);

        assertEquals("B", PackageItem.getAddress(p.chest.m_8020_(1)));
        assertTrue(p.chest.m_8020_(0).m_41619_() && p.chest.m_8020_(2).m_41619_() && p.chest.m_8020_(3).m_41619_());
        ItemStack merged = p.packages().get(0).getBox();
        assertEquals(List.of(DROP.m_7494_()), p.packages().stream().map(PackageEntity::m_20183_).toList());
        assertEquals("A", PackageItem.getAddress(merged));
        assertEquals(30, count(merged, 0));
        assertEquals(1, count(merged, 1));
    }

    @Test
    void thePageUnbindsByRowClearsTheDropCyclesModeEmptiesAndMinimumAndTogglesSpeech() {
        PackScene p = new PackScene(RepackTask.UID);
        p.bindSiteAndDrop();
        assertEquals(List.of(SITE), MaidHaul.getStores(p.maid));
        assertEquals(DROP, MaidRepack.getDrop(p.maid));
        Screen page = p.page();
        p.pick(page, ROW_SITE_Y, SITE, false);
        p.pick(page, ROW_DROP_Y, DROP, false);
        assertTrue(MaidHaul.getStores(p.maid).isEmpty());
        assertNull(MaidRepack.getDrop(p.maid));
        p.pick(page, ROW_DROP_Y, DROP, true);
        p.click(p.at(page, BUTTON_X, ROW_DROP_Y));
        assertNull(MaidRepack.getDrop(p.maid));

        p.click(p.at(page, BUTTON_X, ROW_MODE_Y));
        p.click(p.at(page, BUTTON_X, ROW_EMPTY_Y));
        p.click(p.at(page, PICK_X, ROW_MIN_Y));
        p.click(p.at(page, BUTTON_X, ROW_MIN_Y));
        assertEquals(RepackMode.MERGE, MaidRepack.mode(p.maid));
        assertFalse(MaidRepack.cleanEmpty(p.maid));
        assertEquals(3, MaidRepack.minPackages(p.maid));
        assertTrue(MaidSpeech.isSilent(p.maid));
        assertTrue(p.s.host.client.renderScreen(0, 0).texts().contains(PackScene.text("gui.maidassemblyline.repack_config.mode.merge")));
    }

    @Test
    void onTheGroundWithinHerRadiusSheMergesAtHerFeetAndDestroysEmptiesForWatchingClients() {
        PackScene p = new PackScene(RepackTask.UID);
        Vec3 far = new Vec3(3.5, 0, 6.5);
        for (Vec3 at : List.of(new Vec3(4.5, 0, 2.5), new Vec3(2.5, 0, 0.5), far)) {
            p.s.level.m_7967_(PackageEntity.fromItemStack(p.s.level, at, box("A", coal(10))));
        }
        p.s.level.m_7967_(PackageEntity.fromItemStack(p.s.level, new Vec3(3.5, 0, 3.5), box("")));
        NetworkRegistry.clearDeliveries();
        p.s.tick(100);

        List<PackageEntity> left = p.packages();
        assertEquals(2, left.size());
        assertTrue(left.stream().anyMatch(e -> e.m_20182_().equals(far) && count(e.getBox(), 0) == 10));
        assertTrue(left.stream().anyMatch(e -> e.m_20183_().equals(p.maid.m_20183_()) && count(e.getBox(), 0) == 20));
        assertEquals(1, NetworkRegistry.getDeliveries().stream().filter(d -> d.message() instanceof PackageDestroyPacket
                && d.player().equals(p.s.player.m_20148_().toString())).count());
    }

    @Test
    void mergeModeJoinsAllAddressesUnderTheFirstAndTidyModeLeavesThemUnaddressed() {
        PackScene p = new PackScene(RepackTask.UID);
        p.bindSiteAndDrop();
        for (String address : List.of("A", "")) {
            p.packages().forEach(PackageEntity::m_146870_);
            p.chest.m_6836_(0, box("A", coal(10)));
            p.chest.m_6836_(1, box("B", coal(5)));
            p.click(p.at(p.page(), BUTTON_X, ROW_MODE_Y));
            p.esc();
            p.s.tick(200);
            ItemStack merged = p.packages().get(0).getBox();
            assertEquals(address, PackageItem.getAddress(merged));
            assertEquals(15, count(merged, 0));
        }
    }

    @Test
    void withCleanEmptyOffAndGroupsBelowTheMinimumCountSheLeavesTheSiteAlone() {
        PackScene p = new PackScene(RepackTask.UID);
        p.chest.m_6836_(0, box("A", coal(10)));
        p.chest.m_6836_(1, box("B", coal(5)));
        p.chest.m_6836_(2, box(""));
        p.bindSiteAndDrop();
        p.click(p.at(p.page(), BUTTON_X, ROW_EMPTY_Y));
        p.esc();
        p.s.tick(200);
        assertTrue(PackageItem.isPackage(p.chest.m_8020_(2)));
        assertEquals("A", PackageItem.getAddress(p.chest.m_8020_(0)));
        assertTrue(p.packages().isEmpty() && p.said("repack.nothing"));
    }
}
