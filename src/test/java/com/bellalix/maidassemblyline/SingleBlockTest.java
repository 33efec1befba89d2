/*
 * Runs the single-block task in the scene and helpers imported from MiningTest, with the
 * SingleBlockConfigContainer rows set through pick and type by entry name. One test follows a
 * whole cycle from fetching a pickaxe to depositing stone, one covers the page's binding, keep
 * clamp and buttons, and one checks which idle reason her latest bubble gives as conditions
 * change.
 */
package com.bellalix.maidassemblyline;

import static com.bellalix.maidassemblyline.MiningTest.*;
import static com.bellalix.maidassemblyline.TestHost.bubbles;
import static com.bellalix.maidassemblyline.inventory.SingleBlockConfigContainer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.SingleBlockTask;
import com.bellalix.maidassemblyline.util.MaidSingleBlock;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The single-block task and its page, in MiningTest's scene: the mouth block is her block. */
class SingleBlockTest {

    @Test
    void sheFetchesAPickaxeMinesTheReturningBlockAndCarriesTheHaulToTheDeposit() {
        TestHost s = scene();
        EntityMaid maid = maid(s, SingleBlockTask.UID);
        pick(s, ROW_SITE_Y, "Station 1");
        pick(s, ROW_SUPPLY_Y, "Chest 1");
        pick(s, ROW_DEPOSIT_Y, "Chest 2");
        type(s, ROW_KEEP_Y, "2");
        close(s);
        // The pickaxe goes into the supply, not her hand, so she must fetch it before mining.
        supply(s, new ItemStack(Items.IRON_PICKAXE));
        // tickUntil stops once the block is gone, at most 200 ticks; the block is then placed
        // again so she must mine it a second time.
        tickUntil(s, 200, () -> s.level.m_8055_(SITE).m_60795_());
        s.place(SITE, Blocks.STONE.m_49966_()); // it comes back
        tickUntil(s, 200, () -> s.level.m_8055_(SITE).m_60795_());
        assertTrue(s.level.m_8055_(SITE).m_60795_());
        // Two stones are expected in the deposit chest, and she keeps the pickaxe in hand
        // afterwards.
        tickUntil(s, 400, () -> count(s.chest(DEPOSIT), Items.STONE) >= 2);
        assertEquals(2, count(s.chest(DEPOSIT), Items.STONE));
        assertEquals(Items.IRON_PICKAXE, maid.m_21205_().m_41720_());
        s.tick(100);
        assertTrue(maid.isMaidInSittingPose(), "back at her block");
    }

    @Test
    void thePageBindsClearsSetsTheClampedKeepAndTogglesSpeech() {
        TestHost s = scene();
        EntityMaid maid = maid(s, SingleBlockTask.UID);
        pick(s, ROW_SITE_Y, "Station 1");
        pick(s, ROW_DEPOSIT_Y, "Chest 2");
        assertEquals(List.of(SITE, DEPOSIT), List.of(MaidSingleBlock.getSite(maid), MaidSingleBlock.getDeposit(maid)));
        // 2000 is stored as 1024, the upper end of the keep clamp.
        type(s, ROW_KEEP_Y, "2000");
        assertEquals(1024, MaidSingleBlock.keep(maid));
        s.clickAt(BUTTON_X, ROW_KEEP_Y);
        assertTrue(MaidSpeech.isSilent(maid));
        // Clearing the site leaves the deposit bound, so each row's button clears only its own
        // binding.
        s.clickAt(BUTTON_X, ROW_SITE_Y);
        assertEquals(null, MaidSingleBlock.getSite(maid));
        assertEquals(DEPOSIT, MaidSingleBlock.getDeposit(maid));
        s.clickAt(BUTTON_X, ROW_DEPOSIT_Y);
        assertEquals(null, MaidSingleBlock.getDeposit(maid));
        assertTrue(s.chat().stream().anyMatch(c -> c.startsWith("Unbound the block ")));
    }

    @Test
    void herBubbleSaysWhySheIsIdleInPriorityOrder() {
        TestHost s = scene();
        EntityMaid maid = maid(s, SingleBlockTask.UID);
        close(s);
        // The site is set directly, bypassing the page, and no supply is bound, so the missing
        // pickaxe is the first reason.
        MaidSingleBlock.setSite(maid, BoundSpot.anywhere(SITE));
        // No pickaxe in hand and none to fetch (no supply chest bound).
        s.tick(60);
        assertTrue(maid.isMaidInSittingPose());
        assertEquals("I need a pickaxe!", bubbles(maid).get(bubbles(maid).size() - 1));
        // With a pickaxe, an unbreakable block is the reason.
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        s.place(SITE, Blocks.BEDROCK.m_49966_());
        s.tick(201);
        // With a pickaxe in hand, the bedrock block becomes the reason shown in her latest bubble.
        assertEquals("This block won't break.", bubbles(maid).get(bubbles(maid).size() - 1));
        // A full pack with no deposit chest bound: the chest is the reason, and the block is left.
        s.place(SITE, Blocks.COBBLESTONE.m_49966_());
        // Six stacks of 64 dirt make the pack the test treats as full, so with no deposit bound
        // the cobblestone must be left standing.
        for (int i = 0; i < 6; i++) maid.getAvailableBackpackInv().setStackInSlot(i, new ItemStack(Items.DIRT, 64));
        s.tick(201);
        assertEquals("The chest is full!", bubbles(maid).get(bubbles(maid).size() - 1));
        assertEquals(Blocks.COBBLESTONE, s.level.m_8055_(SITE).m_60734_());
    }
}
