package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.handmade.press.MaidPressHammer;
import com.bellalix.maidassemblyline.handmade.press.PressHammerTask;
import com.bellalix.maidassemblyline.handmade.stirring.StirringTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.kinetics.press.CompactingRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import com.bellalix.maidassemblyline.handmade.stirring.MaidStirring;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import org.junit.jupiter.api.Test;

class PressStirringTest {
    static final BlockPos SITE = new BlockPos(4, 1, 4), CHEST = new BlockPos(7, 1, 4);

    /** A basin (or the given site block) and a chest recorded, the site and the supply picked on the task page. */
    static HandmadeScene scene(ResourceLocation task, HandmadeScene s) {
        if (s.host.level.m_8055_(SITE).m_60795_()) s.host.place(SITE, AllBlocks.BASIN.getDefaultState());
        s.host.place(CHEST, Blocks.CHEST.m_49966_());
        s.store(Maidassemblyline.STATION_STORE.get(), SITE);
        s.store(Maidassemblyline.SUPPLY_STORE.get(), CHEST);
        s.onTask(task);
        s.pick(4, 0, false);
        s.pick(5, 0, false);
        return s;
    }

    static BasinBlockEntity basin(HandmadeScene s) {
        return (BasinBlockEntity) s.host.level.m_7702_(SITE);
    }

    @Test
    void pressHammerCompactsTheBasinAndFetchesANewHammerWhenHersBreaks() {
        HandmadeScene s = scene(PressHammerTask.UID, new HandmadeScene());
        s.host.level.m_7465_().addRecipe(new ProcessingRecipeBuilder<>(CompactingRecipe::new, new ResourceLocation("test", "compact"))
                .require(Items.STICK).require(Items.STICK).output(Items.COAL).build());
        basin(s).getInputInventory().setStackInSlot(0, new ItemStack(Items.STICK, 4));
        ItemStack worn = HandmadeScene.tool("press_hammer");
        worn.setDamageValue(worn.m_41776_() - 1);
        s.maid.m_21008_(InteractionHand.MAIN_HAND, worn);
        ((ChestBlockEntity) s.host.level.m_7702_(CHEST)).m_6836_(0, HandmadeScene.tool("press_hammer"));
        s.tick(600);
        assertEquals(new ItemStack(Items.COAL, 2).toString(), basin(s).getOutputInventory().getStackInSlot(0).toString());
        assertTrue(((ChestBlockEntity) s.host.level.m_7702_(CHEST)).m_8020_(0).m_41619_());
        assertEquals(1, s.maid.m_21205_().getDamageValue());
        assertTrue(s.maid.isMaidInSittingPose());
    }

    @Test
    void stirringStaffMixesTheBasin() {
        HandmadeScene s = scene(StirringTask.UID, new HandmadeScene());
        s.host.level.m_7465_().addRecipe(new ProcessingRecipeBuilder<>(MixingRecipe::new, new ResourceLocation("test", "mix"))
                .require(Items.STICK).require(Items.COAL).output(Items.DIAMOND).build());
        basin(s).getInputInventory().setStackInSlot(0, new ItemStack(Items.STICK, 2));
        basin(s).getInputInventory().setStackInSlot(1, new ItemStack(Items.COAL, 1));
        s.maid.m_21008_(InteractionHand.MAIN_HAND, HandmadeScene.tool("stirring_staff"));
        s.tick(400);
        assertEquals(1, basin(s).getOutputInventory().getStackInSlot(0).m_41613_());
        assertSame(Items.DIAMOND, basin(s).getOutputInventory().getStackInSlot(0).m_41720_());
        assertEquals(new ItemStack(Items.STICK, 1).toString(), basin(s).getInputInventory().getStackInSlot(0).toString());
        assertEquals(1, s.maid.m_21205_().getDamageValue());
    }

    @Test
    void pressHammerHoldsPressableBeltItemsAtHerSpotAndPressesOneAStrike() {
        HandmadeScene s = new HandmadeScene();
        for (int x = 1; x <= 6; x++) s.host.place(new BlockPos(x, 1, 4), AllBlocks.BELT.getDefaultState());
        scene(PressHammerTask.UID, s);
        BeltBlockEntity belt = (BeltBlockEntity) s.host.level.m_7702_(new BlockPos(1, 1, 4));
        belt.setSpeed(32);
        s.host.level.m_7465_().addRecipe(new ProcessingRecipeBuilder<>(PressingRecipe::new, new ResourceLocation("test", "press"))
                .require(Items.IRON_INGOT).output(Items.f_42516_).build());
        TransportedItemStack stick = new TransportedItemStack(new ItemStack(Items.STICK));
        stick.beltPosition = 2;
        belt.getInventory().addItem(stick);
        belt.getInventory().addItem(new TransportedItemStack(new ItemStack(Items.IRON_INGOT, 2)));
        s.maid.m_21008_(InteractionHand.MAIN_HAND, HandmadeScene.tool("press_hammer"));
        s.tick(70);
        // The ingot waits at her segment (index 3) while the stick, having no pressing recipe, goes on.
        List<TransportedItemStack> items = belt.getInventory().getTransportedItems();
        assertEquals(3, (int) items.stream().filter(t -> t.stack.m_150930_(Items.IRON_INGOT)).findFirst().orElseThrow().beltPosition);
        assertTrue(stick.beltPosition > 4);
        s.tick(300);
        assertEquals(List.of("1 paper", "1 paper", "1 stick"), items.stream().map(t -> t.stack.toString()).sorted().toList());
        assertEquals(2, s.maid.m_21205_().getDamageValue());
    }

    @Test
    void theirPagesClearEachRowToggleSpeechAndTakeHerOffDuty() {
        for (ResourceLocation task : List.of(PressHammerTask.UID, StirringTask.UID)) {
            HandmadeScene s = scene(task, new HandmadeScene());
            Function<EntityMaid, BlockPos> site = task == StirringTask.UID ? MaidStirring::getSite : MaidPressHammer::getSite;
            Function<EntityMaid, BlockPos> supply = task == StirringTask.UID ? MaidStirring::getSupply : MaidPressHammer::getSupply;
            assertEquals(List.of(SITE, CHEST), Arrays.asList(site.apply(s.maid), supply.apply(s.maid)), task.toString());
            s.click(2); // the supply row's trash
            assertEquals(Arrays.asList(SITE, null), Arrays.asList(site.apply(s.maid), supply.apply(s.maid)), task.toString());
            s.pick(4, 0, true); // the site, unbound in the picker's Selected pane
            assertNull(site.apply(s.maid));
            s.click(3);
            assertTrue(MaidSpeech.isSilent(s.maid));
            s.pick(4, 0, false);
            s.click(0); // unbind all: off duty, page closed
            assertSame(TaskManager.getIdleTask(), s.maid.getTask());
            assertNull(site.apply(s.maid));
            assertNull(s.host.host.client.f_91080_);
        }
    }
}
