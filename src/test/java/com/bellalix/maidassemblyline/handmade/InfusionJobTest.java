package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.handmade.infusion.InfusionContents;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionTask;
import com.bellalix.maidassemblyline.station.StationKind;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

/** The infusion gun job: bound on her page, she takes a gun, fills it at the water and fills the depot item. */
class InfusionJobTest {

    static final BlockPos WATER = new BlockPos(0, 1, 4);

    @Test
    void sheFillsTheGunAtTheWaterAndFillsTheDepotItem() {
        HandmadeScene scene = new HandmadeScene(InfusionTask.UID);
        scene.host.level.m_7465_().addRecipe(new ProcessingRecipeBuilder<>(FillingRecipe::new,
                new ResourceLocation("test", "wet_paper")).require(Items.f_42516_)
                .require(FluidIngredient.fromFluid(Fluids.WATER, 250)).output(Items.f_42517_).build());
        scene.host.place(WATER, Blocks.WATER.m_49966_());
        scene.record(HandmadeScene.CHEST, WATER);
        scene.openPage();
        scene.pick(StationKind.WORKSTATION, 0, 0);
        scene.pick(StationKind.SITE, 0, 0);
        scene.pick(StationKind.SITE, 1, 1);
        scene.inChest(HandmadeScene.tool("infusion_gun"));
        scene.onDepot(new ItemStack(Items.f_42516_));
        scene.host.tick(400);
        assertEquals(Items.f_42517_, scene.onDepot().m_41720_());
        // The water source went into the gun; the gun keeps what the filling left, in its NBT.
        assertTrue(scene.host.level.m_8055_(WATER).m_60795_());
        assertEquals(750, InfusionContents.amount(scene.maid.m_21205_()));
    }
}
