package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellalix.maidassemblyline.handmade.bellows.BellowsTask;
import com.bellalix.maidassemblyline.station.StationKind;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;

import org.junit.jupiter.api.Test;

/** The bellows job: bound on her page, she fetches a bellows and blasts what lies on the depot. */
class BellowsJobTest {

    @Test
    void sheFetchesBellowsAndBlastsTheDepotItem() {
        HandmadeScene scene = new HandmadeScene(BellowsTask.UID);
        smelting(scene);
        scene.record(HandmadeScene.CHEST);
        scene.openPage();
        scene.pick(StationKind.WORKSTATION, 0, 0);
        scene.pick(StationKind.SITE, 0, 0);
        scene.inChest(HandmadeScene.tool("bellows"));
        scene.maid.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42448_));
        scene.onDepot(new ItemStack(Items.RAW_IRON));
        scene.host.tick(400);
        assertEquals(Items.IRON_INGOT, scene.onDepot().m_41720_());
        assertEquals(1, scene.maid.m_21205_().getDamageValue());
    }

    @Test
    void sheHoldsTheBeltItemAtHerSpotAndBlastsIt() {
        HandmadeScene scene = new HandmadeScene(BellowsTask.UID);
        smelting(scene);
        BeltBlockEntity belt = scene.belt();
        scene.record();
        scene.openPage();
        scene.pick(StationKind.WORKSTATION, 0, 0);
        scene.maid.m_21008_(InteractionHand.MAIN_HAND, HandmadeScene.tool("bellows"));
        scene.maid.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42448_));
        scene.host.tick(200);
        TransportedItemStack item = new TransportedItemStack(new ItemStack(Items.RAW_IRON));
        item.beltPosition = .5f;
        belt.getInventory().addItem(item);
        // Unheld, the belt would carry it past her segment (3) to its end in about 45 ticks.
        scene.host.tick(150);
        TransportedItemStack after = belt.getInventory().getTransportedItems().get(0);
        assertEquals(Items.IRON_INGOT, after.stack.m_41720_());
        assertEquals(3.5f, after.beltPosition, 0.1f);
    }

    static void smelting(HandmadeScene scene) {
        scene.host.level.m_7465_().addRecipe(new SmeltingRecipe(new ResourceLocation("test", "iron"), "",
                CookingBookCategory.MISC, Ingredient.m_43929_(Items.RAW_IRON), new ItemStack(Items.IRON_INGOT), 0, 200));
    }
}
