/*
 * Drives a maid through the hand-mortar job in a simulated world. scene lays a stone floor, a post
 * and two chests, records and picks them on her task page, and registers one milling and one
 * crushing recipe, both for cobblestone. Each test then runs the world for a set number of ticks
 * and checks where items went, how worn the tool is and her pose. The rows and empty helpers read
 * her three bound spots and a chest's contents, so each check fits on one line.
 */
package com.bellalix.maidassemblyline.handmade;

import static com.bellalix.maidassemblyline.TestHost.item;
import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.handmade.mortar.MaidMortar;
import com.bellalix.maidassemblyline.handmade.mortar.MortarKind;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.crusher.CrushingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class MortarTest {
    /**
     * All three spots are at y=1, on the floor laid at y=0. The supply is three blocks from the
     * post along x and the deposit three blocks along z.
     */
    static final BlockPos POST = new BlockPos(5, 1, 5), SUPPLY = new BlockPos(8, 1, 5), DEPOSIT = new BlockPos(5, 1, 8);

    /** A stone floor; post and chests recorded and picked on her page; cobblestone mills to gravel and crushes to sand. */
    static EntityMaid scene(TestHost s, MortarKind kind, ItemStack... supplies) {
        // The floor runs from -2 to 11 on x and z, so the spawn point (0,1,0) and all three spots
        // stand on stone.
        s.fill(new BlockPos(-2, 0, -2), new BlockPos(11, 0, 11), Blocks.STONE);
        s.place(POST, Blocks.OAK_PLANKS.m_49966_());
        s.chest(SUPPLY, supplies);
        s.chest(DEPOSIT);
        s.record(Maidassemblyline.STANDBY_BINDER.get(), POST);
        s.record(Maidassemblyline.SUPPLY_STORE.get(), SUPPLY);
        s.record(Maidassemblyline.SUPPLY_STORE.get(), DEPOSIT);
        // Both recipes take cobblestone, so the mortar kind alone decides the output: the plain
        // mortar is expected to give gravel and the crusher mortar sand.
        s.addRecipe(MillingRecipe::new, b -> b.require(Items.COBBLESTONE).output(Items.GRAVEL));
        s.addRecipe(CrushingRecipe::new, b -> b.require(Items.COBBLESTONE).output(Items.SAND));
        EntityMaid maid = s.spawnMaid(new BlockPos(0, 1, 0), kind.uid());
        s.openPage(maid);
        s.pick(6, true, 0);
        s.pick(7, true, 0);
        s.pick(8, true, 1);
        return maid;
    }

    @Test
    void mortarFetchesItsToolAndMaterialGrindsAndDepositsEachOutput() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, MortarKind.MORTAR, item("create_hand_made:mortar"), new ItemStack(Items.COBBLESTONE, 3));
        // After 230 ticks one of the three cobblestones has been ground, leaving 2 in the checked
        // stack; the next 370 ticks finish the other two.
        s.tick(230);
        // Seated at her post with the mortar and the whole batch, one already ground.
        assertTrue(maid.isMaidInSittingPose());
        assertTrue(empty(s, SUPPLY));
        assertEquals("2 cobblestone", maid.m_21206_().toString());
        s.tick(370);
        // Milled, not crushed; each grind deposited at once; the mortar worn once a grind.
        assertEquals("3 gravel", s.chest(DEPOSIT).getStackInSlot(0).toString());
        // Three grinds at one damage each give the mortar a damage value of 3.
        assertEquals(3, maid.m_21205_().getDamageValue());
    }

    @Test
    void whatHerOffHandHeldStaysWholeWhenHerPackTakesOnlyPartOfIt() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, MortarKind.MORTAR, item("create_hand_made:mortar"), new ItemStack(Items.COBBLESTONE, 3));
        // A full deposit chest, a pack with room for 32 dirt, 64 dirt in her off hand.
        for (int i = 0; i < s.chest(DEPOSIT).getSlots(); i++) s.chest(DEPOSIT).insertItem(i, new ItemStack(Items.STONE, 64), false);
        for (int slot = 0; slot < 4; slot++) maid.getAvailableBackpackInv().setStackInSlot(slot, new ItemStack(Items.STONE, 64));
        // Slots 0 to 3 are full, so slot 4 is the only room, and 64 - 32 = 32 more dirt fits
        // there.
        maid.getAvailableBackpackInv().setStackInSlot(4, new ItemStack(Items.DIRT, 32));
        maid.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.DIRT, 64));
        s.tick(400);
        // 32 of the 64 move in and bring slot 4 to 64, and the other 32 stay behind. The total of
        // 96 dirt is unchanged, so nothing is lost or copied.
        assertEquals(List.of("64 dirt", "32 dirt"), List.of(maid.getAvailableBackpackInv().getStackInSlot(4).toString(), maid.m_21206_().toString()));
    }

    @Test
    void crusherMortarCrushesBeforeMilling() {
        TestHost s = TestHost.start();
        // One cobblestone is enough: a crusher mortar that milled first would leave gravel in the
        // deposit instead of sand.
        scene(s, MortarKind.CRUSHER_MORTAR, item("create_hand_made:crusher_mortar"), new ItemStack(Items.COBBLESTONE));
        s.tick(400);
        assertEquals("1 sand", s.chest(DEPOSIT).getStackInSlot(0).toString());
    }

    @Test
    void withDepositEachOffSheDepositsOnlyWhenOutOfMaterialAndTakesOnlyWhatTheFilterAllows() {
        TestHost s = TestHost.start();
        // Sticks are grindable too once the milling recipe below is added, so only the filter
        // keeps them out.
        EntityMaid maid = scene(s, MortarKind.MORTAR, item("create_hand_made:mortar"), new ItemStack(Items.STICK, 2), new ItemStack(Items.COBBLESTONE, 2));
        s.addRecipe(MillingRecipe::new, b -> b.require(Items.STICK).output(Items.COAL));
        // The player drops a cobblestone from her hotbar into the page's filter slot, then puts it back.
        s.player.m_150109_().m_6836_(1, new ItemStack(Items.COBBLESTONE));
        s.clickSlots(ClickType.PICKUP, 28, FilterConfigContainer.FILTER_SLOT, 28);
        // The player's stack comes back whole after the round trip, so setting the filter costs no
        // items.
        assertEquals("1 cobblestone", s.player.m_150109_().m_8020_(1).toString());
        s.click(5); // deposit each: off
        s.tick(230);
        // With each-grind depositing off, the first gravel waits in her pack instead of going to
        // the deposit chest.
        assertTrue(empty(s, DEPOSIT));
        assertEquals("1 gravel", maid.getAvailableBackpackInv().getStackInSlot(0).toString());
        s.tick(300);
        // Once both cobblestones are ground she is out of material and deposits the two gravel
        // together.
        assertEquals("2 gravel", s.chest(DEPOSIT).getStackInSlot(0).toString());
        // The sticks stay in the supply chest because the filter names only cobblestone.
        assertEquals("2 stick", s.chest(SUPPLY).getStackInSlot(1).toString());
    }

    @Test
    void theirPagesBindAndClearEachRowOfTheirOwnKind() {
        // A fresh TestHost for each kind keeps one kind's bindings from carrying over into the
        // next.
        for (MortarKind kind : MortarKind.values()) {
            TestHost s = TestHost.start();
            EntityMaid maid = scene(s, kind);
            assertEquals(List.of(POST, SUPPLY, DEPOSIT), rows(maid, kind), kind.name());
            s.pick(8, false, 0); // the deposit, unbound in the picker's Selected pane
            // Only the deposit row is cleared; the standby and supply rows stay bound.
            assertEquals(Arrays.asList(POST, SUPPLY, null), rows(maid, kind), kind.name());
            s.click(2);
            s.click(1);
            // After click(2) and click(1) no row of this kind is bound; the deposit was already
            // null.
            assertEquals(Arrays.asList(null, null, null), rows(maid, kind));
            s.click(4);
            assertTrue(MaidSpeech.isSilent(maid));
        }
    }

    /**
     * Uses Arrays.asList rather than List.of because any row may be null, and List.of rejects null
     * elements. The order standby, supply, deposit matches the expected lists.
     */
    static List<BlockPos> rows(EntityMaid maid, MortarKind kind) {
        return Arrays.asList(MaidMortar.getStandby(maid, kind), MaidMortar.getSupply(maid, kind), MaidMortar.getDeposit(maid, kind));
    }

    static boolean empty(TestHost s, BlockPos chest) {
        // A chest with zero slots counts as empty, because allMatch on an empty stream returns
        // true.
        return java.util.stream.IntStream.range(0, s.chest(chest).getSlots()).allMatch(i -> s.chest(chest).getStackInSlot(i).m_41619_());
    }
}
