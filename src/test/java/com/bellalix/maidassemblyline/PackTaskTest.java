package com.bellalix.maidassemblyline;

import static com.bellalix.maidassemblyline.PackScene.DROP;
import static com.bellalix.maidassemblyline.PackScene.SITE;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.BUTTON_X;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.ROW_DROP_Y;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.ROW_SITE_Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.task.PackTask;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The pack task and its config page. */
class PackTaskTest {

    /** Clicks the page's edit box (0 minimum stock, 1 address), erases its text from the end, types, Enter. */
    static void type(PackScene p, Screen page, int box, String text) {
        EditBox edit = (EditBox) page.children.stream().filter(w -> w instanceof EditBox).toList().get(box);
        p.s.host.client.mouseHandler.click(edit.getX() + 1, edit.getY() + 1, 0);
        p.s.host.client.keyboardHandler.tap(269);
        for (int i = edit.m_94155_().length(); i > 0; i--) p.s.host.client.keyboardHandler.tap(259);
        p.s.host.client.keyboardHandler.type(text);
        p.s.host.client.keyboardHandler.tap(257);
        p.s.tick(1);
    }

    static boolean seated(PackScene p) {
        return p.maid.isMaidInSittingPose() || p.maid.m_20159_();
    }

    @Test
    void sheSealsHerSiteAddressedOntoTheDepotThenWaitsSeatedAtIt() {
        PackScene p = new PackScene(PackTask.UID, AllBlocks.DEPOT.getDefaultState());
        p.chest.m_6836_(0, new ItemStack(Items.COAL, 64));
        p.chest.m_6836_(1, new ItemStack(Items.STICK, 10));
        p.bindSiteAndDrop();
        type(p, p.page(), 1, "Home");
        p.esc();
        p.s.tick(200);

        ItemStack onDepot = ((DepotBlockEntity) p.s.level.m_7702_(DROP)).getDepotBehaviour().getHeldItemStack();
        assertEquals("Home", PackageItem.getAddress(onDepot));
        assertEquals(10, PackageItem.getContents(onDepot).getStackInSlot(1).m_41613_());
        assertTrue(p.chest.m_8020_(0).m_41619_() && p.chest.m_8020_(1).m_41619_());
        assertEquals(0, MaidCarry.count(p.maid));
        assertTrue(seated(p) && p.maid.m_20183_().m_123331_(SITE) <= 6.25);
    }

    @Test
    void thePageBindsUnbindsAndClearsItsRowsClampsTheMinimumAndTrimsTheAddress() {
        PackScene p = new PackScene(PackTask.UID);
        p.bindSiteAndDrop();
        Screen page = p.page();
        // One block cannot be both: the drop row refuses her site, the site row her drop.
        p.pick(page, ROW_DROP_Y, SITE, true);
        p.pick(page, ROW_SITE_Y, DROP, true);
        assertEquals(List.of(SITE), MaidHaul.getStores(p.maid));
        assertEquals(DROP, MaidPack.getDrop(p.maid));
        p.pick(page, ROW_SITE_Y, SITE, false);
        p.pick(page, ROW_DROP_Y, DROP, false);
        assertTrue(MaidHaul.getStores(p.maid).isEmpty());
        assertNull(MaidPack.getDrop(p.maid));

        p.bindSiteAndDrop();
        page = p.page();
        p.click(p.at(page, BUTTON_X, ROW_SITE_Y));
        p.click(p.at(page, BUTTON_X, ROW_DROP_Y));
        assertTrue(MaidHaul.getStores(p.maid).isEmpty());
        assertNull(MaidPack.getDrop(p.maid));

        type(p, page, 0, "0");
        type(p, page, 1, "  Home  ");
        assertEquals(1, MaidPack.minStock(p.maid));
        assertEquals("Home", MaidPack.address(p.maid));
    }

    @Test
    void onAPlainBlockSheDropsAPackageEntityInARareBoxWhenRareOneInIsOne() {
        PackScene p = new PackScene(PackTask.UID);
        p.chest.m_6836_(3, new ItemStack(Items.DIAMOND, 64));
        p.bindSiteAndDrop();
        int rareOneIn = Config.PACKAGE_RARE_ONE_IN.get();
        Config.PACKAGE_RARE_ONE_IN.set(1);
        try {
            p.s.tick(200);
        } finally {
            Config.PACKAGE_RARE_ONE_IN.set(rareOneIn);
        }
        PackageEntity dropped = p.packages().get(0);
        assertEquals(DROP.m_7494_(), dropped.m_20183_());
        assertTrue(PackageStyles.RARE_BOXES.contains(dropped.getBox().m_41720_()));
    }

    @Test
    void belowTheMinimumStockSheWaitsSeatedAndStandsUpToPackOnceItIsReached() {
        PackScene p = new PackScene(PackTask.UID);
        p.chest.m_6836_(0, new ItemStack(Items.COAL, 63));
        p.bindSiteAndDrop();
        p.s.tick(100);
        assertTrue(seated(p) && p.said("pack.site_short"));
        assertEquals(63, p.chest.m_8020_(0).m_41613_());

        p.chest.m_6836_(1, new ItemStack(Items.COAL, 1));
        p.s.tick(200);
        assertTrue(p.chest.m_8020_(0).m_41619_());
        assertEquals(1, p.packages().size());
    }

    @Test
    void withNoDropSheStopsPackingAtFourPackagesAndSaysSo() {
        PackScene p = new PackScene(PackTask.UID);
        p.pick(p.page(), ROW_SITE_Y, SITE, true);
        for (int round = 0; round < 2; round++) {
            for (int slot = 0; slot < 27; slot++) p.chest.m_6836_(slot, new ItemStack(Items.COAL, 64));
            p.s.tick(100);
        }
        // Nine stacks a package: the fourth takes nine of the refill's 27, and no fifth is made.
        assertEquals(4, MaidCarry.count(p.maid));
        assertEquals(18, java.util.stream.IntStream.range(0, 27).filter(i -> !p.chest.m_8020_(i).m_41619_()).count());
        assertTrue(p.said("pack.need_drop"));
    }
}
