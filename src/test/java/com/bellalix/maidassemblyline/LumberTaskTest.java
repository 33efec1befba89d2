/*
 * Runs the lumber task end to end on a grass yard. A maid is spawned on the task, her blocks are
 * recorded with a store item and picked on her lumber page, and the world is ticked. The test then
 * checks the blocks, her inventory, her held tool's damage, the chest and the chat. The helpers
 * build on one another: bind records a block and then picks it, pick opens the page first, and
 * count sums her available inventory.
 */
package com.bellalix.maidassemblyline;

import static com.bellalix.maidassemblyline.TestHost.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.client.LumberConfigScreen;
import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.inventory.LumberConfigContainer;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.task.LumberTask;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.LumberTrees;
import com.bellalix.maidassemblyline.util.MaidLumber;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import createhandmade.CreateHandMade;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The lumber task: a maid set on it through TLM, bound through its page, felling, fetching, depositing, replanting. */
class LumberTaskTest {

    /**
     * Both blocks sit on the grass at y 1. The chest is six blocks south of the site, and the test
     * trees at (4, 0) stand seven blocks east and three south of the site.
     */
    static final BlockPos SITE = new BlockPos(-3, 1, -3);
    static final BlockPos CHEST = new BlockPos(-3, 1, 3);

    /**
     * JUnit makes a new instance for each test method, so every test builds its own host and yard.
     */
    final TestHost scene = TestHost.start();
    EntityMaid maid;

    /** Grass floor, the site block, a chest, and a maid on the lumber task. */
    @BeforeEach
    void yard() {
        scene.fill(new BlockPos(-12, 0, -12), new BlockPos(12, 0, 12), Blocks.GRASS_BLOCK);
        scene.place(SITE, Blocks.OAK_PLANKS.m_49966_());
        scene.place(CHEST, Blocks.CHEST.m_49966_());
        maid = scene.spawnMaid(new BlockPos(0, 1, 0), LumberTask.UID);
    }

    /** A log trunk of the given height at (x, z) with a leaf crown around its top. */
    void tree(int x, int z, int height) {
        // Logs fill y 1 up to the given height, so height 4 gives four logs. The crown is the
        // block above the top log plus the four beside it; for the height-4 tree at (4, 0) the
        // block above is (4, 5, 0).
        for (int y = 1; y <= height; y++) scene.place(new BlockPos(x, y, z), Blocks.OAK_LOG.m_49966_());
        BlockPos top = new BlockPos(x, height, z);
        for (BlockPos leaf : new BlockPos[] {top.m_7494_(), top.m_7918_(1, 0, 0), top.m_7918_(-1, 0, 0), top.m_7918_(0, 0, 1), top.m_7918_(0, 0, -1)}) {
            scene.place(leaf, Blocks.OAK_LEAVES.m_49966_());
        }
    }

    /** Opens her task page, the lumber page. */
    void openPage() {
        scene.openPage(maid);
        assertTrue(scene.host.client.f_91080_ instanceof LumberConfigScreen, "lumber page open");
    }

    /** Opens her lumber page, clicks the pick button of the row, and picks the library entry at pos. */
    void pick(int rowY, StationKind kind, BlockPos pos) {
        openPage();
        // The entry is looked up by scene.entryName for this kind and position, so the position
        // must already have been recorded.
        scene.pick(LumberConfigContainer.PICK_X, rowY, scene.entryName(kind, pos), true);
    }

    int count(Item item) {
        int n = 0;
        var inv = maid.getAvailableInv(false);
        for (int i = 0; i < inv.getSlots(); i++) {
            if (inv.getStackInSlot(i).m_150930_(item)) n += inv.getStackInSlot(i).m_41613_();
        }
        return n;
    }

    /** Records the block with the store item and picks it on the row of her lumber page. */
    void bind(Item store, int rowY, StationKind kind, BlockPos pos) {
        scene.record(store, pos);
        pick(rowY, kind, pos);
        scene.key(256);
    }

    void bindSite() {
        bind(Maidassemblyline.STATION_STORE.get(), LumberConfigContainer.ROW_SITE_Y, StationKind.WORKSTATION, SITE);
    }

    IItemHandler chest() {
        return scene.chest(CHEST);
    }

    void hand(ItemStack stack) {
        maid.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    @Test
    void sheFellsATreeNearHerSiteWithTheAxeInHand() {
        tree(4, 0, 4);
        bindSite();
        assertEquals(SITE, MaidLumber.getSite(maid));
        hand(new ItemStack(Items.IRON_AXE));
        scene.tick(400);
        // Four logs come from the height-4 trunk. Damage 4 is one point per log, and (4, 5, 0) is
        // the leaf above the top log.
        assertEquals(4, count(Items.OAK_LOG));
        assertTrue(scene.level.m_8055_(new BlockPos(4, 5, 0)).m_60795_(), "leaves cleared");
        assertEquals(4, maid.m_21205_().getDamageValue(), "one wear per log");
    }

    @Test
    void aBrokenAxeIsReplacedByTheSpareInHerBackpack() {
        tree(4, 0, 4);
        bindSite();
        ItemStack worn = new ItemStack(Items.IRON_AXE);
        // With damage one below the maximum, the iron axe has one use left: it fells one log and
        // breaks. The stone axe from the backpack then fells the other three, which is why it ends
        // with damage 3.
        worn.setDamageValue(worn.m_41776_() - 1);
        hand(worn);
        maid.getAvailableBackpackInv().insertItem(0, new ItemStack(Items.STONE_AXE), false);
        scene.tick(400);
        assertEquals(4, count(Items.OAK_LOG));
        assertTrue(maid.m_21205_().m_150930_(Items.STONE_AXE));
        assertEquals(3, maid.m_21205_().getDamageValue());
    }

    @Test
    void aHandSawFellsTheWholeTreeAtOnce() {
        tree(4, 0, 6);
        bindSite();
        hand(new ItemStack(CreateHandMade.HAND_SAW.get()));
        // Ticks one at a time and stops at the first logs, so a count of six shows the whole trunk
        // arrived at once. The 400-tick cap ends the loop if no logs come.
        for (int t = 0; t < 400 && count(Items.OAK_LOG) == 0; t++) scene.tick(1);
        assertEquals(6, count(Items.OAK_LOG));
        assertTrue(scene.level.m_8055_(new BlockPos(4, 7, 0)).m_60795_(), "crown gone");
        // (4, 7, 0) is the leaf above the height-6 trunk. The saw takes one point of wear for the
        // whole tree.
        assertEquals(1, maid.m_21205_().getDamageValue());
    }

    @Test
    void withoutAToolSheFetchesAnAxeFromTheSupplyChest() {
        // The axe waits in chest slot 3 while her hands are empty. Afterwards slot 3 must be empty
        // and the axe must be in her hand.
        chest().insertItem(3, new ItemStack(Items.IRON_AXE), false);
        bindSite();
        bind(Maidassemblyline.SUPPLY_STORE.get(), LumberConfigContainer.ROW_SUPPLY_Y, StationKind.SITE, CHEST);
        scene.tick(300);
        assertTrue(maid.m_21205_().m_150930_(Items.IRON_AXE));
        assertTrue(chest().getStackInSlot(3).m_41619_());
    }

    @Test
    void aFullBackpackIsEmptiedIntoTheDepositKeepingToolsAndSaplings() {
        bindSite();
        // The deposit is recorded with the same supply store item; only the page row differs.
        bind(Maidassemblyline.SUPPLY_STORE.get(), LumberConfigContainer.ROW_DEPOSIT_Y, StationKind.SITE, CHEST);
        var pack = maid.getAvailableBackpackInv();
        pack.insertItem(0, new ItemStack(Items.STONE_AXE), false);
        pack.insertItem(1, new ItemStack(Items.OAK_SAPLING, 3), false);
        // Slots 2 to 4 hold 192 logs beside the axe and three saplings. Every log must leave while
        // the axe and the saplings stay, and chest slot 2 must end with a full stack.
        for (int slot = 2; slot < 5; slot++) pack.insertItem(slot, new ItemStack(Items.OAK_LOG, 64), false);
        scene.tick(300);
        assertEquals(0, count(Items.OAK_LOG));
        assertEquals(3, count(Items.OAK_SAPLING));
        assertEquals(1, count(Items.STONE_AXE));
        assertEquals(64, chest().getStackInSlot(2).m_41613_());
    }

    @Test
    void withReplantingOnSheReplantsSaplingsUpToTheCount() {
        bindSite();
        openPage();
        scene.clickAt(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_REPLANT_Y);
        scene.host.client.f_91080_.m_7379_();
        // Checks that the button turned replanting on before any saplings are given to her.
        assertTrue(MaidLumber.replant(maid));
        maid.getAvailableBackpackInv().insertItem(0, new ItemStack(Items.OAK_SAPLING, 16), false);
        scene.tick(2000);
        // The count is left at its default, which the page test shows to be 8. So with 16 saplings
        // given, at most 16 - 8 = 8 may remain, and some must.
        int left = count(Items.OAK_SAPLING);
        // The census counts standing saplings once per full pass, so she may plant a pass's worth past the count.
        assertTrue(left <= 16 - MaidLumber.saplings(maid) && left > 0, "planted " + (16 - left));
        scene.tick(1000);
        assertEquals(left, count(Items.OAK_SAPLING), "she stops once the census reaches the count");
    }

    @Test
    void withNothingToDoSheRoamsAroundTheSite() {
        bindSite();
        // Her block position is read before ticking. After 200 ticks she must have moved, yet
        // still be within the lumber radius plus one block of the site, measured flat.
        BlockPos start = maid.m_20183_();
        scene.tick(200);
        assertTrue(!maid.m_20183_().equals(start));
        assertTrue(LumberTrees.horizontalDistance(maid.m_20183_(), SITE) <= MaidLumber.radius(maid) + 1);
    }

    @Test
    void theLumberPageCyclesRadiusAndSaplingsAndTogglesReplantAndSpeech() {
        openPage();
        scene.clickAt(LumberConfigContainer.PICK_X, LumberConfigContainer.ROW_RADIUS_Y);
        // The radius 16 is capped at the work range 12; nothing above fits, so it wraps to 4.
        assertEquals(4, MaidLumber.radius(maid));
        // With replanting still off, this click must leave the sapling count at 8.
        scene.clickAt(LumberConfigContainer.PICK_X, LumberConfigContainer.ROW_REPLANT_Y);
        assertEquals(8, MaidLumber.saplings(maid), "the sapling button waits for replanting");
        // This turns replanting on; after it, the same pick click moves the count from 8 to 12.
        scene.clickAt(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_REPLANT_Y);
        scene.clickAt(LumberConfigContainer.PICK_X, LumberConfigContainer.ROW_REPLANT_Y);
        assertTrue(MaidLumber.replant(maid));
        assertEquals(12, MaidLumber.saplings(maid));
        // The button on the radius row toggles speech, and here it leaves her silent.
        scene.clickAt(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_RADIUS_Y);
        assertTrue(MaidSpeech.isSilent(maid));
    }

    @Test
    void theLumberPageClearsSiteSupplyAndDeposit() {
        bindSite();
        bind(Maidassemblyline.SUPPLY_STORE.get(), LumberConfigContainer.ROW_SUPPLY_Y, StationKind.SITE, CHEST);
        // Supply and deposit both point at the same chest, so clearing the supply must leave the
        // deposit bound.
        bind(Maidassemblyline.SUPPLY_STORE.get(), LumberConfigContainer.ROW_DEPOSIT_Y, StationKind.SITE, CHEST);
        openPage();
        scene.clickAt(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_SUPPLY_Y);
        assertNull(MaidLumber.supplySpot(maid));
        assertEquals(CHEST, MaidLumber.getDeposit(maid));
        scene.clickAt(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_DEPOSIT_Y);
        // Once the deposit and then the site are cleared, neither a site nor a deposit spot
        // remains. A chat line reports the unbinding.
        scene.clickAt(LumberConfigContainer.BUTTON_X, LumberConfigContainer.ROW_SITE_Y);
        assertFalse(MaidLumber.has(maid) || MaidLumber.depositSpot(maid) != null);
        assertTrue(scene.chat().stream().anyMatch(m -> m.startsWith("Unbound") && m.endsWith("lumber site.")));
    }

    @Test
    void withoutASiteSheAsksWhereAndTellsHerOwner() {
        // With no site bound, she shows the no_site bubble within 40 ticks, and her owner gets a
        // chat line.
        scene.tick(40);
        assertTrue(said(maid, "chat_bubble.maidassemblyline.inner.lumber.no_site"));
        assertTrue(scene.chat().stream().anyMatch(m -> m.endsWith("has no lumber site. Bind one in her task settings.")));
    }

    @Test
    void aSupplyChestBeyondTheWorkRangeOfTheSiteIsNotFetchedFrom() {
        // This chest is 13 blocks east of the site, one past the work range of 12 named in the
        // page test.
        BlockPos far = SITE.m_7918_(13, 0, 0);
        scene.place(far, Blocks.CHEST.m_49966_());
        AssemblyOperations.itemHandlerAt(scene.level, far).insertItem(0, new ItemStack(Items.IRON_AXE), false);
        bindSite();
        bind(Maidassemblyline.SUPPLY_STORE.get(), LumberConfigContainer.ROW_SUPPLY_Y, StationKind.SITE, far);
        scene.tick(200);
        assertTrue(said(maid, "chat_bubble.maidassemblyline.inner.lumber.site_far"));
        assertTrue(maid.m_21205_().m_41619_());
    }

    @Test
    void withAFullPackAndNoDepositSheStopsFelling() {
        tree(4, 0, 4);
        bindSite();
        hand(new ItemStack(Items.IRON_AXE));
        // Sticks fill backpack slots 0 to 4 and no deposit is bound, so there is no room left for
        // logs.
        for (int slot = 0; slot < 5; slot++) maid.getAvailableBackpackInv().insertItem(slot, new ItemStack(Items.STICK, 64), false);
        scene.tick(300);
        assertTrue(said(maid, "chat_bubble.maidassemblyline.inner.lumber.inventory_full"));
        assertEquals(0, count(Items.OAK_LOG));
    }

    @Test
    void aPickedChestWhoseBlockIsGoneIsRefused() {
        scene.record(Maidassemblyline.SUPPLY_STORE.get(), CHEST);
        // The chest's block is replaced after it was recorded, so the library entry points at a
        // position where the chest no longer stands.
        scene.place(CHEST, Blocks.f_50016_.m_49966_());
        pick(LumberConfigContainer.ROW_SUPPLY_Y, StationKind.SITE, CHEST);
        assertNull(MaidLumber.supplySpot(maid));
        // The refusal text for SITE must be the newest chat line.
        assertEquals(ChatLines.refusal(StationKind.SITE).getString(),
                scene.chat().get(scene.chat().size() - 1));
    }
}
