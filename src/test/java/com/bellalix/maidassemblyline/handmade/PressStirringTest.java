/*
 * Tests the press-hammer and stirring-staff jobs at a basin or a belt. scene lays a stone floor,
 * puts a basin at SITE if the spot is free, adds a chest, records both and picks them on the
 * maid's task page. basin adds items to the basin's input and out reads its first output slot.
 * Most tests add recipes, equip a tool, run the world and check outputs, leftovers and tool
 * damage. The last tests cover her page buttons and the messages she gives when she cannot work.
 */
package com.bellalix.maidassemblyline.handmade;

import static com.bellalix.maidassemblyline.TestHost.item;
import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.handmade.press.MaidPressHammer;
import com.bellalix.maidassemblyline.handmade.press.PressHammerTask;
import com.bellalix.maidassemblyline.handmade.stirring.MaidStirring;
import com.bellalix.maidassemblyline.handmade.stirring.StirringTask;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.kinetics.press.CompactingRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.ItemHandlerHelper;
import org.junit.jupiter.api.Test;

class PressStirringTest {
    /**
     * SITE and CHEST are three blocks apart on x at y=1, inside the floor laid by scene.
     */
    static final BlockPos SITE = new BlockPos(4, 1, 4), CHEST = new BlockPos(7, 1, 4);

    /** A stone floor, a basin at the site unless a block stands there, a chest; both recorded and picked on her task page. */
    static EntityMaid scene(TestHost s, ResourceLocation task) {
        s.fill(new BlockPos(-2, 0, -2), new BlockPos(11, 0, 11), Blocks.STONE);
        // In the belt test, belts already fill x 1 to 6 on z=4, which includes SITE (4,1,4), so no
        // basin is placed and the belt serves as her site.
        if (s.level.m_8055_(SITE).m_60795_()) s.place(SITE, AllBlocks.BASIN.getDefaultState());
        s.chest(CHEST);
        s.record(Maidassemblyline.STATION_STORE.get(), SITE);
        s.record(Maidassemblyline.SUPPLY_STORE.get(), CHEST);
        EntityMaid maid = s.spawnMaid(new BlockPos(0, 1, 0), task);
        s.openPage(maid);
        s.pick(4, true, 0);
        s.pick(5, true, 0);
        return maid;
    }

    static BasinBlockEntity basin(TestHost s, Item... in) {
        BasinBlockEntity basin = (BasinBlockEntity) s.level.m_7702_(SITE);
        // insertItemStacked merges each single item into a matching slot first, so four sticks
        // become one stack of 4 in slot 0, which the later reads of slot 0 rely on.
        for (Item item : in) ItemHandlerHelper.insertItemStacked(basin.getInputInventory(), new ItemStack(item), false);
        return basin;
    }

    static String out(TestHost s) {
        // Calling basin with no items only fetches the block entity.
        return basin(s).getOutputInventory().getStackInSlot(0).toString();
    }

    @Test
    void pressHammerCompactsTheBasinAndFetchesANewHammerWhenHersBreaks() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, PressHammerTask.UID);
        // Each coal takes two sticks, so four sticks need two strikes.
        s.addRecipe(CompactingRecipe::new, b -> b.require(Items.STICK).require(Items.STICK).output(Items.COAL));
        basin(s, Items.STICK, Items.STICK, Items.STICK, Items.STICK);
        ItemStack worn = item("create_hand_made:press_hammer");
        // Damage is set one below the value from m_41776_, so the first strike breaks this hammer.
        worn.setDamageValue(worn.m_41776_() - 1);
        maid.m_21008_(InteractionHand.MAIN_HAND, worn);
        // The spare hammer sits in the chest, and the empty slot checked later shows that she took
        // it.
        s.chest(CHEST, item("create_hand_made:press_hammer"));
        s.tick(600);
        assertEquals("2 coal", out(s));
        assertTrue(s.chest(CHEST).getStackInSlot(0).m_41619_());
        // The worn hammer breaks on the first strike and the fresh one takes the second, leaving
        // damage 1.
        assertEquals(1, maid.m_21205_().getDamageValue());
        assertTrue(maid.isMaidInSittingPose());
    }

    @Test
    void stirringStaffMixesTheBasin() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, StirringTask.UID);
        s.addRecipe(MixingRecipe::new, b -> b.require(Items.STICK).require(Items.COAL).output(Items.DIAMOND));
        // Two sticks and one coal: the coal runs out after a single mix, so one diamond and one
        // leftover stick are expected.
        basin(s, Items.STICK, Items.STICK, Items.COAL);
        maid.m_21008_(InteractionHand.MAIN_HAND, item("create_hand_made:stirring_staff"));
        s.tick(400);
        assertEquals("1 diamond", out(s));
        assertEquals("1 stick", basin(s).getInputInventory().getStackInSlot(0).toString());
        assertEquals(1, maid.m_21205_().getDamageValue());
    }

    @Test
    void pressHammerHoldsPressableBeltItemsAtHerSpotAndPressesOneAStrike() {
        TestHost s = TestHost.start();
        // Six belt blocks run along z=4 from x=1 to x=6 and pass through SITE.
        for (int x = 1; x <= 6; x++) s.place(new BlockPos(x, 1, 4), AllBlocks.BELT.getDefaultState());
        EntityMaid maid = scene(s, PressHammerTask.UID);
        BeltBlockEntity belt = (BeltBlockEntity) s.level.m_7702_(new BlockPos(1, 1, 4));
        // Speed is set only on the belt at x=1, the block entity this test reads back.
        belt.setSpeed(32);
        s.addRecipe(PressingRecipe::new, b -> b.require(Items.IRON_INGOT).output(Items.f_42516_));
        TransportedItemStack stick = new TransportedItemStack(new ItemStack(Items.STICK));
        // Starting the stick at position 2 puts it ahead of the ingots, which keep their default
        // start.
        stick.beltPosition = 2;
        belt.getInventory().addItem(stick);
        belt.getInventory().addItem(new TransportedItemStack(new ItemStack(Items.IRON_INGOT, 2)));
        maid.m_21008_(InteractionHand.MAIN_HAND, item("create_hand_made:press_hammer"));
        s.tick(70);
        // The ingots wait at her segment (index 3); the stick, with no pressing recipe, goes on.
        List<TransportedItemStack> items = belt.getInventory().getTransportedItems();
        // orElseThrow fails the test if no iron stack is left on the belt.
        assertEquals(3, (int) items.stream().filter(t -> t.stack.m_150930_(Items.IRON_INGOT)).findFirst().orElseThrow().beltPosition);
        assertTrue(stick.beltPosition > 4);
        s.tick(300);
        // The two ingots were pressed one per strike into two separate one-item stacks. Sorting
        // keeps the check independent of belt order.
        assertEquals(List.of("1 paper", "1 paper", "1 stick"), items.stream().map(t -> t.stack.toString()).sorted().toList());
        // Two strikes give damage 2.
        assertEquals(2, maid.m_21205_().getDamageValue());
    }

    @Test
    void theirPagesClearEachRowToggleSpeechAndTakeHerOffDuty() {
        for (ResourceLocation task : List.of(PressHammerTask.UID, StirringTask.UID)) {
            TestHost s = TestHost.start();
            EntityMaid maid = scene(s, task);
            // Comparing with == works because task comes straight from the List.of above.
            boolean press = task == PressHammerTask.UID;
            // The supplier reads both rows again each time it is called, so every check sees the
            // bindings as they are after the last click.
            java.util.function.Supplier<List<BlockPos>> rows = () -> press
                    ? Arrays.asList(MaidPressHammer.getSite(maid), MaidPressHammer.getSupply(maid))
                    : Arrays.asList(MaidStirring.getSite(maid), MaidStirring.getSupply(maid));
            assertEquals(List.of(SITE, CHEST), rows.get(), task.toString());
            s.click(2); // the supply row's trash
            assertEquals(Arrays.asList(SITE, null), rows.get(), task.toString());
            s.pick(4, false, 0); // the site, unbound in the picker's Selected pane
            assertEquals(Arrays.asList(null, null), rows.get());
            s.click(3);
            assertTrue(MaidSpeech.isSilent(maid));
            // The site is picked again so that unbind all has something to clear.
            s.pick(4, true, 0);
            s.click(0); // unbind all: off duty, site cleared, page closed
            assertSame(TaskManager.getIdleTask(), maid.getTask());
            assertEquals(Arrays.asList(null, null), rows.get());
            assertNull(s.host.client.f_91080_);
        }
    }

    @Test
    void stirringMixesShapelessRecipesButLeavesSquaresOfOneItemToThePress() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, StirringTask.UID);
        // The coal recipe uses one item four times; the iron recipe mixes cobblestone and diamond.
        s.level.m_7465_().addRecipe(shapeless(Items.COAL, Items.STICK, Items.STICK, Items.STICK, Items.STICK));
        s.level.m_7465_().addRecipe(shapeless(Items.IRON_INGOT, Items.COBBLESTONE, Items.DIAMOND));
        basin(s, Items.STICK, Items.STICK, Items.STICK, Items.STICK, Items.COBBLESTONE, Items.DIAMOND);
        maid.m_21008_(InteractionHand.MAIN_HAND, item("create_hand_made:stirring_staff"));
        s.tick(400);
        assertEquals("1 iron_ingot", out(s));
        // Only the cobblestone and diamond were used; all four sticks stay in slot 0 for the
        // press.
        assertEquals("4 stick", basin(s).getInputInventory().getStackInSlot(0).toString());
        assertEquals(1, maid.m_21205_().getDamageValue());
    }

    static ShapelessRecipe shapeless(Item result, Item... in) {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        for (Item item : in) ingredients.add(Ingredient.m_43929_(item));
        // The id is built from the ingredient count, 4 and 2 here, so the two recipes get
        // different ids.
        return new ShapelessRecipe(new ResourceLocation("test", "shapeless" + in.length), "", CraftingBookCategory.MISC, new ItemStack(result), ingredients);
    }

    @Test
    void pressHammerSaysWhySheCannotWork() {
        TestHost s = TestHost.start();
        EntityMaid maid = scene(s, PressHammerTask.UID);
        // Before her site was picked, her owner was told she needs one.
        assertTrue(s.chat().contains(TestHost.text("message.maidassemblyline.press_hammer.need_site", maid.m_7755_())));
        // With no hammer in her hand or in the chest, 40 ticks are enough for the no_hammer
        // bubble.
        s.tick(40);
        assertTrue(said(maid, "no_hammer"));
        // A hammer only in a chest beyond her work range: she says it is too far and leaves it there.
        BlockPos far = new BlockPos(4, 1, 20);
        s.chest(far, item("create_hand_made:press_hammer"));
        s.record(Maidassemblyline.SUPPLY_STORE.get(), far);
        s.openPage(maid);
        s.pick(5, true, 1);
        s.tick(300);
        assertTrue(said(maid, "site_far"));
        // The hammer is still in the far chest, so she did not fetch it.
        assertFalse(s.chest(far).getStackInSlot(0).m_41619_());
    }

    static boolean said(EntityMaid maid, String key) {
        // Callers pass short keys; this adds the press-hammer bubble prefix.
        return TestHost.said(maid, "chat_bubble.maidassemblyline.inner.press_hammer." + key);
    }
}
