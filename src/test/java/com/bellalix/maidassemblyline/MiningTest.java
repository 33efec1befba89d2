package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.inventory.MiningConfigContainer;
import com.bellalix.maidassemblyline.task.MiningTask;
import com.bellalix.maidassemblyline.util.MaidMining;
import com.bellalix.maidassemblyline.util.MiningTunnel;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.Test;

/** The mining task, its errands and its page, from the player's clicks to the dug tunnel. */
class MiningTest {

    static final BlockPos SITE = new BlockPos(0, 6, 0);
    static final BlockPos SUPPLY = new BlockPos(1, 7, -1);
    static final BlockPos DEPOSIT = new BlockPos(-1, 7, -1);

    /** Solid stone (y 0..6), the mouth and two chests saved in the station library, a maid facing south. */
    static TestHost scene() {
        TestHost s = TestHost.start();
        for (int x = -4; x <= 4; x++) {
            for (int y = 0; y <= 6; y++) {
                for (int z = -4; z <= 12; z++) {
                    s.place(new BlockPos(x, y, z), Blocks.STONE.m_49966_());
                }
            }
        }
        s.place(SUPPLY, Blocks.CHEST.m_49966_());
        s.place(DEPOSIT, Blocks.CHEST.m_49966_());
        s.sneak(true);
        s.hold(new ItemStack(Maidassemblyline.STATION_STORE.get()));
        s.useOn(SITE);
        s.hold(new ItemStack(Maidassemblyline.SUPPLY_STORE.get()));
        s.useOn(SUPPLY);
        s.useOn(DEPOSIT);
        s.sneak(false);
        s.hold(ItemStack.f_41583_);
        return s;
    }

    static EntityMaid miner(TestHost s) {
        EntityMaid maid = s.spawnMaid(new BlockPos(0, 7, -1));
        maid.setTask(TaskManager.findTask(MiningTask.UID).orElseThrow());
        maid.openTaskConfigGui(s.player);
        s.tick(1);
        return maid;
    }

    /** Clicks the open config page (mining or single-block: one panel layout) at a point relative to its panel. */
    static void clickPage(TestHost s, int x, int y) {
        IconButton first = (IconButton) s.host.client.f_91080_.children.stream()
                .filter(w -> w instanceof IconButton).findFirst().orElseThrow();
        int left = first.getX() - MiningConfigContainer.BUTTON_X;
        int top = first.getY() - MiningConfigContainer.TITLE_Y;
        s.host.client.mouseHandler.click(left + x + 2, top + y + 2, 0);
        s.tick(1);
    }

    /** Replaces the text of the box on a row with the value and presses Enter. */
    static void type(TestHost s, int row, String value) {
        clickPage(s, MiningConfigContainer.VALUE_X + 30, row);
        for (int i = 0; i < 5; i++) s.host.client.keyboardHandler.tap(259);
        s.host.client.keyboardHandler.type(value);
        s.host.client.keyboardHandler.tap(257);
        s.tick(1);
    }

    /** The picker for a row opened, the named entry picked from the right pane, the picker closed. */
    static void pick(TestHost s, int row, String name) {
        clickPage(s, MiningConfigContainer.PICK_X, row);
        GuiGraphics g = s.host.client.renderScreen(0, 0);
        GuiGraphics.Drawn d = g.drawn.stream().filter(e -> name.equals(e.text()))
                .max((a, b) -> Integer.compare(a.x(), b.x())).orElseThrow();
        s.host.client.mouseHandler.click(d.x() + 1, d.y() + 1, 0);
        s.tick(1);
        s.host.client.f_91080_.m_7379_();
        s.tick(1);
    }

    /** The tunnel page: site, target Y and length; the chests page: supply and deposit. */
    static void setUp(TestHost s, int targetY, int length) {
        pick(s, MiningConfigContainer.ROW_SITE_Y, "Station 1");
        type(s, MiningConfigContainer.ROW_TARGET_Y, Integer.toString(targetY));
        type(s, MiningConfigContainer.ROW_LENGTH_Y, Integer.toString(length));
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_PAGE_Y);
        pick(s, MiningConfigContainer.ROW_SUPPLY_Y, "Chest 1");
        pick(s, MiningConfigContainer.ROW_DEPOSIT_Y, "Chest 2");
    }

    static IItemHandler chest(TestHost s, BlockPos pos) {
        return AssemblyOperations.itemHandlerAt(s.level, pos);
    }

    static int count(IItemHandler inv, Item item) {
        int n = 0;
        for (int i = 0; i < inv.getSlots(); i++) {
            if (inv.getStackInSlot(i).m_150930_(item)) n += inv.getStackInSlot(i).m_41613_();
        }
        return n;
    }

    static void tickUntil(TestHost s, int max, java.util.function.BooleanSupplier done) {
        for (int t = 0; t < max && !done.getAsBoolean(); t++) s.tick(1);
    }

    @Test
    void sheDigsAStaircaseDownAndAFlatTunnelFollowingOreAndLightingIt() {
        TestHost s = scene();
        EntityMaid maid = miner(s);
        setUp(s, 4, 6);
        s.host.client.f_91080_.m_7379_();
        s.place(new BlockPos(1, 6, 4), Blocks.IRON_ORE.m_49966_());
        s.place(new BlockPos(2, 6, 4), Blocks.IRON_ORE.m_49966_());
        s.place(new BlockPos(3, 6, 4), Blocks.IRON_ORE.m_49966_());
        ItemHandlerHelper.insertItemStacked(chest(s, SUPPLY), new ItemStack(Items.IRON_PICKAXE), false);
        ItemHandlerHelper.insertItemStacked(chest(s, SUPPLY), new ItemStack(Items.f_42000_, 8), false);

        tickUntil(s, 6000, () -> MaidMining.steps(maid) >= 6);
        assertEquals(6, MaidMining.steps(maid));
        assertEquals(Direction.SOUTH, MaidMining.facing(maid));
        for (int step = 1; step <= 6; step++) {
            assertEquals(Math.max(4, 6 - step), MiningTunnel.feet(SITE, Direction.SOUTH, 4, step).m_123342_());
            for (BlockPos cell : MiningTunnel.profile(SITE, Direction.SOUTH, 4, step, 3)) {
                assertTrue(s.level.m_8055_(cell).m_60795_() || cell.equals(new BlockPos(0, 4, 6)), "dug " + cell);
            }
        }
        assertTrue(s.level.m_8055_(new BlockPos(3, 6, 4)).m_60795_(), "the vein was followed");
        assertEquals(Blocks.TORCH, s.level.m_8055_(new BlockPos(0, 4, 6)).m_60734_());
        assertEquals(Items.IRON_PICKAXE, maid.m_21205_().m_41720_());
        assertTrue(count(maid.getAvailableInv(false), Items.IRON_ORE) >= 3);
    }

    @Test
    void theThreePagesSetEveryOptionAndTheBoxesAreClamped() {
        TestHost s = scene();
        s.hold(new ItemStack(Items.DIAMOND, 5));
        EntityMaid maid = miner(s);
        setUp(s, -99, 9999);
        assertEquals(SITE, MaidMining.getSite(maid));
        assertEquals(-64, MaidMining.targetY(maid));
        assertEquals(1024, MaidMining.length(maid));
        assertEquals(SUPPLY, MaidMining.getSupply(maid));
        assertEquals(DEPOSIT, MaidMining.getDeposit(maid));
        // The chests page: keep policy, its filter (the diamond carried onto the ghost slot) and fill-keep.
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_KEEP_Y);
        filter(s);
        type(s, MiningConfigContainer.ROW_FILL_KEEP_Y, "12");
        assertEquals(com.bellalix.maidassemblyline.task.KeepPolicy.FILTER, MaidMining.keep(maid));
        assertEquals(Items.DIAMOND, MaidMining.filter(maid).m_41720_());
        assertEquals(1, MaidMining.filter(maid).m_41613_());
        assertEquals(12, MaidMining.fillKeep(maid));
        assertEquals(1024, MaidMining.length(maid));
        // The decor page: supports, torches, rails and size.
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_PAGE_Y);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_SUPPORT_Y);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_TORCH_Y);
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_RAILS_Y);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_SIZE_Y);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_SIZE_Y);
        assertEquals(com.bellalix.maidassemblyline.task.SupportStyle.MINESHAFT, MaidMining.support(maid));
        assertEquals(com.bellalix.maidassemblyline.task.TorchPlacement.WALL, MaidMining.torch(maid));
        assertTrue(MaidMining.rails(maid));
        assertEquals(7, MaidMining.size(maid));
        // Back on the tunnel page: facing, ore, light and tunnel type.
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_PAGE_Y);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_PAGE_Y);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_FACING_Y);
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_TARGET_Y);
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_FACING_Y);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_TUNNEL_Y);
        assertEquals(Direction.WEST, MaidMining.facing(maid));
        assertTrue(!MaidMining.ore(maid) && !MaidMining.light(maid));
        assertEquals(com.bellalix.maidassemblyline.task.TunnelType.STRAIGHT, MaidMining.tunnel(maid));
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_SITE_Y);
        assertEquals(null, MaidMining.getSite(maid));
        assertEquals(SUPPLY, MaidMining.getSupply(maid));
    }

    @Test
    void herFaceAndChestChunksStayLoadedWhileSheMinesAndAreReleasedWhenSheStops() {
        TestHost s = scene();
        EntityMaid maid = miner(s);
        setUp(s, 4, 6);
        s.tick(40);
        assertEquals(java.util.Set.of(new net.minecraft.world.level.ChunkPos(0, 0),
                new net.minecraft.world.level.ChunkPos(0, -1), new net.minecraft.world.level.ChunkPos(-1, -1)),
                s.level.getForcedChunks());
        // Unbind-all on her page takes her off the mining task.
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.TITLE_Y);
        s.tick(40);
        assertTrue(s.level.getForcedChunks().isEmpty());
    }

    static List<String> bubbles(EntityMaid maid) {
        return maid.getChatBubbleManager().getHistory().stream().map(b -> b.text().getString()).toList();
    }

    static void supply(TestHost s, ItemStack... stacks) {
        for (ItemStack stack : stacks) ItemHandlerHelper.insertItemStacked(chest(s, SUPPLY), stack, false);
    }

    /** The player, holding the stack in hotbar slot 0, puts it on the open page's ghost filter slot. */
    static void filter(TestHost s) {
        int id = s.player.f_36096_.f_38840_;
        s.host.client.gameMode.handleInventoryMouseClick(id, 27, 0, ClickType.PICKUP, s.host.client.f_91074_);
        s.host.client.gameMode.handleInventoryMouseClick(id, MiningConfigContainer.FILTER_SLOT, 0, ClickType.PICKUP, s.host.client.f_91074_);
    }

    @Test
    void aFilterKeepsOnlyWhatItPassesAndSheFillsTheFloorHoleAndPlugsWaterWithSupplyBlocks() {
        TestHost s = scene();
        s.hold(new ItemStack(Items.IRON_ORE));
        EntityMaid maid = miner(s);
        setUp(s, 5, 3);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_KEEP_Y);
        filter(s);
        s.host.client.f_91080_.m_7379_();
        s.place(new BlockPos(0, 4, 2), Blocks.f_50016_.m_49966_());
        s.place(new BlockPos(2, 6, 3), Blocks.WATER.m_49966_());
        s.place(new BlockPos(-1, 6, 2), Blocks.IRON_ORE.m_49966_());
        supply(s, new ItemStack(Items.IRON_PICKAXE), new ItemStack(Items.COBBLESTONE, 16));
        tickUntil(s, 3000, () -> MaidMining.steps(maid) >= 3);
        assertEquals(3, MaidMining.steps(maid));
        assertEquals(Blocks.COBBLESTONE, s.level.m_8055_(new BlockPos(0, 4, 2)).m_60734_());
        assertEquals(Blocks.COBBLESTONE, s.level.m_8055_(new BlockPos(2, 6, 3)).m_60734_());
        assertTrue(s.level.m_8055_(new BlockPos(1, 6, 3)).m_60795_());
        assertEquals(1, count(maid.getAvailableInv(false), Items.IRON_ORE));
        assertEquals(0, count(maid.getAvailableInv(false), Items.STONE));
    }

    @Test
    void aFishboneTunnelOfSizeFiveOpensSideBranchesAtTheJunction() {
        TestHost s = scene();
        EntityMaid maid = miner(s);
        setUp(s, 5, 13);
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_PAGE_Y);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_SIZE_Y);
        s.host.client.f_91080_.m_7379_();
        supply(s, new ItemStack(Items.IRON_PICKAXE));
        tickUntil(s, 6000, () -> MaidMining.steps(maid) >= 13);
        assertEquals(13, MaidMining.steps(maid));
        for (BlockPos cell : MiningTunnel.branches(SITE, Direction.SOUTH, 5, 12, 5)) {
            assertTrue(s.level.m_8055_(cell).m_60795_(), "branch cell " + cell);
        }
        assertTrue(s.level.m_8055_(new BlockPos(-2, 5, 8)).m_60795_());
        assertEquals(Blocks.STONE, s.level.m_8055_(new BlockPos(3, 5, 8)).m_60734_());
    }

    @Test
    void aFullBackpackIsEmptiedIntoTheDepositChestAndTheDigGoesOn() {
        TestHost s = scene();
        EntityMaid maid = miner(s);
        setUp(s, 4, 2);
        s.host.client.f_91080_.m_7379_();
        supply(s, new ItemStack(Items.IRON_PICKAXE));
        for (int slot = 0; slot < 5; slot++) maid.getAvailableBackpackInv().setStackInSlot(slot, new ItemStack(Items.DIAMOND, 64));
        tickUntil(s, 3000, () -> MaidMining.steps(maid) >= 2);
        assertEquals(320, count(chest(s, DEPOSIT), Items.DIAMOND));
        assertEquals(2, MaidMining.steps(maid));
        assertEquals(Items.IRON_PICKAXE, maid.m_21205_().m_41720_());
    }

    @Test
    void sheStopsAndSaysWhyWithoutAPickaxeAndWhenStuckOutOfReachOfHerFace() {
        TestHost s = scene();
        EntityMaid maid = miner(s);
        setUp(s, 4, 6);
        s.host.client.f_91080_.m_7379_();
        s.tick(40);
        assertEquals("I need a pickaxe!", bubbles(maid).get(bubbles(maid).size() - 1));
        // A roof over the mouth leaves no spot to stand at (or be placed at) her face; she waits outside it.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) s.place(new BlockPos(x, 8, z), Blocks.BEDROCK.m_49966_());
        maid.m_6034_(0.5, 7, -4.5);
        maid.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        s.tick(2400);
        assertEquals(0, MaidMining.steps(maid));
        assertTrue(bubbles(maid).contains("I'm stuck in the tunnel!"), bubbles(maid).toString());
    }

    @Test
    void railsAndSupportFramesGoBehindHerAndTorchesOnTheWallBesideTheRails() {
        TestHost s = scene();
        EntityMaid maid = miner(s);
        setUp(s, 5, 6);
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_PAGE_Y);
        clickPage(s, MiningConfigContainer.PICK_X, MiningConfigContainer.ROW_SUPPORT_Y);
        clickPage(s, MiningConfigContainer.BUTTON_X, MiningConfigContainer.ROW_RAILS_Y);
        s.host.client.f_91080_.m_7379_();
        supply(s, new ItemStack(Items.IRON_PICKAXE), new ItemStack(Items.RAIL, 16), new ItemStack(Items.f_42000_, 4),
                new ItemStack(Items.OAK_FENCE, 8), new ItemStack(Items.OAK_PLANKS, 8));
        tickUntil(s, 4000, () -> MaidMining.steps(maid) >= 6);
        // Step 1 descends (no rail); steps 2..6 run flat at y 5.
        assertTrue(s.level.m_8055_(new BlockPos(0, 5, 1)).m_60795_());
        for (int z = 2; z <= 6; z++) assertEquals(Blocks.RAIL, s.level.m_8055_(new BlockPos(0, 5, z)).m_60734_());
        for (BlockPos post : MiningTunnel.supportPosts(new BlockPos(0, 5, 4), Direction.SOUTH, 3))
            assertEquals(Blocks.OAK_FENCE, s.level.m_8055_(post).m_60734_());
        for (BlockPos plank : MiningTunnel.supportLintel(new BlockPos(0, 5, 4), Direction.SOUTH, 3))
            assertEquals(Blocks.OAK_PLANKS, s.level.m_8055_(plank).m_60734_());
        assertEquals(Blocks.WALL_TORCH, s.level.m_8055_(new BlockPos(1, 6, 6)).m_60734_());
    }
}
