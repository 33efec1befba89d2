/*
 * Tests the pack task through the shared TestHost: scene lays a stone floor, puts a chest at SITE
 * and a drop block at DROP, records both in the station library and spawns a maid on the task, and
 * bindSiteAndDrop then binds them through her config page. Each test ticks the server and asserts
 * on the chest, the drop block or the loose PackageEntity objects that packages finds. The helpers
 * are static so RepackTaskTest can import the same scene, binding and box steps. Page steps run in
 * a fixed order: openPage first, then picks or typing, then key 256 to leave.
 */
package com.bellalix.maidassemblyline;

import static com.bellalix.maidassemblyline.TestHost.said;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.BUTTON_X;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.PICK_X;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.ROW_DROP_Y;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.ROW_SITE_Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.task.PackTask;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The pack task and its config page. */
class PackTaskTest {

    /**
     * SITE and DROP lie six blocks apart on the x axis, both inside the floor, so the maid spawned
     * at (3, 0, 2) starts between them.
     */
    static final BlockPos SITE = new BlockPos(0, 0, 0);
    static final BlockPos DROP = new BlockPos(6, 0, 0);

    /**
     * The pack and repack scene: a floor, a chest at SITE and a drop block at DROP, both saved in the station
     * library with the sneak-used store binder, and a maid set on the task.
     */
    static EntityMaid scene(TestHost s, ResourceLocation task, BlockState drop) {
        // The floor is one layer below y 0, spanning x -3..9 and z -3..3, so SITE, DROP and the
        // spawn point all stand on it.
        s.fill(new BlockPos(-3, -1, -3), new BlockPos(9, -1, 3), Blocks.STONE);
        s.place(SITE, Blocks.CHEST.m_49966_());
        s.place(DROP, drop);
        // Both blocks must be in the library before the picker can list them, since pick later
        // finds each one by its drawn coordinates text.
        s.record(Maidassemblyline.STORE_BINDER.get(), SITE);
        s.record(Maidassemblyline.STORE_BINDER.get(), DROP);
        return s.spawnMaid(new BlockPos(3, 0, 2), task);
    }

    /**
     * Cobblestone is the plain-block case, where the package is expected as a loose entity rather
     * than held on a depot.
     */
    static EntityMaid scene(TestHost s, ResourceLocation task) {
        return scene(s, task, Blocks.COBBLESTONE.m_49966_());
    }

    /**
     * The cast has no check and holds only after scene has placed the chest at SITE.
     */
    static ChestBlockEntity chest(TestHost s) {
        return (ChestBlockEntity) s.level.m_7702_(SITE);
    }

    /**
     * An empty address skips addAddress, so box("") builds an unaddressed package; with no
     * contents it is also the empty box the repack tests expect to be cleared.
     */
    static ItemStack box(String address, ItemStack... contents) {
        ItemStack box = PackageItem.containing(List.of(contents));
        if (!address.isEmpty()) PackageItem.addAddress(box, address);
        return box;
    }

    /** On her open page: opens the picker of the row at rowY, clicks pos in its right (bind) or left (unbind) pane, goes back. */
    static void pick(TestHost s, int rowY, BlockPos pos, boolean bind) {
        // Picker rows are matched by drawn text, so the position becomes the same coordinates
        // label the library shows; bind true clicks its last drawing and false its first.
        s.pick(PICK_X, rowY, StationLibrary.coordinates(pos), bind);
    }

    /**
     * Binds the site row before the drop row, then leaves the page; tests that keep editing reopen
     * it with openPage.
     */
    static void bindSiteAndDrop(TestHost s, EntityMaid maid) {
        s.openPage(maid);
        pick(s, ROW_SITE_Y, SITE, true);
        pick(s, ROW_DROP_Y, DROP, true);
        s.key(256);
    }

    static List<PackageEntity> packages(TestHost s) {
        // Searches a fixed box 40 by 25 by 40 around the origin, which covers the drop spot and
        // the ground the repack tests use.
        return s.level.getEntitiesOfClass(PackageEntity.class, new AABB(-20, -5, -20, 20, 20, 20), e -> true);
    }

    /** Clicks the page's edit box (0 minimum stock, 1 address) and types the text over its own. */
    static void type(TestHost s, int box, String text) {
        s.click(s.widgets(EditBox.class).get(box));
        s.type(text);
    }

    static boolean seated(EntityMaid maid) {
        // Two states count as waiting, so the assertions hold whichever one the task puts her in.
        return maid.isMaidInSittingPose() || maid.m_20159_();
    }

    @Test
    void sheSealsHerSiteAddressedOntoTheDepotThenWaitsSeatedAtIt() {
        TestHost s = TestHost.start();
        // A depot as the drop means the sealed package is expected held on the depot rather than
        // as a loose entity.
        EntityMaid maid = scene(s, PackTask.UID, AllBlocks.DEPOT.getDefaultState());
        ChestBlockEntity chest = chest(s);
        chest.m_6836_(0, new ItemStack(Items.COAL, 64));
        chest.m_6836_(1, new ItemStack(Items.STICK, 10));
        bindSiteAndDrop(s, maid);
        s.openPage(maid);
        // Box index 1 is the address; the typed "Home" must come back from PackageItem.getAddress
        // on the depot's package.
        type(s, 1, "Home");
        s.key(256);
        s.tick(200);

        ItemStack onDepot = ((DepotBlockEntity) s.level.m_7702_(DROP)).getDepotBehaviour().getHeldItemStack();
        assertEquals("Home", PackageItem.getAddress(onDepot));
        // The ten sticks, given to the chest second, are expected whole in the package's slot 1.
        assertEquals(10, PackageItem.getContents(onDepot).getStackInSlot(1).m_41613_());
        assertTrue(chest.m_8020_(0).m_41619_() && chest.m_8020_(1).m_41619_());
        // She ends carrying nothing and seated near SITE rather than at DROP, which is the waiting
        // half of the test's name.
        assertEquals(0, MaidCarry.count(maid));
        assertTrue(seated(maid) && maid.m_20183_().m_123331_(SITE) <= 6.25);
    }

    @Test
    void thePageBindsUnbindsAndClearsItsRowsClampsTheMinimumAndTrimsTheAddress() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, PackTask.UID);
        bindSiteAndDrop(s, maid);
        s.openPage(maid);
        // One block cannot be both: the drop row refuses her site, the site row her drop.
        pick(s, ROW_DROP_Y, SITE, true);
        pick(s, ROW_SITE_Y, DROP, true);
        // Both refused picks leave the bindings from bindSiteAndDrop as they were: one store and
        // the original drop.
        assertEquals(List.of(SITE), MaidHaul.getStores(maid));
        assertEquals(DROP, MaidPack.getDrop(maid));
        // Unbinding clicks the left pane, where each row lists what is already bound.
        pick(s, ROW_SITE_Y, SITE, false);
        pick(s, ROW_DROP_Y, DROP, false);
        assertTrue(MaidHaul.getStores(maid).isEmpty());
        assertNull(MaidPack.getDrop(maid));

        bindSiteAndDrop(s, maid);
        s.openPage(maid);
        // The button at BUTTON_X clears its row outright, a second way to unbind without the
        // picker.
        s.clickAt(BUTTON_X, ROW_SITE_Y);
        s.clickAt(BUTTON_X, ROW_DROP_Y);
        assertTrue(MaidHaul.getStores(maid).isEmpty());
        assertNull(MaidPack.getDrop(maid));

        // Zero is stored as 1, so the minimum stock is clamped up rather than rejected.
        type(s, 0, "0");
        assertEquals(1, MaidPack.minStock(maid));
        type(s, 0, "7");
        // The padded address must be saved with its leading and trailing spaces trimmed.
        type(s, 1, "  Home  ");
        assertEquals(7, MaidPack.minStock(maid));
        assertEquals("Home", MaidPack.address(maid));
    }

    @Test
    void onAPlainBlockSheDropsAPackageEntityInARareBoxWhenRareOneInIsOne() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, PackTask.UID);
        ChestBlockEntity chest = chest(s);
        chest.m_6836_(3, new ItemStack(Items.DIAMOND, 64));
        bindSiteAndDrop(s, maid);
        // The config value is saved and restored in finally, so the change does not outlive this
        // test even if ticking throws.
        int rareOneIn = Config.PACKAGE_RARE_ONE_IN.get();
        // A value of 1 makes the rare style certain, so the box can be checked against
        // PackageStyles.RARE_BOXES without chance.
        Config.PACKAGE_RARE_ONE_IN.set(1);
        try {
            s.tick(200);
        } finally {
            Config.PACKAGE_RARE_ONE_IN.set(rareOneIn);
        }
        // With no depot the result is looked for among loose PackageEntity objects, taking the
        // first one found.
        PackageEntity dropped = packages(s).get(0);
        assertEquals(DROP.m_7494_(), dropped.m_20183_());
        assertTrue(PackageStyles.RARE_BOXES.contains(dropped.getBox().m_41720_()));
    }

    @Test
    void belowTheMinimumStockSheWaitsSeatedAndStandsUpToPackOnceItIsReached() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, PackTask.UID);
        ChestBlockEntity chest = chest(s);
        // The test expects 63 coal to keep her seated and one more to make her pack, so the
        // threshold it relies on is met at 64.
        chest.m_6836_(0, new ItemStack(Items.COAL, 63));
        bindSiteAndDrop(s, maid);
        s.tick(100);
        assertTrue(seated(maid) && said(maid, "chat_bubble.maidassemblyline.inner.pack.site_short"));
        // The chest's count is untouched, which shows she waited rather than packing part of it.
        assertEquals(63, chest.m_8020_(0).m_41613_());

        chest.m_6836_(1, new ItemStack(Items.COAL, 1));
        s.tick(200);
        // Both coal stacks, 63 and 1, are expected in a single package.
        assertTrue(chest.m_8020_(0).m_41619_());
        assertEquals(1, packages(s).size());
    }

    @Test
    void withNoDropSheStopsPackingAtFourPackagesAndSaysSo() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, PackTask.UID);
        ChestBlockEntity chest = chest(s);
        s.openPage(maid);
        // Only the site row is bound, so she keeps every package she makes.
        pick(s, ROW_SITE_Y, SITE, true);
        // Each round refills all 27 slots with 64 coal; two rounds are needed because four
        // packages of nine stacks take 36 stacks, more than one fill holds.
        for (int round = 0; round < 2; round++) {
            for (int slot = 0; slot < 27; slot++) chest.m_6836_(slot, new ItemStack(Items.COAL, 64));
            s.tick(100);
        }
        // Nine stacks a package: the fourth takes nine of the refill's 27, and no fifth is made.
        assertEquals(4, MaidCarry.count(maid));
        // Of the refill's 27 stacks, the fourth package takes nine, leaving 18 occupied slots.
        assertEquals(18, java.util.stream.IntStream.range(0, 27).filter(i -> !chest.m_8020_(i).m_41619_()).count());
        assertTrue(said(maid, "chat_bubble.maidassemblyline.inner.pack.need_drop"));
    }
}
