package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.handmade.stirring.StirringTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllFluids;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.gui.widget.IconButton;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PotionStirringTest {
    @Test
    void stirringStaffBrewsWaterAndNetherWartIntoAwkwardPotionAtAHeatedBasin() {
        TestHost host = TestHost.start();
        for (int x = -2; x < 10; x++) for (int z = -2; z < 10; z++) host.place(new BlockPos(x, 0, z), Blocks.STONE.m_49966_());
        BlockPos site = new BlockPos(4, 2, 4);
        host.place(site.m_7495_(), AllBlocks.BLAZE_BURNER.getDefaultState()); // kindled: potion mixing needs heat
        host.place(site, AllBlocks.BASIN.getDefaultState());
        BasinBlockEntity basin = (BasinBlockEntity) host.level.m_7702_(site);
        basin.getInputTanks()[0] = new FluidStack(Fluids.WATER, 1000); // a water potion poured in is water, as in Create
        basin.getInputInventory().setStackInSlot(0, new ItemStack(Items.NETHER_WART));
        // The player records the basin with a station store and picks it as her site on her task page.
        host.hold(new ItemStack(Maidassemblyline.STATION_STORE.get()));
        host.sneak(true);
        host.useOn(site);
        host.sneak(false);
        EntityMaid maid = host.spawnMaid(new BlockPos(0, 1, 0));
        maid.setTask(TaskManager.findTask(StirringTask.UID).orElseThrow());
        maid.openTaskConfigGui(host.player);
        host.tick(1);
        IconButton sitePicker = host.host.client.f_91080_.children.stream()
                .filter(IconButton.class::isInstance).map(IconButton.class::cast).toList().get(4);
        host.host.client.mouseHandler.click(sitePicker.getX() + 1, sitePicker.getY() + 1, 0);
        host.tick(1);
        host.host.client.mouseHandler.click(237, 65, 0);
        host.tick(1);
        host.host.client.keyboardHandler.tap(GLFW.GLFW_KEY_ESCAPE);
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("create_hand_made", "stirring_staff"))));
        host.tick(400);
        FluidStack out = basin.getOutputTanks()[0];
        assertSame(AllFluids.POTION, out.getFluid(), out.toString());
        assertEquals(1000, out.getAmount());
        assertEquals("minecraft:awkward", out.getTag().m_128461_("Potion"));
        assertTrue(basin.getInputTanks()[0].isEmpty());
        assertTrue(basin.getInputInventory().getStackInSlot(0).m_41619_());
        assertEquals(1, maid.m_21205_().getDamageValue());
    }
}
