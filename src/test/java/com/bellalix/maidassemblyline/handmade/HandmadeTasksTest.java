package com.bellalix.maidassemblyline.handmade;

import static com.bellalix.maidassemblyline.TestHost.item;
import static com.bellalix.maidassemblyline.TestHost.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.handmade.bellows.BellowsTask;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionContents;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionTask;
import com.bellalix.maidassemblyline.handmade.infusion.MaidInfusion;
import com.bellalix.maidassemblyline.handmade.saw.MaidSaw;
import com.bellalix.maidassemblyline.handmade.saw.SawTask;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.fan.processing.SplashingRecipe;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/**
 * The bellows, infusion gun and hand saw jobs, each bound on her page and worked at a belt: she fetches her tool from the
 * supply chest while the belt item is held at her spot (unheld, it would run past segment 3 to the end in about 45
 * ticks), then works it there and lets the product run on. Then the rules they rest on, at a depot.
 */
class HandmadeTasksTest {

    static final BlockPos SITE = new BlockPos(3, 1, 0);
    static final BlockPos CHEST = new BlockPos(3, 1, 4);
    static final BlockPos SOURCE = new BlockPos(0, 1, 4);

    final TestHost scene = TestHost.start();
    EntityMaid maid;

    /** A stone floor, a depot (her site), a chest (her supply), the maid set on the task. */
    void setUp(ResourceLocation task) {
        scene.fill(new BlockPos(-3, 0, -4), new BlockPos(8, 0, 8), Blocks.STONE);
        scene.place(SITE, AllBlocks.DEPOT.getDefaultState());
        scene.place(CHEST, Blocks.CHEST.m_49966_());
        maid = scene.spawnMaid(new BlockPos(0, 1, 2), task);
    }

    IItemHandler chest() {
        return scene.chest(CHEST);
    }

    DepotBehaviour depot() {
        return ((DepotBlockEntity) scene.level.m_7702_(SITE)).getDepotBehaviour();
    }

    void onDepot(ItemStack stack) {
        depot().setCenteredHeldItem(new TransportedItemStack(stack));
    }

    /** Swaps the depot for a belt running east from x 0 to 6 through the site, the item on its first segment. */
    BeltInventory belt(ItemStack stack) {
        for (int x = 0; x <= 6; x++) scene.place(new BlockPos(x, 1, 0), AllBlocks.BELT.getDefaultState());
        BeltBlockEntity controller = BeltHelper.getControllerBE(scene.level, SITE);
        controller.setSpeed(64);
        TransportedItemStack item = new TransportedItemStack(stack);
        item.beltPosition = .5f;
        controller.getInventory().addItem(item);
        return controller.getInventory();
    }

    /** Saves the site as a workstation and these blocks as sites (sneak-use of the stores), then opens her task page. */
    void recordAndOpenPage(BlockPos... sites) {
        scene.record(Maidassemblyline.STATION_STORE.get(), SITE);
        for (BlockPos pos : sites) scene.record(Maidassemblyline.SUPPLY_STORE.get(), pos);
        scene.hold(ItemStack.f_41583_);
        scene.openPage(maid);
    }

    /** Opens the nth picker of this kind on the page and clicks row `entry` of its right (library) or left (bound) pane; back. */
    void pick(StationKind kind, int nth, boolean library, int entry) {
        scene.click(kind.pickTooltipKey(), nth);
        scene.pickRow(library, entry);
        scene.key(256);
    }

    /** Binds the site (workstation entry 0) and the supply (site entry 0) on her page. */
    void bindSiteAndSupply() {
        pick(StationKind.WORKSTATION, 0, true, 0);
        pick(StationKind.SITE, 0, true, 0);
    }

    /** On the open page: picks the stack up from hotbar slot 0 (menu slot 27), clicks the filter slot, puts it back. */
    void setFilter(ItemStack stack) {
        scene.hold(stack);
        scene.clickSlots(ClickType.PICKUP, 27, 36, 27);
    }

    void smelting() {
        scene.level.m_7465_().addRecipe(new SmeltingRecipe(new ResourceLocation("test", "iron"), "",
                CookingBookCategory.MISC, Ingredient.m_43929_(Items.RAW_IRON), new ItemStack(Items.IRON_INGOT), 0, 200));
    }

    /** She works only what lies on her segment, so the product shows the item was held there; the belt then carries it on. */
    static void assertWorkedAtHerSpot(BeltInventory belt, Item result) {
        assertEquals(result, belt.getTransportedItems().get(0).stack.m_41720_());
    }

    @Test
    void bellowsBlastTheBeltItemByHerOffHandLava() {
        setUp(BellowsTask.UID);
        smelting();
        recordAndOpenPage(CHEST);
        bindSiteAndSupply();
        chest().insertItem(0, item("create_hand_made:bellows"), false);
        maid.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42448_));
        BeltInventory belt = belt(new ItemStack(Items.RAW_IRON));
        scene.tick(400);
        assertWorkedAtHerSpot(belt, Items.IRON_INGOT);
        assertEquals(1, maid.m_21205_().getDamageValue());
    }

    @Test
    void infusionGunFilledAtTheWaterFillsTheBeltItem() {
        setUp(InfusionTask.UID);
        scene.addRecipe(FillingRecipe::new, b -> b.require(Items.f_42516_).require(FluidIngredient.fromFluid(Fluids.WATER, 250))
                .output(Items.f_42517_));
        scene.place(SOURCE, Blocks.WATER.m_49966_());
        recordAndOpenPage(CHEST, SOURCE);
        bindSiteAndSupply();
        pick(StationKind.SITE, 1, true, 1);
        chest().insertItem(0, item("create_hand_made:infusion_gun"), false);
        BeltInventory belt = belt(new ItemStack(Items.f_42516_));
        scene.tick(400);
        assertWorkedAtHerSpot(belt, Items.f_42517_);
        // The source block went into the gun, which keeps the rest in its NBT.
        assertTrue(scene.level.m_8055_(SOURCE).m_60795_());
        assertEquals(750, InfusionContents.amount(maid.m_21205_()));
    }

    @Test
    void handSawCutsTheBeltItemByTheRecipeHerFilterPicks() {
        setUp(SawTask.UID);
        scene.addRecipe(CuttingRecipe::new, b -> b.require(Items.OAK_LOG).output(new ItemStack(Items.OAK_PLANKS, 6)));
        scene.addRecipe(CuttingRecipe::new, b -> b.require(Items.OAK_LOG).output(Items.STRIPPED_OAK_LOG));
        recordAndOpenPage(CHEST);
        bindSiteAndSupply();
        setFilter(new ItemStack(Items.STRIPPED_OAK_LOG));
        chest().insertItem(0, item("create_hand_made:hand_saw"), false);
        BeltInventory belt = belt(new ItemStack(Items.OAK_LOG));
        scene.tick(300);
        assertEquals(Items.STRIPPED_OAK_LOG, MaidSaw.filter(maid).m_41720_());
        assertWorkedAtHerSpot(belt, Items.STRIPPED_OAK_LOG);
        assertEquals(1, maid.m_21205_().getDamageValue());
    }

    // ---- rules ----

    @Test
    void theOffHandCatalystChoosesTheProcessingAndThePageFilterHoldsItBack() {
        setUp(BellowsTask.UID);
        smelting();
        scene.addRecipe(SplashingRecipe::new, b -> b.require(Items.RAW_IRON).output(Items.COAL));
        recordAndOpenPage();
        pick(StationKind.WORKSTATION, 0, true, 0);
        setFilter(new ItemStack(Items.DIAMOND));
        maid.m_21008_(InteractionHand.MAIN_HAND, item("create_hand_made:bellows"));
        maid.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42447_));
        onDepot(new ItemStack(Items.RAW_IRON));
        scene.tick(250);
        assertEquals(Items.RAW_IRON, depot().getHeldItemStack().m_41720_());
        assertEquals(0, maid.m_21205_().getDamageValue());
        // An empty cursor on the filter slot clears it; the water bucket then splashes, not smelts.
        setFilter(ItemStack.f_41583_);
        scene.tick(100);
        assertEquals(Items.COAL, depot().getHeldItemStack().m_41720_());
    }

    @Test
    void aBrokenSawIsReplacedFromTheChest() {
        setUp(SawTask.UID);
        scene.addRecipe(CuttingRecipe::new, b -> b.require(Items.OAK_LOG).output(new ItemStack(Items.OAK_PLANKS, 6)));
        recordAndOpenPage(CHEST);
        bindSiteAndSupply();
        ItemStack worn = item("create_hand_made:hand_saw");
        worn.setDamageValue(worn.m_41776_() - 1);
        maid.m_21008_(InteractionHand.MAIN_HAND, worn);
        chest().insertItem(0, item("create_hand_made:hand_saw"), false);
        onDepot(new ItemStack(Items.OAK_LOG, 2));
        scene.tick(400);
        assertEquals(Items.OAK_PLANKS, depot().getHeldItemStack().m_41720_());
        assertEquals(6, depot().getOutputBuffer().getStackInSlot(0).m_41613_());
        assertTrue(chest().getStackInSlot(0).m_41619_());
        assertEquals(1, maid.m_21205_().getDamageValue());
    }

    @Test
    void aFilterRefusingEveryCutLeavesThePieceAndWithoutOneSheGuesses() {
        setUp(SawTask.UID);
        scene.addRecipe(CuttingRecipe::new, b -> b.require(Items.OAK_LOG).output(new ItemStack(Items.OAK_PLANKS, 6)));
        scene.addRecipe(CuttingRecipe::new, b -> b.require(Items.OAK_LOG).output(Items.STRIPPED_OAK_LOG));
        recordAndOpenPage();
        pick(StationKind.WORKSTATION, 0, true, 0);
        setFilter(new ItemStack(Items.STICK));
        maid.m_21008_(InteractionHand.MAIN_HAND, item("create_hand_made:hand_saw"));
        onDepot(new ItemStack(Items.OAK_LOG));
        scene.tick(200);
        assertEquals(Items.OAK_LOG, depot().getHeldItemStack().m_41720_());
        assertTrue(said(maid, "chat_bubble.maidassemblyline.inner.saw.filtered_out"));
        setFilter(ItemStack.f_41583_);
        scene.tick(40);
        assertFalse(depot().getHeldItemStack().m_150930_(Items.OAK_LOG));
        assertTrue(said(maid, "chat_bubble.maidassemblyline.inner.saw.ambiguous"));
    }

    @Test
    void anEmptyGunDrawsFromTheTankThenSwapsForAChargedGun() {
        setUp(InfusionTask.UID);
        scene.addRecipe(FillingRecipe::new, b -> b.require(Items.f_42516_).require(FluidIngredient.fromFluid(Fluids.WATER, 250))
                .output(Items.f_42517_));
        scene.place(SOURCE, AllBlocks.BASIN.getDefaultState());
        BasinBlockEntity basin = (BasinBlockEntity) scene.level.m_7702_(SOURCE);
        basin.getInputTanks()[0] = new FluidStack(Fluids.WATER, 250);
        recordAndOpenPage(CHEST, SOURCE);
        bindSiteAndSupply();
        pick(StationKind.SITE, 1, true, 1);
        maid.m_21008_(InteractionHand.MAIN_HAND, item("create_hand_made:infusion_gun"));
        ItemStack charged = item("create_hand_made:infusion_gun");
        CompoundTag contents = new CompoundTag();
        contents.m_128365_("Fluid", new FluidStack(Fluids.WATER, 1000).writeToNBT(new CompoundTag()));
        charged.m_41784_().m_128365_("InfusionGunContents", contents);
        chest().insertItem(0, charged, false);
        onDepot(new ItemStack(Items.f_42516_, 2));
        scene.tick(600);
        assertTrue(basin.getInputTanks()[0].isEmpty());
        assertEquals(Items.f_42517_, depot().getHeldItemStack().m_41720_());
        assertEquals(Items.f_42517_, depot().getOutputBuffer().getStackInSlot(0).m_41720_());
        // The emptied gun went back into the chest for the charged one, which keeps 750 of its 1000.
        ItemStack returned = chest().getStackInSlot(0);
        assertTrue(!returned.m_41619_() && InfusionContents.isEmpty(returned));
        assertEquals(750, InfusionContents.amount(maid.m_21205_()));
    }

    @Test
    void theInfusionPageClearsEachRowApartAndTogglesSpeech() {
        setUp(InfusionTask.UID);
        recordAndOpenPage(CHEST);
        bindSiteAndSupply();
        pick(StationKind.SITE, 1, true, 0);
        // The same chest on the supply and fluid rows: unbinding it in the fluid row's picker clears only that row.
        pick(StationKind.SITE, 1, false, 0);
        assertNull(MaidInfusion.fluidSpot(maid));
        assertNotNull(MaidInfusion.supplySpot(maid));
        scene.click("gui.maidassemblyline.infusion_config.unbind_supply", 0);
        assertNull(MaidInfusion.supplySpot(maid));
        assertNotNull(MaidInfusion.siteSpot(maid));
        assertFalse(MaidSpeech.isSilent(maid));
        scene.click("gui.maidassemblyline.work_schedule.toggle_speech", 0);
        assertTrue(MaidSpeech.isSilent(maid));
    }
}
