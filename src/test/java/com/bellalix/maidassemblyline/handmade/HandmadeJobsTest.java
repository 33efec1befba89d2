package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.handmade.bellows.BellowsTask;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionContents;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionTask;
import com.bellalix.maidassemblyline.handmade.saw.MaidSaw;
import com.bellalix.maidassemblyline.handmade.saw.SawTask;
import com.bellalix.maidassemblyline.station.StationKind;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;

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

import org.junit.jupiter.api.Test;

/**
 * Each job bound on her page at a belt: she fetches her tool from the supply chest while the belt item is held at her
 * spot (unheld, it would run past segment 3 to the end in about 45 ticks), then works it there.
 */
class HandmadeJobsTest {

    static void smelting(HandmadeScene scene) {
        scene.host.level.m_7465_().addRecipe(new SmeltingRecipe(new ResourceLocation("test", "iron"), "",
                CookingBookCategory.MISC, Ingredient.m_43929_(Items.RAW_IRON), new ItemStack(Items.IRON_INGOT), 0, 200));
    }

    static void assertWorkedAtHerSpot(BeltInventory belt, Item result) {
        TransportedItemStack item = belt.getTransportedItems().get(0);
        assertEquals(result, item.stack.m_41720_());
        assertEquals(3.5f, item.beltPosition, 0.1f);
    }

    @Test
    void bellowsBlastTheBeltItemByHerOffHandLava() {
        HandmadeScene scene = new HandmadeScene(BellowsTask.UID);
        smelting(scene);
        scene.recordAndOpenPage(HandmadeScene.CHEST);
        scene.pick(StationKind.WORKSTATION, 0, 0);
        scene.pick(StationKind.SITE, 0, 0);
        scene.chest().m_6836_(0, HandmadeScene.tool("bellows"));
        scene.maid.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42448_));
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
        scene.pick(StationKind.WORKSTATION, 0, 0);
        scene.pick(StationKind.SITE, 0, 0);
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
        scene.pick(StationKind.WORKSTATION, 0, 0);
        scene.pick(StationKind.SITE, 0, 0);
        scene.setFilter(new ItemStack(Items.STRIPPED_OAK_LOG));
        scene.chest().m_6836_(0, HandmadeScene.tool("hand_saw"));
        BeltInventory belt = scene.belt(new ItemStack(Items.OAK_LOG));
        scene.host.tick(300);
        assertEquals(Items.STRIPPED_OAK_LOG, MaidSaw.filter(scene.maid).m_41720_());
        assertWorkedAtHerSpot(belt, Items.STRIPPED_OAK_LOG);
        assertEquals(1, scene.maid.m_21205_().getDamageValue());
    }
}
