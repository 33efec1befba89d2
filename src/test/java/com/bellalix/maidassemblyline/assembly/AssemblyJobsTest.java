/*
 * Drives the maid's assembly task end to end through the test host: each test builds a
 * stone-floored scene with a station block and a supply chest, binds her with the assembly tool,
 * ticks the world, then checks the station, her held items, her pose or her speech. The depot
 * tests run a sequenced recipe from raw input to product, and the belt tests hold a passing item
 * on her segment while she works it. The plain-block tests apply a held tool to the block itself.
 * Pinned steps, home-mode arming, failure messages and the hoe switch are checked last.
 */
package com.bellalix.maidassemblyline.assembly;

import static com.bellalix.maidassemblyline.TestHost.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.task.AssemblyRecipeData;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipeBuilder;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.ItemHandlerHelper;

import org.junit.jupiter.api.Test;

/** The assembly task set up with the assembly tool, her brain ticked by the host. */
class AssemblyJobsTest {

    /**
     * The work spot every test binds; the belt tests lay blocks at x 1 to 5 on this row, so it is
     * the belt's third block.
     */
    static final BlockPos STATION = new BlockPos(3, 1, 3);
    /**
     * The supply chest, five blocks east of the station, which setUp sneak-binds as her source of
     * inputs and tools.
     */
    static final BlockPos CHEST = new BlockPos(8, 1, 3);

    /** A stone floor, a day-time world, the station block and a supply chest holding the given stacks. */
    static TestHost scene(net.minecraft.world.level.block.state.BlockState station, ItemStack... supply) {
        TestHost scene = TestHost.start();
        scene.fill(new BlockPos(-4, 0, -4), new BlockPos(12, 0, 10), Blocks.STONE);
        // Daytime, so she is on duty; the seat test later sets 12000 to take her off work.
        scene.level.setDayTime(1000);
        scene.place(STATION, station);
        scene.chest(CHEST, supply);
        return scene;
    }

    /** The player pairs the maid with the assembly tool, binds the station and sneak-binds the chest. */
    static EntityMaid setUp(TestHost scene) {
        // Spawned a few blocks from the station, so each test also covers her walking to it and to
        // the chest.
        EntityMaid maid = scene.spawnMaid(new BlockPos(0, 1, 0));
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get()));
        // The first use with the tool targets the maid, and the next two uses bind what is clicked
        // to her.
        scene.useOn(maid);
        scene.useOn(STATION);
        // Sneaking is what makes the chest use bind a supply rather than the station; it is
        // released so that later uses in a test bind normally.
        scene.sneak(true);
        scene.useOn(CHEST);
        scene.sneak(false);
        return maid;
    }

    static void sequencedRecipe(TestHost scene) {
        // One loop of a single deploying step: iron ingot becomes a coal placeholder while in
        // progress, and a stick applied once yields a diamond.
        scene.level.m_7465_().addRecipe(new SequencedAssemblyRecipeBuilder(new ResourceLocation("test", "gear"))
                .require(Items.IRON_INGOT).transitionTo(Items.COAL)
                .addStep(DeployerApplicationRecipe::new, b -> b.require(Items.STICK))
                .loops(1).addOutput(Items.DIAMOND, 1).build());
    }

    @Test
    void atADepotSheFetchesTheInputAndToolAndAssemblesTheProduct() {
        // The chest holds exactly the recipe input and three sticks, so everything she uses has to
        // come from it.
        TestHost scene = scene(AllBlocks.DEPOT.getDefaultState(), new ItemStack(Items.IRON_INGOT, 1), new ItemStack(Items.STICK, 3));
        sequencedRecipe(scene);
        EntityMaid maid = setUp(scene);
        // 400 ticks covers walking to the chest, fetching, walking back and applying the step.
        scene.tick(400);
        DepotBehaviour depot = BlockEntityBehaviour.get(scene.level, STATION, DepotBehaviour.TYPE);
        assertEquals(Items.DIAMOND, depot.getHeldItemStack().m_41720_());
        // Three sticks were supplied and the one loop spends one, which fits the two left in her
        // main hand.
        assertEquals(2, maid.m_21205_().m_41613_());
        assertTrue(maid.isMaidInSittingPose());
        // With no seat nearby she sits in place without riding anything.
        assertNull(maid.m_20202_());
    }

    @Test
    void onABeltSheHoldsThePassingItemAndAppliesTheStepInPlace() {
        TestHost scene = scene(AllBlocks.BELT.getDefaultState(), new ItemStack(Items.IRON_AXE));
        // Five belt blocks in a row, x 1 to 5, which join into a single belt whose controller is
        // found from the station position.
        for (int x = 1; x <= 5; x++)
            scene.place(new BlockPos(x, 1, 3), AllBlocks.BELT.getDefaultState());
        // A deploying recipe this time, whose held tool wears instead of being used up.
        scene.level.m_7465_().addRecipe(new ProcessingRecipeBuilder<>(DeployerApplicationRecipe::new, new ResourceLocation("test", "chip"))
                .require(Items.IRON_INGOT).require(Items.IRON_AXE).output(Items.DIAMOND).build());
        EntityMaid maid = setUp(scene);
        BeltBlockEntity controller = BeltHelper.getControllerBE(scene.level, STATION);
        // The belt must be moving; at speed 0 nothing would carry the item to or past her segment.
        controller.setSpeed(48);
        // 60 ticks let her settle at the station before the item arrives.
        scene.tick(60);
        controller.getInventory().addItem(new TransportedItemStack(new ItemStack(Items.IRON_INGOT)));
        scene.tick(300);
        TransportedItemStack item = controller.getInventory().getTransportedItems().get(0);
        assertEquals(Items.DIAMOND, item.stack.m_41720_());
        // The axe is damaged by one use instead of being consumed, unlike the sticks in the
        // sequenced recipe.
        assertEquals(1, maid.m_21205_().getDamageValue());
        // Once worked, the hold ends and the product rides on past her segment.
        assertTrue(item.beltPosition > 3.5f);
    }

    @Test
    void onABeltSheLetsTheItemGoWhenTheToolForItsStepCannotBeHad() {
        // No supply stacks, so the axe the recipe needs cannot be fetched.
        TestHost scene = scene(AllBlocks.BELT.getDefaultState());
        for (int x = 1; x <= 5; x++)
            scene.place(new BlockPos(x, 1, 3), AllBlocks.BELT.getDefaultState());
        scene.level.m_7465_().addRecipe(new ProcessingRecipeBuilder<>(DeployerApplicationRecipe::new, new ResourceLocation("test", "chip"))
                .require(Items.IRON_INGOT).require(Items.IRON_AXE).output(Items.DIAMOND).build());
        setUp(scene);
        BeltBlockEntity controller = BeltHelper.getControllerBE(scene.level, STATION);
        controller.setSpeed(48);
        scene.tick(60);
        controller.getInventory().addItem(new TransportedItemStack(new ItemStack(Items.IRON_INGOT)));
        scene.tick(300);
        // Held only for the short dwell, then it rides on to the belt's end.
        assertEquals(4.5f, controller.getInventory().getTransportedItems().get(0).beltPosition);
    }

    @Test
    void onAPlainBlockSheStripsTheLogWithHerAxe() {
        TestHost scene = scene(Blocks.OAK_LOG.m_49966_());
        EntityMaid maid = setUp(scene);
        // She is handed the axe directly, so no chest fetch is involved on a plain block.
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        scene.tick(100);
        // Stripping changes the block in the world itself; there is no item on the station.
        assertEquals(Blocks.STRIPPED_OAK_LOG, scene.level.m_8055_(STATION).m_60734_());
        assertEquals(1, maid.m_21205_().getDamageValue());
    }

    @Test
    void onAFreeSeatSheStillWorksAndAtTheEndOfWorkSheStandsUp() {
        TestHost scene = scene(AllBlocks.DEPOT.getDefaultState(), new ItemStack(Items.IRON_INGOT, 1), new ItemStack(Items.STICK, 3));
        // A seat placed next to the station, which she takes while she works.
        scene.place(new BlockPos(2, 1, 2), AllBlocks.SEAT.getDefaultState());
        sequencedRecipe(scene);
        EntityMaid maid = setUp(scene);
        scene.tick(400);
        // She rides the seat while working, where the depot-only test finds her riding nothing.
        assertTrue(maid.m_20202_() instanceof SeatEntity);
        DepotBehaviour depot = BlockEntityBehaviour.get(scene.level, STATION, DepotBehaviour.TYPE);
        assertEquals(Items.DIAMOND, depot.getHeldItemStack().m_41720_());
        // Moving the clock to 12000 ends her work period; five ticks are enough for her to
        // dismount, stand and switch to idle.
        scene.level.setDayTime(12000);
        scene.tick(5);
        assertNull(maid.m_20202_());
        assertFalse(maid.isMaidInSittingPose());
        assertTrue(maid.m_6274_().isActive(Activity.IDLE));
        assertTrue(said(maid, "Work's over for today!"));
    }

    @Test
    void onDutyHerHomeModeIsArmedWhereSheIsAndRestoredOffDuty() {
        TestHost scene = scene(AllBlocks.DEPOT.getDefaultState());
        EntityMaid maid = scene.spawnMaid(new BlockPos(0, 1, 0));
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get()));
        scene.useOn(maid);
        // Only the maid is bound here; two ticks are enough for home mode to be armed at her
        // current position, (0, 1, 0).
        scene.tick(2);
        assertTrue(maid.isHomeModeEnable());
        assertEquals(new BlockPos(0, 1, 0), maid.getSchedulePos().getWorkPos());
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_UNBINDER.get()));
        // Using the unbinder on her turns home mode off and leaves the schedule's work position
        // cleared and unconfigured.
        scene.useOn(maid);
        scene.tick(2);
        assertFalse(maid.isHomeModeEnable());
        assertEquals(BlockPos.f_121853_, maid.getSchedulePos().getWorkPos());
        assertFalse(maid.getSchedulePos().isConfigured());
    }

    @Test
    void whenSheCannotWorkSheSaysWhy() {
        TestHost scene = scene(Blocks.STONE.m_49966_());
        EntityMaid maid = setUp(scene);
        // (0, 5, 0) is air above the stone floor, so the bind fails, with a bubble from her and a
        // chat line for the player.
        scene.useOn(new BlockPos(0, 5, 0));
        assertTrue(said(maid, "There's nothing there to work at."));
        assertTrue(scene.chat().contains("There is no block there to bind."));
        scene.tick(40);
        // A plain stone station with no tool for it gives the tool complaint within 40 ticks.
        assertTrue(said(maid, "I need a tool for this block."));
        scene.place(STATION, AllBlocks.DEPOT.getDefaultState());
        scene.tick(40);
        // Once a depot stands there but no recipe is known, the complaint changes to not knowing
        // what to make.
        assertTrue(said(maid, "I don't know what to make here."));
        // With the recipe known she starts the iron she holds, then lacks a stick her empty chest cannot give.
        sequencedRecipe(scene);
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
        scene.tick(60);
        assertTrue(said(maid, "My supply chests are out of what I need."));
    }

    /** Iron, then a stick and a paper by hand, gives a diamond. */
    static final ResourceLocation TWO_STEPS = new ResourceLocation("test", "two_steps");

    static void pinStep(EntityMaid maid, int step) {
        // Pins her recipe data to TWO_STEPS at the given step number, overriding whatever the task
        // would choose.
        maid.setAndSyncData(AssemblyTaskData.RECIPE, new AssemblyRecipeData(Optional.of(TWO_STEPS), step));
    }

    @Test
    void feedOnlyStartsTheItemAndANumberedStepWorksOnlyItsOwnStep() {
        TestHost scene = scene(AllBlocks.DEPOT.getDefaultState());
        scene.level.m_7465_().addRecipe(new SequencedAssemblyRecipeBuilder(TWO_STEPS)
                .require(Items.IRON_INGOT).transitionTo(Items.COAL)
                .addStep(DeployerApplicationRecipe::new, b -> b.require(Items.STICK))
                .addStep(DeployerApplicationRecipe::new, b -> b.require(Items.f_42516_))
                .loops(1).addOutput(Items.DIAMOND, 1).build());
        EntityMaid maid = setUp(scene);
        for (ItemStack stack : new ItemStack[] {new ItemStack(Items.IRON_INGOT), new ItemStack(Items.STICK), new ItemStack(Items.f_42516_)})
            give(maid, stack);
        DepotBehaviour depot = BlockEntityBehaviour.get(scene.level, STATION, DepotBehaviour.TYPE);
        // Feed only: she places the iron on the depot and applies no step.
        pinStep(maid, AssemblyRecipeData.STEP_FEED);
        scene.tick(80);
        assertEquals(Items.IRON_INGOT, depot.getHeldItemStack().m_41720_());
        // Step 2 cannot apply to raw iron, so after 60 ticks the depot still holds the ingot.
        pinStep(maid, 2);
        scene.tick(60);
        assertEquals(Items.IRON_INGOT, depot.getHeldItemStack().m_41720_());
        pinStep(maid, 1);
        scene.tick(60);
        // Step 1 applies the stick and the item becomes the coal placeholder.
        assertEquals(Items.COAL, depot.getHeldItemStack().m_41720_());
        pinStep(maid, 2);
        scene.tick(60);
        // Step 2 on the placeholder finishes the single loop and gives the diamond.
        assertEquals(Items.DIAMOND, depot.getHeldItemStack().m_41720_());
    }

    @Test
    void onFullAssemblySheWantsADepotAndNamesTheStepThatNeedsAMachine() {
        TestHost scene = scene(Blocks.STONE.m_49966_());
        scene.level.m_7465_().addRecipe(new SequencedAssemblyRecipeBuilder(TWO_STEPS)
                .require(Items.IRON_INGOT).transitionTo(Items.COAL)
                .addStep(DeployerApplicationRecipe::new, b -> b.require(Items.STICK))
                .addStep(PressingRecipe::new, b -> b)
                .loops(1).addOutput(Items.DIAMOND, 1).build());
        EntityMaid maid = setUp(scene);
        // Pinned to the full recipe, a stone station is rejected because the whole recipe needs a
        // depot.
        pinStep(maid, AssemblyRecipeData.STEP_FULL);
        scene.tick(40);
        assertTrue(said(maid, "I need a depot for the whole recipe!"));
        scene.place(STATION, AllBlocks.DEPOT.getDefaultState());
        give(maid, new ItemStack(Items.IRON_INGOT));
        give(maid, new ItemStack(Items.STICK));
        scene.tick(80);
        // The second step is a pressing recipe, so she reports it by its one-based number as
        // machine work.
        assertTrue(said(maid, "Step 2 needs a machine, not my hands."));
    }

    @Test
    void theHoeSwitchKeepsOnlyHerHoeOffTheBlock() {
        TestHost scene = scene(Blocks.DIRT.m_49966_());
        EntityMaid maid = setUp(scene);
        // This config value is shared by every test, so the finally block turns it back on even if
        // an assertion fails.
        Config.ALLOW_HOE_ON_BLOCK.set(false);
        try {
            maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_HOE));
            scene.tick(80);
            // With hoes disallowed the dirt stays dirt after 80 ticks.
            assertEquals(Blocks.DIRT, scene.level.m_8055_(STATION).m_60734_());
            maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SHOVEL));
            scene.tick(40);
            // The shovel is still allowed and turns the dirt into a path.
            assertEquals(Blocks.DIRT_PATH, scene.level.m_8055_(STATION).m_60734_());
        } finally {
            Config.ALLOW_HOE_ON_BLOCK.set(true);
        }
    }

    /** Puts the stack in her backpack, as the player does through her inventory. */
    static void give(EntityMaid maid, ItemStack stack) {
        // Simulate is false, so the stack is really inserted, stacking into matching slots before
        // it uses empty ones.
        ItemHandlerHelper.insertItemStacked(maid.getAvailableBackpackInv(), stack, false);
    }
}
