/*
 * Tests the mining task from the player's side. scene() fills a block of stone, places two chests
 * and records the mouth and both chests as library entries. maid() spawns a maid on a task and
 * opens her page. miner() then picks the site, types the target Y and length, switches to the
 * chests page and picks the supply and deposit. Most tests tick through tickUntil until her step
 * count reaches the length, then check dug cells, placed blocks, item counts, forced chunks or her
 * speech bubbles.
 */
package com.bellalix.maidassemblyline;

import static com.bellalix.maidassemblyline.inventory.MiningConfigContainer.*;
import static com.bellalix.maidassemblyline.TestHost.bubbles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.task.KeepPolicy;
import com.bellalix.maidassemblyline.task.MiningTask;
import com.bellalix.maidassemblyline.task.SupportStyle;
import com.bellalix.maidassemblyline.task.TorchPlacement;
import com.bellalix.maidassemblyline.task.TunnelType;
import com.bellalix.maidassemblyline.util.MaidMining;
import com.bellalix.maidassemblyline.util.MiningTunnel;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.Test;

/** The mining task, its errands and its page, from the player's clicks to the dug tunnel. Its scene and page helpers serve SingleBlockTest too. */
class MiningTest {

    /**
     * The mouth is on the top stone layer, since the fill ends at y 6. Both chests stand on the
     * stone at z -1, one on each side of x 0, and maid() spawns her between them.
     */
    static final BlockPos SITE = new BlockPos(0, 6, 0);
    static final BlockPos SUPPLY = new BlockPos(1, 7, -1);
    static final BlockPos DEPOSIT = new BlockPos(-1, 7, -1);

    /** Stone (y 0..6); the mouth ("Station 1") and two chests ("Chest 1", "Chest 2") saved by crouching uses. */
    static TestHost scene() {
        TestHost s = TestHost.start();
        s.fill(new BlockPos(-4, 0, -4), new BlockPos(4, 6, 12), Blocks.STONE);
        s.chest(SUPPLY);
        s.chest(DEPOSIT);
        s.record(Maidassemblyline.STATION_STORE.get(), SITE);
        s.record(Maidassemblyline.SUPPLY_STORE.get(), SUPPLY);
        s.record(Maidassemblyline.SUPPLY_STORE.get(), DEPOSIT);
        s.hold(ItemStack.f_41583_);
        return s;
    }

    /** A maid south of the chests, facing south, set on the task; her task page opened. */
    static EntityMaid maid(TestHost s, ResourceLocation task) {
        EntityMaid maid = s.spawnMaid(new BlockPos(0, 7, -1), task);
        s.openPage(maid);
        return maid;
    }

    static void put(TestHost s, int x, int y, int z, Block block) {
        s.place(new BlockPos(x, y, z), block.m_49966_());
    }

    static Block at(TestHost s, int x, int y, int z) {
        return s.level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    /** Replaces the text of the box on a row with the value and presses Enter. */
    static void type(TestHost s, int row, String value) {
        // The click lands 30 pixels past VALUE_X, inside the row's box, before the text is typed.
        s.clickAt(VALUE_X + 30, row);
        s.type(value);
    }

    /** The row's picker opened, the named entry picked from its right pane, the picker closed. */
    static void pick(TestHost s, int row, String name) {
        s.pick(PICK_X, row, name, true);
    }

    static void close(TestHost s) {
        // Closes the open screen, then runs one tick before the caller goes on.
        s.host.client.f_91080_.m_7379_();
        s.tick(1);
    }

    /** A mining maid bound on her page: site, target Y, length; then, on the chests page, supply and deposit. */
    static EntityMaid miner(TestHost s, int targetY, int length) {
        EntityMaid maid = maid(s, MiningTask.UID);
        pick(s, ROW_SITE_Y, "Station 1");
        type(s, ROW_TARGET_Y, Integer.toString(targetY));
        type(s, ROW_LENGTH_Y, Integer.toString(length));
        // The button on the page row switches to the chests page, where the supply and deposit
        // rows are.
        s.clickAt(BUTTON_X, ROW_PAGE_Y);
        pick(s, ROW_SUPPLY_Y, "Chest 1");
        pick(s, ROW_DEPOSIT_Y, "Chest 2");
        return maid;
    }

    static void supply(TestHost s, ItemStack... stacks) {
        // insertItemStacked tops up matching stacks before it uses empty slots, so repeated
        // supplies of one item merge.
        for (ItemStack stack : stacks) ItemHandlerHelper.insertItemStacked(s.chest(SUPPLY), stack, false);
    }

    static int count(IItemHandler inv, Item item) {
        int n = 0;
        for (int i = 0; i < inv.getSlots(); i++) if (inv.getStackInSlot(i).m_150930_(item)) n += inv.getStackInSlot(i).m_41613_();
        return n;
    }

    static void tickUntil(TestHost s, int max, BooleanSupplier done) {
        // Ends as soon as done holds or after max ticks. It never fails by itself, so callers
        // assert the step count afterwards.
        for (int t = 0; t < max && !done.getAsBoolean(); t++) s.tick(1);
    }

    @Test
    void sheDigsAStaircaseDownAndAFlatTunnelFollowingOreAndLightingIt() {
        TestHost s = scene();
        EntityMaid maid = miner(s, 4, 6);
        close(s);
        // A gold vein from the profile's (1 6 4) out beside and above it, longer than one re-plan.
        int[][] vein = {{1, 6, 4}, {2, 6, 4}, {3, 6, 4}, {2, 6, 3}, {2, 6, 5}, {1, 7, 4}, {2, 7, 4}};
        for (int[] c : vein) put(s, c[0], c[1], c[2], Blocks.GOLD_ORE);
        supply(s, new ItemStack(Items.IRON_PICKAXE), new ItemStack(Items.f_42000_, 8));
        tickUntil(s, 6000, () -> MaidMining.steps(maid) >= 6);
        assertEquals(6, MaidMining.steps(maid));
        // Facing south: steps 1 and 2 go down to y 4, then flat; each step's 3x3 profile is dug.
        for (int z = 1; z <= 6; z++) {
            // Worked: z 1 gives max(4, 5) = 5, and z 2 onwards give 4, the target Y. The one cell
            // allowed to stay is (0, 4, 6), where the torch is asserted below.
            int feet = Math.max(4, 6 - z);
            for (int x = -1; x <= 1; x++) for (int y = feet; y < feet + 3; y++)
                assertTrue(at(s, x, y, z) == Blocks.f_50016_ || z == 6 && x == 0 && y == 4, "dug " + x + " " + y + " " + z);
        }
        for (int[] c : vein) assertEquals(Blocks.f_50016_, at(s, c[0], c[1], c[2]), "the vein was followed");
        assertEquals(Blocks.TORCH, at(s, 0, 4, 6));
        assertEquals(Items.IRON_PICKAXE, maid.m_21205_().m_41720_());
        // All seven vein blocks must be in her inventory as gold ore.
        assertEquals(7, count(maid.getAvailableInv(false), Items.GOLD_ORE));
    }

    @Test
    void theThreePagesSetEveryOptionAndTheBoxesAreClamped() {
        TestHost s = scene();
        // -99 and 9999 are typed to test clamping, and they come back as -64 and 1024.
        EntityMaid maid = miner(s, -99, 9999);
        assertEquals(List.of(SITE, SUPPLY, DEPOSIT), List.of(MaidMining.getSite(maid), MaidMining.getSupply(maid), MaidMining.getDeposit(maid)));
        assertEquals(List.of(-64, 1024), List.of(MaidMining.targetY(maid), MaidMining.length(maid)));
        // One click on the keep row gives FILTER. The fill-keep box takes 12, and the length keeps
        // its clamped 1024.
        s.clickAt(PICK_X, ROW_KEEP_Y);
        type(s, ROW_FILL_KEEP_Y, "12");
        assertEquals(List.of(KeepPolicy.FILTER, 12, 1024), List.of(MaidMining.keep(maid), MaidMining.fillKeep(maid), MaidMining.length(maid)));
        s.clickAt(BUTTON_X, ROW_PAGE_Y);
        s.clickAt(PICK_X, ROW_SUPPORT_Y);
        s.clickAt(PICK_X, ROW_TORCH_Y);
        s.clickAt(BUTTON_X, ROW_RAILS_Y);
        s.clickAt(PICK_X, ROW_SIZE_Y);
        // Two clicks on the size row end at size 7.
        s.clickAt(PICK_X, ROW_SIZE_Y);
        assertEquals(List.of(SupportStyle.MINESHAFT, TorchPlacement.WALL, true, 7),
                List.of(MaidMining.support(maid), MaidMining.torch(maid), MaidMining.rails(maid), MaidMining.size(maid)));
        // Two page-row clicks reach the third page. The clicks that follow end at WEST facing, ore
        // and light both false, and a STRAIGHT tunnel.
        s.clickAt(PICK_X, ROW_PAGE_Y);
        s.clickAt(PICK_X, ROW_PAGE_Y);
        s.clickAt(PICK_X, ROW_FACING_Y);
        s.clickAt(BUTTON_X, ROW_TARGET_Y);
        s.clickAt(BUTTON_X, ROW_FACING_Y);
        s.clickAt(PICK_X, ROW_TUNNEL_Y);
        assertEquals(List.of(Direction.WEST, false, false, TunnelType.STRAIGHT),
                List.of(MaidMining.facing(maid), MaidMining.ore(maid), MaidMining.light(maid), MaidMining.tunnel(maid)));
        // Clearing the site leaves the supply bound.
        s.clickAt(BUTTON_X, ROW_SITE_Y);
        assertEquals(null, MaidMining.getSite(maid));
        assertEquals(SUPPLY, MaidMining.getSupply(maid));
    }

    @Test
    void herFaceAndChestChunksStayLoadedWhileSheMinesAndAreReleasedWhenSheStops() {
        TestHost s = scene();
        EntityMaid first = miner(s, 4, 6);
        close(s);
        // A second maid is bound the same way, to the same site and chests.
        miner(s, 4, 6);
        s.tick(40);
        // Chunk coordinates are x >> 4 and z >> 4. So the mouth (0, 6, 0) is in chunk (0, 0), the
        // supply (1, 7, -1) in (0, -1), and the deposit (-1, 7, -1) in (-1, -1).
        Set<ChunkPos> held = Set.of(new ChunkPos(0, 0), new ChunkPos(0, -1), new ChunkPos(-1, -1));
        assertEquals(held, s.level.getForcedChunks());
        s.clickAt(BUTTON_X, TITLE_Y); // unbind-all takes the second off the task
        s.tick(40);
        assertEquals(held, s.level.getForcedChunks(), "the first still mines there");
        first.m_146870_(); // the first leaves the world
        s.tick(1);
        // Once she is removed as well, no chunk stays forced.
        assertTrue(s.level.getForcedChunks().isEmpty());
    }

    @Test
    void aFilterKeepsOnlyWhatItPassesAndSheFillsTheFloorHoleAndPlugsWaterWithSupplyBlocks() {
        TestHost s = scene();
        s.hold(new ItemStack(Items.IRON_ORE));
        EntityMaid maid = miner(s, 5, 3);
        s.clickAt(PICK_X, ROW_KEEP_Y);
        s.clickSlots(ClickType.PICKUP, 27, FILTER_SLOT); // the held ore onto the ghost filter slot
        close(s);
        // With target Y 5, step 2 stands at y 5, so (0, 4, 2) is a hole in its floor and (-1, 6,
        // 2) lies inside its 3x3 profile. The water at (2, 6, 3) sits just outside the profile,
        // beside the dug cell (1, 6, 3).
        put(s, 0, 4, 2, Blocks.f_50016_);
        put(s, 2, 6, 3, Blocks.WATER);
        put(s, -1, 6, 2, Blocks.IRON_ORE);
        supply(s, new ItemStack(Items.IRON_PICKAXE), new ItemStack(Items.COBBLESTONE, 16));
        tickUntil(s, 3000, () -> MaidMining.steps(maid) >= 3);
        assertEquals(3, MaidMining.steps(maid));
        // Cobblestone from the supply fills the hole and replaces the water, while (1, 6, 3) stays
        // open.
        assertEquals(List.of(Blocks.COBBLESTONE, Blocks.COBBLESTONE, Blocks.f_50016_), List.of(at(s, 0, 4, 2), at(s, 2, 6, 3), at(s, 1, 6, 3)));
        // One iron ore is kept and no stone, so the filter passed only the ore that was held.
        assertEquals(List.of(1, 0), List.of(count(maid.getAvailableInv(false), Items.IRON_ORE), count(maid.getAvailableInv(false), Items.STONE)));
        assertEquals(Items.IRON_ORE, MaidMining.filter(maid).m_41720_());
    }

    @Test
    void aFishboneTunnelOfSizeFiveOpensSideBranchesAtTheJunction() {
        TestHost s = scene();
        EntityMaid maid = miner(s, 5, 13);
        s.clickAt(BUTTON_X, ROW_PAGE_Y);
        // One click on the size row after switching pages; branches() is then checked with size 5.
        s.clickAt(PICK_X, ROW_SIZE_Y);
        close(s);
        supply(s, new ItemStack(Items.IRON_PICKAXE));
        tickUntil(s, 6000, () -> MaidMining.steps(maid) >= 13);
        assertEquals(13, MaidMining.steps(maid));
        for (BlockPos cell : MiningTunnel.branches(SITE, MaidMining.facing(maid), 5, 12, 5))
            assertTrue(s.level.m_8055_(cell).m_60795_(), "branch cell " + cell);
        // One cell on the west, (-2, 5, 8), must be dug, while (3, 5, 8) on the east stays stone.
        assertEquals(List.of(Blocks.f_50016_, Blocks.STONE), List.of(at(s, -2, 5, 8), at(s, 3, 5, 8)));
    }

    @Test
    void aFullBackpackIsEmptiedIntoTheDepositChestAndTheDigGoesOn() {
        TestHost s = scene();
        EntityMaid maid = miner(s, 4, 2);
        close(s);
        supply(s, new ItemStack(Items.IRON_PICKAXE));
        // Five full slots hold 5 x 64 = 320 diamonds. All 320 must reach the deposit chest, and
        // the dig must still reach 2 steps.
        for (int slot = 0; slot < 5; slot++) maid.getAvailableBackpackInv().setStackInSlot(slot, new ItemStack(Items.DIAMOND, 64));
        tickUntil(s, 3000, () -> MaidMining.steps(maid) >= 2);
        assertEquals(320, count(s.chest(DEPOSIT), Items.DIAMOND));
        assertEquals(2, MaidMining.steps(maid));
    }

    @Test
    void sheStopsAndSaysWhyWithoutAPickaxeAndWhenStuckOutOfReachOfHerFace() {
        TestHost s = scene();
        EntityMaid maid = miner(s, 4, 6);
        close(s);
        s.tick(40);
        // The supply chest holds no pickaxe, so after 40 ticks her newest bubble asks for one.
        assertEquals("I need a pickaxe!", bubbles(maid).get(bubbles(maid).size() - 1));
        // A roof over the mouth leaves no spot to stand at (or be placed at) her face; she waits outside it.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) put(s, x, 8, z, Blocks.BEDROCK);
        // (0.5, 7, -4.5) lies just outside the roof, which spans x and z from -3 to 3 at y 8. With
        // a pickaxe set in MAIN_HAND, the roofed mouth is what keeps her from digging.
        maid.m_6034_(0.5, 7, -4.5);
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        s.tick(2400);
        // After 2400 ticks she has no step, and the stuck line must be among her bubbles.
        assertEquals(0, MaidMining.steps(maid));
        assertTrue(bubbles(maid).contains("I'm stuck in the tunnel!"), bubbles(maid).toString());
    }

    @Test
    void railsAndSupportFramesGoBehindHerAndTorchesOnTheWallBesideTheRails() {
        TestHost s = scene();
        EntityMaid maid = miner(s, 5, 6);
        s.clickAt(BUTTON_X, ROW_PAGE_Y);
        s.clickAt(PICK_X, ROW_SUPPORT_Y);
        s.clickAt(BUTTON_X, ROW_RAILS_Y);
        close(s);
        // Sixteen rails cover the five flat steps, and the fences and planks supply the frame.
        supply(s, new ItemStack(Items.IRON_PICKAXE), new ItemStack(Items.RAIL, 16), new ItemStack(Items.f_42000_, 4),
                new ItemStack(Items.OAK_FENCE, 8), new ItemStack(Items.OAK_PLANKS, 8));
        tickUntil(s, 4000, () -> MaidMining.steps(maid) >= 6);
        // Step 1 descends (no rail); steps 2..6 run flat at y 5; a frame at step 4; the step-6 torch on the east wall.
        assertEquals(Blocks.f_50016_, at(s, 0, 5, 1));
        for (int z = 2; z <= 6; z++) assertEquals(Blocks.RAIL, at(s, 0, 5, z));
        // The frame at z 4 has fences at x -1 and x 1 on y 5 and y 6, with planks across y 7.
        for (int y = 5; y <= 6; y++) assertEquals(List.of(Blocks.OAK_FENCE, Blocks.OAK_FENCE), List.of(at(s, -1, y, 4), at(s, 1, y, 4)));
        for (int x = -1; x <= 1; x++) assertEquals(Blocks.OAK_PLANKS, at(s, x, 7, 4));
        assertEquals(Blocks.WALL_TORCH, at(s, 1, 6, 6));
    }
}
