package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellalix.maidassemblyline.handmade.saw.MaidSaw;
import com.bellalix.maidassemblyline.handmade.saw.SawTask;
import com.bellalix.maidassemblyline.station.StationKind;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The hand saw job: bound on her page, she fetches a saw and cuts the depot item by the recipe her filter picks. */
class SawJobTest {

    static void cutting(HandmadeScene scene, String id, Item in, ItemStack out) {
        scene.host.level.m_7465_().addRecipe(new ProcessingRecipeBuilder<>(CuttingRecipe::new,
                new ResourceLocation("test", id)).require(in).output(out).build());
    }

    @Test
    void sheCutsTheDepotItemByTheFilteredRecipe() {
        HandmadeScene scene = new HandmadeScene(SawTask.UID);
        cutting(scene, "planks", Items.OAK_LOG, new ItemStack(Items.OAK_PLANKS, 6));
        cutting(scene, "stripped", Items.OAK_LOG, new ItemStack(Items.STRIPPED_OAK_LOG));
        scene.record(HandmadeScene.CHEST);
        scene.openPage();
        scene.pick(StationKind.WORKSTATION, 0, 0);
        scene.pick(StationKind.SITE, 0, 0);
        scene.setFilter(new ItemStack(Items.STRIPPED_OAK_LOG));
        scene.inChest(HandmadeScene.tool("hand_saw"));
        scene.onDepot(new ItemStack(Items.OAK_LOG));
        scene.host.tick(300);
        assertEquals(Items.STRIPPED_OAK_LOG, scene.onDepot().m_41720_());
        assertEquals(Items.STRIPPED_OAK_LOG, MaidSaw.filter(scene.maid).m_41720_());
        assertEquals(1, scene.maid.m_21205_().getDamageValue());
    }
}
