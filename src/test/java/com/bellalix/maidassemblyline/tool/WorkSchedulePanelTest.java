package com.bellalix.maidassemblyline.tool;

import static com.bellalix.maidassemblyline.tool.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.client.AssemblyToolScreen;
import com.bellalix.maidassemblyline.client.StationPickerScreen;
import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Key B opens the work-schedule panel of the tool's maid; its buttons, picker and pin slot act on her. */
class WorkSchedulePanelTest {
    static final String ROOT = "gui.maidassemblyline.work_schedule.";

    @Test
    void keyBOpensThePanelWhoseButtonsPickerAndPinActOnHer() {
        TestHost scene = TestHost.start();
        BlockPos depot = new BlockPos(4, 0, 2);
        EntityMaid maid = pairedMaid(scene, depot);
        diamondRecipe(scene, DeployerApplicationRecipe::new);
        key(scene, GLFW.GLFW_KEY_B);
        assertInstanceOf(AssemblyToolScreen.class, scene.host.client.f_91080_);
        // Hovering the tool in the hotbar shows whom it is paired with.
        GuiGraphics.Drawn icon = scene.host.client.renderScreen(0, 0).drawn.stream()
                .filter(d -> d.kind().equals("item") && d.item().m_41720_() == Maidassemblyline.ASSEMBLY_TOOL.get())
                .findFirst().orElseThrow();
        assertTrue(scene.host.client.renderScreen(icon.x() + 4, icon.y() + 4).texts().stream()
                .anyMatch(t -> t.contains("Paired with " + maid.m_7755_().getString())));

        click(scene, ROOT + "toggle_speech", 0);
        assertTrue(MaidSpeech.isSilent(maid));
        click(scene, ROOT + "unbind_station", 0);
        assertNull(MaidStation.spot(maid));
        click(scene, StationKind.WORKSTATION.pickTooltipKey(), 0);
        assertInstanceOf(StationPickerScreen.class, scene.host.client.f_91080_);
        clickText(scene, name(scene, StationKind.WORKSTATION, depot), true);
        assertEquals(depot, MaidStation.spot(maid).pos());
        key(scene, GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(AssemblyToolScreen.class, scene.host.client.f_91080_);

        // The diamond taken on the cursor and dropped on the pin slot pins its recipe.
        slot(scene, 28, ClickType.PICKUP);
        slot(scene, 36, ClickType.PICKUP);
        assertEquals(DIAMOND, maid.getData(AssemblyTaskData.RECIPE).recipeId().orElseThrow());
        click(scene, ROOT + "unbind_recipe", 0);
        assertTrue(maid.getData(AssemblyTaskData.RECIPE).recipeId().isEmpty());
    }

    @Test
    void keyBRefusesAnUnpairedToolOrAGoneMaidAndTheOffDutyButtonClosesThePanel() {
        TestHost scene = TestHost.start();
        EntityMaid maid = pairedMaid(scene, new BlockPos(4, 0, 2));
        ItemStack paired = scene.player.m_21205_();
        scene.hold(tool());
        key(scene, GLFW.GLFW_KEY_B);
        assertNull(scene.host.client.f_91080_);
        assertEquals(MSG + "no_maid", lastChat(scene));

        scene.hold(paired);
        key(scene, GLFW.GLFW_KEY_B);
        click(scene, ROOT + "unbind_maid", 0);
        assertNull(scene.host.client.f_91080_);
        assertFalse(ItemAssemblyTool.hasDuty(maid));
        assertNull(ItemAssemblyTool.boundMaid(paired));

        scene.useOn(maid);
        maid.m_146870_();
        key(scene, GLFW.GLFW_KEY_B);
        assertNull(scene.host.client.f_91080_);
        assertEquals(MSG + "maid_unreachable", lastChat(scene));
    }
}
