package com.bellalix.maidassemblyline.tool;

import static com.bellalix.maidassemblyline.tool.WorkSchedulePanelTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.client.AssemblyTaskConfigScreen;
import com.bellalix.maidassemblyline.client.StepPickerScreen;
import com.bellalix.maidassemblyline.inventory.AssemblyTaskConfigContainer;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipeBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The assembly task's page from TLM's task-config tab. */
class AssemblyConfigPageTest {

    @Test
    void theTaskPageClearsPicksUnbindsPinsAndSetsTheStep() {
        TestHost scene = TestHost.start();
        BlockPos depot = new BlockPos(4, 0, 2), chest = new BlockPos(6, 0, 2);
        EntityMaid maid = pairedMaid(scene, depot);
        scene.place(chest, Blocks.CHEST.m_49966_());
        scene.sneak(true);
        scene.useOn(chest);
        scene.sneak(false);
        addDiamondRecipe(scene);
        maid.openTaskConfigGui(scene.player);
        scene.tick(1);
        assertInstanceOf(AssemblyTaskConfigScreen.class, scene.host.client.f_91080_);

        click(scene, "gui.maidassemblyline.work_schedule.toggle_speech", 0);
        assertTrue(MaidSpeech.isSilent(maid));
        click(scene, "gui.maidassemblyline.work_schedule.unbind_station", 0);
        assertNull(MaidStation.spot(maid));

        // The supply picker: a click on her supply in the Selected pane unbinds it, one in Available binds it.
        String chestName = StationLibrary.get(scene.host.server).entries(StationKind.SITE).get(0).name();
        click(scene, StationKind.SITE.pickTooltipKey(), 0);
        clickText(scene, chestName, false);
        assertTrue(MaidStation.spots(maid).isEmpty());
        clickText(scene, chestName, true);
        assertEquals(chest, MaidStation.spots(maid).get(0).pos());
        scene.host.client.keyboardHandler.tap(GLFW.GLFW_KEY_ESCAPE);
        scene.tick(1);

        // Pin the diamond by shift-clicking it, then pick step 1 in the step picker.
        int menu = scene.host.client.f_91074_.f_36096_.f_38840_;
        scene.host.client.gameMode.handleInventoryMouseClick(menu, 28, 0, ClickType.QUICK_MOVE, scene.host.client.f_91074_);
        scene.tick(1);
        click(scene, "gui.maidassemblyline.work_schedule.pick_step", 0);
        assertInstanceOf(StepPickerScreen.class, scene.host.client.f_91080_);
        clickText(scene, AssemblyTaskConfigContainer.stepLabel(1).getString(), false);
        assertEquals(DIAMOND, maid.getData(AssemblyTaskData.RECIPE).recipeId().orElseThrow());
        assertEquals(1, maid.getData(AssemblyTaskData.RECIPE).step());
    }

    @Test
    void aPressStepCannotBePickedAndAStationWhoseBlockIsGoneIsRefused() {
        TestHost scene = TestHost.start();
        BlockPos depot = new BlockPos(4, 0, 2);
        EntityMaid maid = pairedMaid(scene, depot);
        scene.level.m_7465_().addRecipe(new SequencedAssemblyRecipeBuilder(DIAMOND)
                .require(Items.IRON_INGOT).transitionTo(Items.COAL)
                .addStep(PressingRecipe::new, b -> b).loops(1).addOutput(Items.DIAMOND, 1).build());
        scene.player.m_150109_().m_6836_(1, new ItemStack(Items.DIAMOND));
        maid.openTaskConfigGui(scene.player);
        int menu = scene.host.client.f_91074_.f_36096_.f_38840_;
        scene.host.client.gameMode.handleInventoryMouseClick(menu, 28, 0, ClickType.QUICK_MOVE, scene.host.client.f_91074_);
        scene.tick(1);
        click(scene, "gui.maidassemblyline.work_schedule.pick_step", 0);
        clickText(scene, AssemblyTaskConfigContainer.stepLabel(1).getString(), false);
        assertInstanceOf(StepPickerScreen.class, scene.host.client.f_91080_);
        assertEquals(-1, maid.getData(AssemblyTaskData.RECIPE).step());
        scene.host.client.keyboardHandler.tap(GLFW.GLFW_KEY_ESCAPE);
        scene.tick(1);

        click(scene, StationKind.WORKSTATION.pickTooltipKey(), 0);
        scene.place(depot, Blocks.f_50016_.m_49966_());
        clickText(scene, StationLibrary.get(scene.host.server).entries(StationKind.WORKSTATION).get(0).name(), true);
        assertEquals(StationKind.WORKSTATION.refusalKey(), AssemblyToolTest.lastChat(scene));
    }
}
