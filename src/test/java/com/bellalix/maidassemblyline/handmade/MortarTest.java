package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.handmade.mortar.MaidMortar;
import com.bellalix.maidassemblyline.handmade.mortar.MortarKind;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.simibubi.create.content.kinetics.crusher.CrushingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class MortarTest {
    static final BlockPos POST = new BlockPos(5, 1, 5), SUPPLY = new BlockPos(8, 1, 5), DEPOSIT = new BlockPos(5, 1, 8);

    /** Post and chests recorded and picked on the page; cobblestone mills to gravel and crushes to sand. */
    static HandmadePageScene scene(MortarKind kind, ItemStack... supplies) {
        HandmadePageScene s = new HandmadePageScene();
        s.host.place(POST, Blocks.OAK_PLANKS.m_49966_());
        for (int i = 0; i < supplies.length; i++) s.chest(SUPPLY).m_6836_(i, supplies[i]);
        s.chest(SUPPLY);
        s.chest(DEPOSIT);
        s.store(Maidassemblyline.STANDBY_BINDER.get(), POST);
        s.store(Maidassemblyline.SUPPLY_STORE.get(), SUPPLY);
        s.store(Maidassemblyline.SUPPLY_STORE.get(), DEPOSIT);
        s.recipe(MillingRecipe::new, Items.GRAVEL, Items.COBBLESTONE);
        s.recipe(CrushingRecipe::new, Items.SAND, Items.COBBLESTONE);
        s.onTask(kind.uid());
        s.pick(6, 0, false);
        s.pick(7, 0, false);
        s.pick(8, 1, false);
        return s;
    }

    @Test
    void mortarFetchesItsToolAndMaterialGrindsAndDepositsEachOutput() {
        HandmadePageScene s = scene(MortarKind.MORTAR, HandmadePageScene.tool("mortar"), new ItemStack(Items.COBBLESTONE, 3));
        s.tick(230);
        // Seated at her post with the mortar and the whole batch, one already ground.
        assertTrue(s.maid.isMaidInSittingPose());
        assertTrue(empty(s, SUPPLY));
        assertEquals("2 cobblestone", s.maid.m_21206_().toString());
        s.tick(370);
        // Milled, not crushed; each grind deposited at once; the mortar worn once a grind.
        assertEquals("3 gravel", s.chest(DEPOSIT).m_8020_(0).toString());
        assertEquals(3, s.maid.m_21205_().getDamageValue());
    }

    @Test
    void crusherMortarCrushesBeforeMilling() {
        HandmadePageScene s = scene(MortarKind.CRUSHER_MORTAR, HandmadePageScene.tool("crusher_mortar"), new ItemStack(Items.COBBLESTONE));
        s.tick(400);
        assertEquals("1 sand", s.chest(DEPOSIT).m_8020_(0).toString());
    }

    @Test
    void withDepositEachOffSheDepositsOnlyWhenOutOfMaterialAndTakesOnlyWhatTheFilterAllows() {
        HandmadePageScene s = scene(MortarKind.MORTAR, HandmadePageScene.tool("mortar"), new ItemStack(Items.STICK, 2), new ItemStack(Items.COBBLESTONE, 2));
        s.recipe(MillingRecipe::new, Items.COAL, Items.STICK);
        // The player drops a cobblestone from her hotbar into the page's filter slot, then puts it back.
        s.host.player.m_150109_().m_6836_(1, new ItemStack(Items.COBBLESTONE));
        LocalPlayer local = s.host.host.client.f_91074_;
        for (int slot : new int[] {28, FilterConfigContainer.FILTER_SLOT, 28})
            s.host.host.client.gameMode.handleInventoryMouseClick(local.f_36096_.f_38840_, slot, 0, ClickType.PICKUP, local);
        assertEquals("1 cobblestone", s.host.player.m_150109_().m_8020_(1).toString());
        s.click(5); // deposit each: off
        s.tick(230);
        assertTrue(empty(s, DEPOSIT));
        assertEquals("1 gravel", s.maid.getAvailableBackpackInv().getStackInSlot(0).toString());
        s.tick(300);
        assertEquals("2 gravel", s.chest(DEPOSIT).m_8020_(0).toString());
        assertEquals("2 stick", s.chest(SUPPLY).m_8020_(1).toString());
    }

    @Test
    void theirPagesBindAndClearEachRowOfTheirOwnKind() {
        for (MortarKind kind : MortarKind.values()) {
            HandmadePageScene s = scene(kind);
            assertEquals(List.of(POST, SUPPLY, DEPOSIT), rows(s, kind), kind.name());
            s.pick(8, 0, true); // the deposit, unbound in the picker's Selected pane
            assertEquals(Arrays.asList(POST, SUPPLY, null), rows(s, kind), kind.name());
            s.click(2);
            s.click(1);
            assertEquals(Arrays.asList(null, null, null), rows(s, kind));
            s.click(4);
            assertTrue(MaidSpeech.isSilent(s.maid));
        }
    }

    static List<BlockPos> rows(HandmadePageScene s, MortarKind kind) {
        return Arrays.asList(MaidMortar.getStandby(s.maid, kind), MaidMortar.getSupply(s.maid, kind), MaidMortar.getDeposit(s.maid, kind));
    }

    static boolean empty(HandmadePageScene s, BlockPos chest) {
        return java.util.stream.IntStream.range(0, s.chest(chest).m_6643_()).allMatch(i -> s.chest(chest).m_8020_(i).m_41619_());
    }
}
