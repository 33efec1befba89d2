/*
 * Exercises the hauling job end to end: pairing with the haul tool, carrying from a bound pickup
 * to stores, standby, the item filter and package mode. It also covers the messages she sends when
 * she cannot work, the config page, and how carried packages are stowed and drawn. Every test gets
 * its own instance, so the constructor builds a fresh world each time: a floor, a stone bench and
 * a maid paired through the tool and set to the haul task. Tests bind spots with the tool, through
 * MaidHaul and MaidStation directly, or on the page, then run the world with tickUntil and inspect
 * chests, the belt, chat and her persistent data.
 */
package com.bellalix.maidassemblyline.haul;

import static com.bellalix.maidassemblyline.TestHost.text;
import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.CarryData;
import com.bellalix.maidassemblyline.task.HaulTask;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageStyles;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** The haul jobs: the haul tool, the haul task, the haul page and carrying packages. */
class HaulTest {
    /**
     * By default JUnit creates a new instance for each test method, so every test starts with its
     * own TestHost.
     */
    final TestHost scene = TestHost.start();
    final EntityMaid maid;
    /**
     * Pickup and store share z=9 and are seven blocks apart; the bench is six blocks from the
     * pickup along z.
     */
    final BlockPos pickup = new BlockPos(9, 1, 9), store = new BlockPos(2, 1, 9), bench = new BlockPos(9, 1, 3);

    /** A stone floor and a stone bench; the maid at (2,1,2) paired with the haul tool the player holds. */
    HaulTest() {
        // The floor reaches x=19 and z=13, so the row of store targets at z=12, x 0 to 16, lands
        // on stone.
        scene.fill(new BlockPos(-2, 0, -2), new BlockPos(19, 0, 13), Blocks.STONE);
        scene.place(bench, Blocks.STONE.m_49966_());
        maid = scene.spawnMaid(new BlockPos(2, 1, 2));
        scene.hold(new ItemStack(Maidassemblyline.HAUL_TOOL.get()));
        // Using the tool on her pairs her; later uses on blocks act on this paired maid.
        scene.useOn(maid);
    }

    void bindPickup() {
        // Binds the pickup directly as a station supply, without going through the tool or the
        // page.
        MaidStation.addSupply(maid, new BoundSpot(scene.level.m_46472_(), pickup));
    }

    void tickUntil(BooleanSupplier done) {
        // Runs at most 60 rounds of 5 ticks, 300 ticks in all, and stops as soon as the condition
        // holds; the final assert fails the test if it never did.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) scene.tick(5);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void haulToolPairsAddsAStoreAndSetsStandby() {
        assertInstanceOf(HaulTask.class, maid.getTask());
        scene.chest(store);
        scene.useOn(store);
        assertEquals(List.of(store), MaidHaul.getStores(maid));
        scene.sneak(true);
        scene.useOn(bench);
        assertEquals(bench, MaidHaul.getStandby(maid));
        // The message carries the store's coordinates 2, 1, 9, her name and the store count, 1.
        assertTrue(scene.chat().contains(text("message.maidassemblyline.haul.store_added", 2, 1, 9, maid.m_7755_(), 1)));
    }

    @Test
    void haulTaskCarriesToTheStoreThenWaitsSeatedAtStandby() {
        IItemHandler from = scene.chest(pickup, new ItemStack(Items.COBBLESTONE, 10)), to = scene.chest(store);
        bindPickup();
        scene.useOn(store);
        scene.sneak(true);
        scene.useOn(bench);
        // A non-empty hauling compound marks that she has loaded cargo. Waiting for it first
        // proves the pickup happened before the delivery is checked.
        tickUntil(() -> !maid.getPersistentData().m_128469_("maidassemblyline:hauling").m_128456_());
        tickUntil(() -> !to.getStackInSlot(0).m_41619_());
        assertEquals(10, to.getStackInSlot(0).m_41613_());
        assertTrue(from.getStackInSlot(0).m_41619_());
        // After delivery the compound is empty again.
        assertTrue(maid.getPersistentData().m_128469_("maidassemblyline:hauling").m_128456_());
        tickUntil(maid::isMaidInSittingPose);
        assertTrue(MaidStation.isAt(maid, bench));
        // New work stands her up again.
        from.insertItem(0, new ItemStack(Items.COBBLESTONE, 4), false);
        // Sitting at standby does not keep her from new work: 10 + 4 = 14 once the new batch is
        // carried.
        tickUntil(() -> to.getStackInSlot(0).m_41613_() == 14);
    }

    @Test
    void onlyWantedItemsAreTakenAndOnlyCargoIsDelivered() {
        IItemHandler from = scene.chest(pickup, new ItemStack(Items.COBBLESTONE, 10), new ItemStack(Items.DIRT, 3)), to = scene.chest(store);
        // Cobblestone she already holds must not count as cargo.
        maid.getAvailableBackpackInv().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 5));
        MaidHaul.setFilter(maid, new ItemStack(Items.COBBLESTONE));
        bindPickup();
        scene.useOn(store);
        tickUntil(() -> !to.getStackInSlot(0).m_41619_());
        // The extra ticks give her time to make a wrong second trip, if she were going to.
        scene.tick(40);
        assertEquals(10, to.getStackInSlot(0).m_41613_());
        assertEquals(3, from.getStackInSlot(1).m_41613_());
        // Her own 5 cobblestone are still with her; only the 10 she picked up went into the store.
        assertEquals(5, maid.getAvailableInv(true).getStackInSlot(slotOf(maid, Items.COBBLESTONE)).m_41613_());
    }

    static int slotOf(EntityMaid maid, Item item) {
        IItemHandler inv = maid.getAvailableInv(true);
        // Returns the first slot holding the item, or -1 if no slot does.
        for (int i = 0; i < inv.getSlots(); i++) if (inv.getStackInSlot(i).m_41720_() == item) return i;
        return -1;
    }

    @Test
    void packageModeTakesPackagesUpToHerLimitOntoABelt() {
        ItemStack[] four = new ItemStack[5];
        for (int i = 0; i < 4; i++) four[i] = PackageStyles.getDefaultBox();
        four[4] = new ItemStack(Items.COBBLESTONE, 10);
        IItemHandler from = scene.chest(pickup, four);
        // Two loose package entities are spawned at the pickup, in addition to the four boxes in
        // the chest.
        for (int i = 0; i < 2; i++) scene.level.m_7967_(PackageEntity.fromItemStack(scene.level, Vec3.m_82512_(pickup.m_7494_()), PackageStyles.getDefaultBox()));
        scene.place(store, AllBlocks.BELT.getDefaultState());
        bindPickup();
        scene.useOn(store);
        MaidHaul.togglePackageHauling(maid);
        tickUntil(() -> MaidCarry.read(maid).total() > 0);
        // Her first load leaves both loose entities in place, counted within 3 blocks of the
        // pickup.
        assertEquals(new CarryData(2, 2), MaidCarry.read(maid));
        assertEquals(2, scene.level.m_45976_(PackageEntity.class, new AABB(pickup).m_82400_(3)).size());
        // Four chest boxes plus two loose ones make the six items the belt should end with.
        tickUntil(() -> BeltHelper.getControllerBE(scene.level, store).getInventory().getTransportedItems().size() == 6);
        assertTrue(BeltHelper.getControllerBE(scene.level, store).getInventory().getTransportedItems().stream()
                .allMatch(onBelt -> onBelt.stack.m_41720_() == PackageStyles.getDefaultBox().m_41720_()));
        // The cobblestone in slot 4 stays put: in package mode only packages are hauled.
        assertEquals(10, from.getStackInSlot(4).m_41613_());
        assertTrue(scene.level.m_45976_(PackageEntity.class, new AABB(pickup).m_82400_(3)).isEmpty());
    }

    @Test
    void sheReportsNoPickupAFullStoreAndNoStore() {
        scene.tick(5);
        // No pickup is bound yet, so within 5 ticks she asks for one.
        assertTrue(scene.chat().contains(text("message.maidassemblyline.haul.need_pickup", maid.m_7755_())));
        scene.chest(pickup, new ItemStack(Items.COBBLESTONE, 10));
        IItemHandler to = scene.chest(store);
        bindPickup();
        scene.useOn(store);
        tickUntil(() -> !maid.getPersistentData().m_128469_("maidassemblyline:hauling").m_128456_());
        // Filling all 27 slots with dirt leaves no room for her load.
        for (int i = 0; i < 27; i++) to.insertItem(i, new ItemStack(Items.DIRT, 64), false);
        tickUntil(() -> scene.chat().contains(text("message.maidassemblyline.haul.store_full", maid.m_7755_())));
        // Removing every store turns the full-store message into a missing-store one.
        MaidHaul.clearStores(maid);
        tickUntil(() -> scene.chat().contains(text("message.maidassemblyline.haul.need_store", maid.m_7755_())));
    }

    @Test
    void aStoreIsRefusedOnAPickupAndPastTheCap() {
        scene.chest(pickup);
        bindPickup();
        // The tool on the bound pickup is refused, and the refusal is the latest chat line.
        scene.useOn(pickup);
        assertEquals(text("message.maidassemblyline.haul.store_is_pickup", maid.m_7755_()), scene.chat().get(scene.chat().size() - 1));
        // These targets are floor blocks at y=0. Seventeen uses against a cap of 16 means x 0 to
        // 15 are accepted and x=16 is refused.
        for (int x = 0; x < 17; x++) scene.useOn(new BlockPos(x, 0, 12));
        assertEquals(MaidHaul.MAX_STORES, MaidHaul.storeSpots(maid).size());
        assertEquals(text("message.maidassemblyline.haul.store_cap", maid.m_7755_(), 16), scene.chat().get(scene.chat().size() - 1));
        // Neither the refused pickup nor the seventeenth target ended up stored.
        assertTrue(MaidHaul.getStores(maid).stream().noneMatch(pos -> pos.equals(pickup) || pos.m_123341_() == 16));
    }

    @Test
    void haulPagePicksUnbindsTogglesFiltersAndClears() {
        scene.chest(pickup);
        scene.chest(store);
        scene.record(Maidassemblyline.SUPPLY_STORE.get(), pickup);
        scene.record(Maidassemblyline.SUPPLY_STORE.get(), store);
        scene.record(Maidassemblyline.STANDBY_BINDER.get(), bench);
        // Three cobblestone in the player's inventory give the filter slot something to copy
        // later.
        scene.player.m_150109_().m_6836_(9, new ItemStack(Items.COBBLESTONE, 3));
        scene.openPage(maid);

        scene.click("gui.maidassemblyline.store.pick_site", 0);
        scene.pickRow(true, 0);
        scene.pickRow(false, 0);
        // Unselecting a row in the Selected pane unbinds the spot at once.
        assertEquals(List.of(), MaidStation.getSupplies(maid));
        scene.pickRow(true, 0);
        // 256 is GLFW's escape key code; it closes the picker.
        scene.key(256);
        scene.click("gui.maidassemblyline.store.pick_site", 1);
        scene.pickRow(true, 1);
        assertEquals(List.of(pickup), MaidStation.getSupplies(maid));
        assertEquals(List.of(store), MaidHaul.getStores(maid));
        // Row 0 of the Selected pane is the store just picked, so unselecting it clears the
        // stores.
        scene.pickRow(false, 0);
        assertEquals(List.of(), MaidHaul.getStores(maid));
        scene.pickRow(true, 1);
        scene.key(256);
        scene.click("gui.maidassemblyline.haul_config.pick_standby", 0);
        scene.pickRow(true, 0);
        scene.pickRow(false, 0);
        assertNull(MaidHaul.standbySpot(maid));
        scene.pickRow(true, 0);
        scene.key(256);
        assertEquals(bench, MaidHaul.getStandby(maid));

        scene.click("gui.maidassemblyline.haul_config.toggle_package", 0);
        scene.click("gui.maidassemblyline.work_schedule.toggle_speech", 0);
        assertTrue(MaidHaul.isPackageHauling(maid) && MaidSpeech.isSilent(maid));
        scene.clickSlots(ClickType.PICKUP, 0, 36);
        assertEquals(Items.COBBLESTONE, MaidHaul.getFilter(maid).m_41720_());
        // The labels for the rebound spots and for package mode must appear in the rendered page
        // text.
        assertTrue(scene.host.client.renderScreen(0, 0).texts().containsAll(List.of("Chest 1", "Standby 1", "Chest 2", "Packages")));

        scene.click("gui.maidassemblyline.haul_config.unbind_pickup", 0);
        scene.click("gui.maidassemblyline.haul_config.unbind_store", 0);
        scene.click("gui.maidassemblyline.haul_config.unbind_standby", 0);
        // The three unbind buttons leave no pickup, store or standby behind.
        assertTrue(MaidStation.spots(maid).isEmpty() && MaidHaul.storeSpots(maid).isEmpty());
        assertNull(MaidHaul.standbySpot(maid));
    }

    @Test
    void packagesInHerHandsAreStowedAndDrawnInHerArmsAndOnHerHead() {
        maid.m_21008_(InteractionHand.MAIN_HAND, PackageStyles.getDefaultBox());
        maid.m_21008_(InteractionHand.OFF_HAND, PackageStyles.getDefaultBox());
        maid.getAvailableBackpackInv().setStackInSlot(0, PackageStyles.getDefaultBox());
        // Two ticks are enough to stow both hand boxes and the backpack box, leaving both hands
        // empty.
        scene.tick(2);
        assertTrue(maid.m_21205_().m_41619_() && maid.m_21206_().m_41619_());
        assertEquals(new CarryData(2, 1), MaidCarry.read(maid));

        Minecraft client = scene.host.client;
        var legacy = TouhouLittleMaid.getMaidRenderer();
        var gecko = TouhouLittleMaid.getGeckoMaidRenderer();
        // The render log is cleared before each renderer, so each count covers that renderer's
        // pass only.
        client.m_91291_().rendered.clear();
        legacy.render(maid, 0, 0, new PoseStack(), client.m_91269_().m_110104_(), 15);
        // Three stowed boxes give three item renders.
        assertEquals(3, client.m_91291_().rendered.size());
        assertEquals(-0.95F, legacy.getModel().getModelMap().get("armLeft").getRotateAngleX(), 1e-4);
        client.m_91291_().rendered.clear();
        gecko.render(maid, 0, 0, new PoseStack(), client.m_91269_().m_110104_(), 15);
        assertEquals(3, client.m_91291_().rendered.size());
        // The two renderers report the arm rotation with opposite signs, so each is checked
        // against its own expected value.
        assertEquals(0.95F, gecko.getGeoModel(maid).leftArm().getRotationX(), 1e-4);
    }
}
