/*
 * Opens a paired maid's assembly task page through TestHost.openPage and checks each control
 * against her stored data: the speech toggle, station and supply unbinding, the supply picker,
 * shift-click pinning of a recipe output, and the step picker. ROOT, MSG, DIAMOND and
 * diamondRecipe come from WorkSchedulePanelTest by static import. The second test covers the
 * refusals: a step for a pressing recipe, her supply chest picked as a station, and a station
 * whose block is gone.
 */
package com.bellalix.maidassemblyline.tool;

import static com.bellalix.maidassemblyline.tool.WorkSchedulePanelTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.client.AssemblyTaskConfigScreen;
import com.bellalix.maidassemblyline.client.StepPickerScreen;
import com.bellalix.maidassemblyline.inventory.AssemblyTaskConfigContainer;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The assembly task's page, opened from TLM's task-config tab. */
class AssemblyConfigPageTest {
    /**
     * Translation key of the step picker button, which MaidDossierTest also uses.
     */
    static final String STEP_PICK = ROOT + "pick_step";

    @Test
    void theTaskPageClearsPicksUnbindsPinsAndSetsTheStep() {
        TestHost scene = TestHost.start();
        BlockPos depot = new BlockPos(4, 0, 2), chest = new BlockPos(6, 0, 2);
        EntityMaid maid = scene.pairedMaid(depot);
        scene.place(chest, Blocks.CHEST.m_49966_());
        scene.sneak(true);
        // A sneak use of her paired tool on the chest binds it as her supply.
        scene.useOn(chest);
        scene.sneak(false);
        // Registers a deployer-application recipe through the shared helper; its output is later
        // pinned and checked as DIAMOND.
        diamondRecipe(scene, DeployerApplicationRecipe::new);
        scene.openPage(maid);
        assertInstanceOf(AssemblyTaskConfigScreen.class, scene.host.client.f_91080_);

        scene.click(ROOT + "toggle_speech", 0);
        assertTrue(MaidSpeech.isSilent(maid));
        // Unbinding her station clears spot but leaves her supply in place for the picker to
        // toggle.
        scene.click(ROOT + "unbind_station", 0);
        assertNull(MaidStation.spot(maid));
        // In the supply picker a click on her supply in Selected unbinds it, one in Available binds it.
        scene.click(StationKind.SITE.pickTooltipKey(), 0);
        scene.clickText(scene.entryName(StationKind.SITE, chest), false);
        assertTrue(MaidStation.spots(maid).isEmpty());
        scene.clickText(scene.entryName(StationKind.SITE, chest), true);
        assertEquals(chest, MaidStation.spots(maid).get(0).pos());
        scene.key(GLFW.GLFW_KEY_ESCAPE);
        scene.click(ROOT + "unbind_supply", 0);
        assertTrue(MaidStation.spots(maid).isEmpty());

        // Shift-clicking the diamond pins it; the step picker sets step 1.
        scene.clickSlots(ClickType.QUICK_MOVE, 28);
        scene.click(STEP_PICK, 0);
        assertInstanceOf(StepPickerScreen.class, scene.host.client.f_91080_);
        // Choosing the step 1 label stores step 1 together with the pinned recipe.
        scene.clickText(AssemblyTaskConfigContainer.stepLabel(1).getString(), false);
        assertEquals(DIAMOND, maid.getData(AssemblyTaskData.RECIPE).recipeId().orElseThrow());
        assertEquals(1, maid.getData(AssemblyTaskData.RECIPE).step());
    }

    @Test
    void thePickersRefuseAPressStepHerSupplyAsStationAndAStationWhoseBlockIsGone() {
        TestHost scene = TestHost.start();
        BlockPos depot = new BlockPos(4, 0, 2), chest = new BlockPos(6, 0, 2);
        EntityMaid maid = scene.pairedMaid(depot);
        scene.place(chest, Blocks.CHEST.m_49966_());
        // The plain use on the chest also saves it as a workstation entry, which is why the
        // station picker below lists it. The depot use then makes the depot her station again, and
        // the sneak use binds the chest as her supply.
        scene.useOn(chest);
        scene.useOn(depot);
        scene.sneak(true);
        scene.useOn(chest);
        scene.sneak(false);
        diamondRecipe(scene, PressingRecipe::new);
        scene.openPage(maid);
        scene.clickSlots(ClickType.QUICK_MOVE, 28);
        scene.click(STEP_PICK, 0);
        scene.clickText(AssemblyTaskConfigContainer.stepLabel(1).getString(), false);
        assertInstanceOf(StepPickerScreen.class, scene.host.client.f_91080_);
        // With a pressing recipe, step 1 is refused: the picker stays open and step stays -1.
        assertEquals(-1, maid.getData(AssemblyTaskData.RECIPE).step());
        scene.key(GLFW.GLFW_KEY_ESCAPE);

        scene.click(StationKind.WORKSTATION.pickTooltipKey(), 0);
        scene.clickText(scene.entryName(StationKind.WORKSTATION, chest), true);
        // Picking her supply chest as a station is refused.
        assertEquals(MSG + "supply_is_station", scene.lastChatKey());
        scene.place(depot, Blocks.f_50016_.m_49966_());
        scene.clickText(scene.entryName(StationKind.WORKSTATION, depot), true);
        // Once the depot's block is replaced, picking it is refused with the kind's refusal key,
        // and her station stays at the depot.
        assertEquals(StationKind.WORKSTATION.refusalKey(), scene.lastChatKey());
        assertEquals(depot, MaidStation.spot(maid).pos());
    }
}
