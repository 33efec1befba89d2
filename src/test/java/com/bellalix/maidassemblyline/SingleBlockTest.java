package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.inventory.SingleBlockConfigContainer;
import com.bellalix.maidassemblyline.task.SingleBlockTask;
import com.bellalix.maidassemblyline.util.MaidSingleBlock;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.Test;

/** The single-block task and its page, from the player's clicks to her haul in the deposit chest. */
class SingleBlockTest {

    static final BlockPos SITE = new BlockPos(6, 1, 2);
    static final BlockPos SUPPLY = new BlockPos(1, 1, 5);
    static final BlockPos DEPOSIT = new BlockPos(6, 1, 6);

    /** A stone floor, the site block and two chests, each saved in the station library by a crouching use. */
    static TestHost scene() {
        TestHost s = TestHost.start();
        for (int x = -2; x <= 10; x++) {
            for (int z = -2; z <= 10; z++) {
                s.place(new BlockPos(x, 0, z), Blocks.STONE.m_49966_());
            }
        }
        s.place(SITE, Blocks.COBBLESTONE.m_49966_());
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

    @Test
    void sheFetchesAPickaxeMinesTheReturningBlockAndCarriesTheHaulToTheDeposit() {
        TestHost s = scene();
        EntityMaid maid = s.spawnMaid(new BlockPos(3, 1, 3));
        maid.setTask(TaskManager.findTask(SingleBlockTask.UID).orElseThrow());
        maid.openTaskConfigGui(s.player);
        s.tick(1);
        MiningTest.pick(s, SingleBlockConfigContainer.ROW_SITE_Y, "Station 1");
        MiningTest.pick(s, SingleBlockConfigContainer.ROW_SUPPLY_Y, "Chest 1");
        MiningTest.pick(s, SingleBlockConfigContainer.ROW_DEPOSIT_Y, "Chest 2");
        assertEquals(SITE, MaidSingleBlock.getSite(maid));
        assertEquals(SUPPLY, MaidSingleBlock.getSupply(maid));
        assertEquals(DEPOSIT, MaidSingleBlock.getDeposit(maid));
        MaidSingleBlock.setKeep(maid, 2);
        s.host.client.f_91080_.m_7379_();

        IItemHandler supply = MiningTest.chest(s, SUPPLY);
        ItemHandlerHelper.insertItemStacked(supply, new ItemStack(Items.IRON_PICKAXE), false);
        for (int round = 0; round < 2; round++) {
            for (int t = 0; t < 200 && !s.level.m_8055_(SITE).m_60795_(); t++) s.tick(1);
            assertTrue(s.level.m_8055_(SITE).m_60795_(), "she mined the site, round " + round);
            s.place(SITE, Blocks.COBBLESTONE.m_49966_());
        }
        s.tick(400);
        IItemHandler deposit = MiningTest.chest(s, DEPOSIT);
        assertEquals(Items.IRON_PICKAXE, maid.m_21205_().m_41720_());
        assertTrue(MiningTest.count(deposit, Items.COBBLESTONE) >= 2, "haul deposited: " + MiningTest.count(deposit, Items.COBBLESTONE));
    }

    @Test
    void thePageBindsClearsSetsTheClampedKeepAndTogglesSpeech() {
        TestHost s = scene();
        EntityMaid maid = s.spawnMaid(new BlockPos(3, 1, 3));
        maid.setTask(TaskManager.findTask(SingleBlockTask.UID).orElseThrow());
        maid.openTaskConfigGui(s.player);
        s.tick(1);
        MiningTest.pick(s, SingleBlockConfigContainer.ROW_SITE_Y, "Station 1");
        MiningTest.pick(s, SingleBlockConfigContainer.ROW_DEPOSIT_Y, "Chest 2");
        assertEquals(SITE, MaidSingleBlock.getSite(maid));
        assertEquals(DEPOSIT, MaidSingleBlock.getDeposit(maid));

        // The keep box: 64 replaced by 2000, sent on Enter, clamped to 1024 on the server.
        MiningTest.type(s, SingleBlockConfigContainer.ROW_KEEP_Y, "2000");
        assertEquals(1024, MaidSingleBlock.keep(maid));

        MiningTest.clickPage(s, SingleBlockConfigContainer.BUTTON_X, SingleBlockConfigContainer.ROW_KEEP_Y);
        assertTrue(com.bellalix.maidassemblyline.util.MaidSpeech.isSilent(maid));
        MiningTest.clickPage(s, SingleBlockConfigContainer.BUTTON_X, SingleBlockConfigContainer.ROW_SITE_Y);
        assertEquals(null, MaidSingleBlock.getSite(maid));
        assertEquals(DEPOSIT, MaidSingleBlock.getDeposit(maid));
        MiningTest.clickPage(s, SingleBlockConfigContainer.BUTTON_X, SingleBlockConfigContainer.ROW_DEPOSIT_Y);
        assertEquals(null, MaidSingleBlock.getDeposit(maid));
        assertTrue(s.player.getChatMessages().stream().anyMatch(c -> c.getString().startsWith("Unbound the block ")));
    }

    static java.util.List<String> bubbles(EntityMaid maid) {
        return maid.getChatBubbleManager().getHistory().stream().map(b -> b.text().getString()).toList();
    }

    @Test
    void herBubbleSaysWhySheIsIdleInPriorityOrder() {
        TestHost s = scene();
        EntityMaid maid = s.spawnMaid(new BlockPos(5, 1, 3));
        maid.setTask(TaskManager.findTask(SingleBlockTask.UID).orElseThrow());
        MaidSingleBlock.setSite(maid, com.bellalix.maidassemblyline.station.BoundSpot.anywhere(SITE));
        // No pickaxe in hand and none to fetch (no supply chest bound).
        s.tick(60);
        assertTrue(maid.isMaidInSittingPose());
        assertEquals(java.util.List.of("I need a pickaxe!"), bubbles(maid));
        // With a pickaxe, an unbreakable block is the reason.
        maid.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        s.place(SITE, Blocks.BEDROCK.m_49966_());
        s.tick(201);
        assertEquals("This block won't break.", bubbles(maid).get(bubbles(maid).size() - 1));
        // A full pack with no deposit chest bound: the chest is the reason, and the block is left.
        s.place(SITE, Blocks.COBBLESTONE.m_49966_());
        for (int i = 0; i < maid.getAvailableBackpackInv().getSlots(); i++) {
            maid.getAvailableBackpackInv().setStackInSlot(i, new ItemStack(Items.DIRT, 64));
        }
        s.tick(201);
        assertEquals("The chest is full!", bubbles(maid).get(bubbles(maid).size() - 1));
        assertEquals(Blocks.COBBLESTONE, s.level.m_8055_(SITE).m_60734_());
    }
}
