package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.handmade.bellows.BellowsTask;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionContents;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionTask;
import com.bellalix.maidassemblyline.handmade.infusion.MaidInfusion;
import com.bellalix.maidassemblyline.handmade.saw.MaidSaw;
import com.bellalix.maidassemblyline.handmade.saw.SawTask;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.fan.processing.SplashingRecipe;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

/**
 * The bellows, infusion gun and hand saw jobs, each bound on her page and worked at a belt: she fetches her tool from the
 * supply chest while the belt item is held at her spot (unheld, it would run past segment 3 to the end in about 45
 * ticks), then works it there and lets the product run on. Then the rules they rest on, at a depot.
 */
class HandmadeTasksTest {

    static void smelting(HandmadeScene scene) {
        scene.host.level.m_7465_().addRecipe(new SmeltingRecipe(new ResourceLocation("test", "iron"), "",
                CookingBookCategory.MISC, Ingredient.m_43929_(Items.RAW_IRON), new ItemStack(Items.IRON_INGOT), 0, 200));
    }

    /** She works only what lies on her segment, so the product shows the item was held there; the belt then carries it on. */
    static void assertWorkedAtHerSpot(BeltInventory belt, Item result) {
        assertEquals(result, belt.getTransportedItems().get(0).stack.m_41720_());
    }

    @Test
    void bellowsBlastTheBeltItemByHerOffHandLava() {
        HandmadeScene scene = new HandmadeScene(BellowsTask.UID);
        smelting(scene);
        scene.recordAndOpenPage(HandmadeScene.CHEST);
        scene.bindSiteAndSupply();
        scene.chest().m_6836_(0, HandmadeScene.tool("bellows"));
        scene.hand(InteractionHand.OFF_HAND, new ItemStack(Items.f_42448_));
        BeltInventory belt = scene.belt(new ItemStack(Items.RAW_IRON));
        scene.host.tick(400);
        assertWorkedAtHerSpot(belt, Items.IRON_INGOT);
        assertEquals(1, scene.maid.m_21205_().getDamageValue());
    }

    @Test
    void infusionGunFilledAtTheWaterFillsTheBeltItem() {
        HandmadeScene scene = new HandmadeScene(InfusionTask.UID);
        scene.add(scene.recipe(FillingRecipe::new, Items.f_42516_).require(FluidIngredient.fromFluid(Fluids.WATER, 250))
                .output(Items.f_42517_));
        scene.host.place(HandmadeScene.SOURCE, Blocks.WATER.m_49966_());
        scene.recordAndOpenPage(HandmadeScene.CHEST, HandmadeScene.SOURCE);
        scene.bindSiteAndSupply();
        scene.pick(StationKind.SITE, 1, 1);
        scene.chest().m_6836_(0, HandmadeScene.tool("infusion_gun"));
        BeltInventory belt = scene.belt(new ItemStack(Items.f_42516_));
        scene.host.tick(400);
        assertWorkedAtHerSpot(belt, Items.f_42517_);
        // The source block went into the gun, which keeps the rest in its NBT.
        assertTrue(scene.host.level.m_8055_(HandmadeScene.SOURCE).m_60795_());
        assertEquals(750, InfusionContents.amount(scene.maid.m_21205_()));
    }

    @Test
    void handSawCutsTheBeltItemByTheRecipeHerFilterPicks() {
        HandmadeScene scene = new HandmadeScene(SawTask.UID);
        scene.add(scene.recipe(CuttingRecipe::new, Items.OAK_LOG).output(new ItemStack(Items.OAK_PLANKS, 6)));
        scene.add(scene.recipe(CuttingRecipe::new, Items.OAK_LOG).output(Items.STRIPPED_OAK_LOG));
        scene.recordAndOpenPage(HandmadeScene.CHEST);
        scene.bindSiteAndSupply();
        scene.setFilter(new ItemStack(Items.STRIPPED_OAK_LOG));
        scene.chest().m_6836_(0, HandmadeScene.tool("hand_saw"));
        BeltInventory belt = scene.belt(new ItemStack(Items.OAK_LOG));
        scene.host.tick(300);
        assertEquals(Items.STRIPPED_OAK_LOG, MaidSaw.filter(scene.maid).m_41720_());
        assertWorkedAtHerSpot(belt, Items.STRIPPED_OAK_LOG);
        assertEquals(1, scene.maid.m_21205_().getDamageValue());
    }

    // ---- rules ----

    @Test
    void theOffHandCatalystChoosesTheProcessingAndThePageFilterHoldsItBack() {
        HandmadeScene scene = new HandmadeScene(BellowsTask.UID);
        smelting(scene);
        scene.add(scene.recipe(SplashingRecipe::new, Items.RAW_IRON).output(Items.COAL));
        scene.recordAndOpenPage();
        scene.pick(StationKind.WORKSTATION, 0, 0);
        scene.setFilter(new ItemStack(Items.DIAMOND));
        scene.hand(InteractionHand.MAIN_HAND, HandmadeScene.tool("bellows"));
        scene.hand(InteractionHand.OFF_HAND, new ItemStack(Items.f_42447_));
        scene.onDepot(new ItemStack(Items.RAW_IRON));
        scene.host.tick(250);
        assertEquals(Items.RAW_IRON, scene.depot().getHeldItemStack().m_41720_());
        assertEquals(0, scene.maid.m_21205_().getDamageValue());
        // An empty cursor on the filter slot clears it; the water bucket then splashes, not smelts.
        scene.setFilter(ItemStack.f_41583_);
        scene.host.tick(100);
        assertEquals(Items.COAL, scene.depot().getHeldItemStack().m_41720_());
    }

    @Test
    void aBrokenSawIsReplacedFromTheChest() {
        HandmadeScene scene = new HandmadeScene(SawTask.UID);
        scene.add(scene.recipe(CuttingRecipe::new, Items.OAK_LOG).output(new ItemStack(Items.OAK_PLANKS, 6)));
        scene.recordAndOpenPage(HandmadeScene.CHEST);
        scene.bindSiteAndSupply();
        ItemStack worn = HandmadeScene.tool("hand_saw");
        worn.setDamageValue(worn.m_41776_() - 1);
        scene.hand(InteractionHand.MAIN_HAND, worn);
        scene.chest().m_6836_(0, HandmadeScene.tool("hand_saw"));
        scene.onDepot(new ItemStack(Items.OAK_LOG, 2));
        scene.host.tick(400);
        assertEquals(Items.OAK_PLANKS, scene.depot().getHeldItemStack().m_41720_());
        assertEquals(6, scene.depot().getOutputBuffer().getStackInSlot(0).m_41613_());
        assertTrue(scene.chest().m_8020_(0).m_41619_());
        assertEquals(1, scene.maid.m_21205_().getDamageValue());
    }

    @Test
    void aFilterRefusingEveryCutLeavesThePieceAndWithoutOneSheGuesses() {
        HandmadeScene scene = new HandmadeScene(SawTask.UID);
        scene.add(scene.recipe(CuttingRecipe::new, Items.OAK_LOG).output(new ItemStack(Items.OAK_PLANKS, 6)));
        scene.add(scene.recipe(CuttingRecipe::new, Items.OAK_LOG).output(Items.STRIPPED_OAK_LOG));
        scene.recordAndOpenPage();
        scene.pick(StationKind.WORKSTATION, 0, 0);
        scene.setFilter(new ItemStack(Items.STICK));
        scene.hand(InteractionHand.MAIN_HAND, HandmadeScene.tool("hand_saw"));
        scene.onDepot(new ItemStack(Items.OAK_LOG));
        scene.host.tick(200);
        assertEquals(Items.OAK_LOG, scene.depot().getHeldItemStack().m_41720_());
        assertTrue(scene.said("chat_bubble.maidassemblyline.inner.saw.filtered_out"));
        scene.setFilter(ItemStack.f_41583_);
        scene.host.tick(40);
        assertFalse(scene.depot().getHeldItemStack().m_150930_(Items.OAK_LOG));
        assertTrue(scene.said("chat_bubble.maidassemblyline.inner.saw.ambiguous"));
    }

    @Test
    void anEmptyGunDrawsFromTheTankThenSwapsForAChargedGun() {
        HandmadeScene scene = new HandmadeScene(InfusionTask.UID);
        scene.add(scene.recipe(FillingRecipe::new, Items.f_42516_).require(FluidIngredient.fromFluid(Fluids.WATER, 250))
                .output(Items.f_42517_));
        scene.host.place(HandmadeScene.SOURCE, AllBlocks.BASIN.getDefaultState());
        BasinBlockEntity basin = (BasinBlockEntity) scene.host.level.m_7702_(HandmadeScene.SOURCE);
        basin.getInputTanks()[0] = new FluidStack(Fluids.WATER, 250);
        scene.recordAndOpenPage(HandmadeScene.CHEST, HandmadeScene.SOURCE);
        scene.bindSiteAndSupply();
        scene.pick(StationKind.SITE, 1, 1);
        scene.hand(InteractionHand.MAIN_HAND, HandmadeScene.tool("infusion_gun"));
        ItemStack charged = HandmadeScene.tool("infusion_gun");
        CompoundTag contents = new CompoundTag();
        contents.m_128365_("Fluid", new FluidStack(Fluids.WATER, 1000).writeToNBT(new CompoundTag()));
        charged.m_41784_().m_128365_("InfusionGunContents", contents);
        scene.chest().m_6836_(0, charged);
        scene.onDepot(new ItemStack(Items.f_42516_, 2));
        scene.host.tick(600);
        assertTrue(basin.getInputTanks()[0].isEmpty());
        assertEquals(Items.f_42517_, scene.depot().getHeldItemStack().m_41720_());
        assertEquals(Items.f_42517_, scene.depot().getOutputBuffer().getStackInSlot(0).m_41720_());
        // The emptied gun went back into the chest for the charged one, which keeps 750 of its 1000.
        ItemStack returned = scene.chest().m_8020_(0);
        assertTrue(!returned.m_41619_() && InfusionContents.isEmpty(returned));
        assertEquals(750, InfusionContents.amount(scene.maid.m_21205_()));
    }

    @Test
    void theInfusionPageClearsEachRowApartAndTogglesSpeech() {
        HandmadeScene scene = new HandmadeScene(InfusionTask.UID);
        scene.recordAndOpenPage(HandmadeScene.CHEST);
        scene.bindSiteAndSupply();
        scene.pick(StationKind.SITE, 1, 0);
        // The same chest on the supply and fluid rows: unbinding it in the fluid row's picker clears only that row.
        scene.pick(StationKind.SITE, 1, false, 0);
        assertNull(MaidInfusion.fluidSpot(scene.maid));
        assertNotNull(MaidInfusion.supplySpot(scene.maid));
        scene.click("gui.maidassemblyline.infusion_config.unbind_supply", 0);
        assertNull(MaidInfusion.supplySpot(scene.maid));
        assertNotNull(MaidInfusion.siteSpot(scene.maid));
        assertFalse(MaidSpeech.isSilent(scene.maid));
        scene.click("gui.maidassemblyline.work_schedule.toggle_speech", 0);
        assertTrue(MaidSpeech.isSilent(scene.maid));
    }
}
