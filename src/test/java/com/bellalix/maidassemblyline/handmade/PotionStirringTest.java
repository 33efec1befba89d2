/*
 * Checks one full potion brew at a Create basin. The basin is heated and filled with water and
 * nether wart, then bound as the maid's site through her page, and she is given a stirring staff;
 * after 400 ticks the test reads the basin's tanks and slot.
 */
package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.handmade.stirring.StirringTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllFluids;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

class PotionStirringTest {
    @Test
    void stirringStaffBrewsWaterAndNetherWartIntoAwkwardPotionAtAHeatedBasin() {
        TestHost host = TestHost.start();
        host.fill(new BlockPos(-2, 0, -2), new BlockPos(9, 0, 9), Blocks.STONE);
        BlockPos site = new BlockPos(4, 2, 4);
        host.place(site.m_7495_(), AllBlocks.BLAZE_BURNER.getDefaultState()); // kindled: potion mixing needs heat
        host.place(site, AllBlocks.BASIN.getDefaultState());
        BasinBlockEntity basin = (BasinBlockEntity) host.level.m_7702_(site);
        // The tank entry is replaced outright, so exactly 1000 of water goes in, matching the 1000
        // of potion expected out.
        basin.getInputTanks()[0] = new FluidStack(Fluids.WATER, 1000); // a water potion poured in is water, as in Create
        basin.getInputInventory().setStackInSlot(0, new ItemStack(Items.NETHER_WART));
        // The player records the basin with a station store and picks it as her site on her task page.
        host.record(Maidassemblyline.STATION_STORE.get(), site);
        EntityMaid maid = host.spawnMaid(new BlockPos(0, 1, 0), StirringTask.UID);
        host.openPage(maid);
        host.pick(4, true, 0);
        maid.m_21008_(InteractionHand.MAIN_HAND, TestHost.item("create_hand_made:stirring_staff"));
        host.tick(400);
        FluidStack out = basin.getOutputTanks()[0];
        // The output stack's text is the failure message, so a failure shows which fluid came out
        // instead.
        assertSame(AllFluids.POTION, out.getFluid(), out.toString());
        assertEquals(1000, out.getAmount());
        // The kind of potion is stored in the fluid's tag under Potion, so the tag, not the fluid,
        // tells awkward apart from other potions.
        assertEquals("minecraft:awkward", out.getTag().m_128461_("Potion"));
        // One brew uses up all the water and the single nether wart.
        assertTrue(basin.getInputTanks()[0].isEmpty());
        assertTrue(basin.getInputInventory().getStackInSlot(0).m_41619_());
        // One brew is one use of the staff, so damage goes from 0 to 1.
        assertEquals(1, maid.m_21205_().getDamageValue());
    }
}
