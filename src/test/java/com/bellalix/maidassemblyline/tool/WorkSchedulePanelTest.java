/*
 * Drives the tool's work-schedule panel through TestHost. After a maid is paired near a depot, key
 * B opens AssemblyToolScreen. Clicks on keyed buttons, the station picker and the pin slot are
 * then checked against her speech, her station and her pinned recipe. The second test checks the
 * refusals and the off-duty button, which closes the panel and unpairs both sides.
 */
package com.bellalix.maidassemblyline.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.client.AssemblyToolScreen;
import com.bellalix.maidassemblyline.client.StationPickerScreen;
import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeFactory;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipeBuilder;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Key B opens the work-schedule panel of the tool's maid; its buttons, picker and pin slot act on her. */
class WorkSchedulePanelTest {
    /**
     * Prefix that scene.click joins with a button name, as in ROOT + "unbind_recipe", to name a
     * panel button.
     */
    static final String ROOT = "gui.maidassemblyline.work_schedule.";
    /**
     * Prefix of the chat message keys compared with scene.lastChatKey in the refusal cases.
     */
    static final String MSG = "message.maidassemblyline.assembly.";
    static final ResourceLocation DIAMOND = new ResourceLocation("test", "diamond");

    /**
     * A fresh tool stack bound to no maid, held to show that key B refuses an unpaired tool.
     */
    static ItemStack tool() {
        return new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get());
    }

    /** Iron ingot, one step of the given kind holding a stick, gives a diamond; a diamond sits in hotbar slot 1. */
    static void diamondRecipe(TestHost scene, ProcessingRecipeFactory<?> step) {
        // Only the step kind comes from the caller; the first test passes
        // DeployerApplicationRecipe::new.
        scene.level.m_7465_().addRecipe(new SequencedAssemblyRecipeBuilder(DIAMOND).require(Items.IRON_INGOT)
                .transitionTo(Items.COAL).addStep(step, b -> b.require(Items.STICK)).loops(1).addOutput(Items.DIAMOND, 1).build());
        scene.player.m_150109_().m_6836_(1, new ItemStack(Items.DIAMOND));
    }

    @Test
    void keyBOpensThePanelWhoseButtonsPickerAndPinActOnHer() {
        TestHost scene = TestHost.start();
        BlockPos depot = new BlockPos(4, 0, 2);
        EntityMaid maid = scene.pairedMaid(depot);
        diamondRecipe(scene, DeployerApplicationRecipe::new);
        scene.key(GLFW.GLFW_KEY_B);
        assertInstanceOf(AssemblyToolScreen.class, scene.host.client.f_91080_);
        // Hovering the tool in the hotbar shows whom it is paired with.
        GuiGraphics.Drawn icon = scene.host.client.renderScreen(0, 0).drawn.stream()
                .filter(d -> d.kind().equals("item") && d.item().m_41720_() == Maidassemblyline.ASSEMBLY_TOOL.get())
                .findFirst().orElseThrow();
        assertTrue(scene.host.client.renderScreen(icon.x() + 4, icon.y() + 4).texts().stream()
                .anyMatch(t -> t.contains("Paired with " + maid.m_7755_().getString())));

        scene.click(ROOT + "toggle_speech", 0);
        assertTrue(MaidSpeech.isSilent(maid));
        // The station is unbound first, so the depot spot found after picking can only come from
        // the picker.
        scene.click(ROOT + "unbind_station", 0);
        assertNull(MaidStation.spot(maid));
        scene.click(StationKind.WORKSTATION.pickTooltipKey(), 0);
        assertInstanceOf(StationPickerScreen.class, scene.host.client.f_91080_);
        scene.clickText(scene.entryName(StationKind.WORKSTATION, depot), true);
        assertEquals(depot, MaidStation.spot(maid).pos());
        // Escape from the picker goes back to the tool screen rather than leaving no screen open.
        scene.key(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(AssemblyToolScreen.class, scene.host.client.f_91080_);

        // The diamond taken on the cursor and dropped on the pin slot pins its recipe.
        scene.clickSlots(ClickType.PICKUP, 28, 36);
        assertEquals(DIAMOND, maid.getData(AssemblyTaskData.RECIPE).recipeId().orElseThrow());
        scene.click(ROOT + "unbind_recipe", 0);
        assertTrue(maid.getData(AssemblyTaskData.RECIPE).recipeId().isEmpty());
    }

    @Test
    void keyBRefusesAnUnpairedToolOrAGoneMaidAndTheOffDutyButtonClosesThePanel() {
        TestHost scene = TestHost.start();
        EntityMaid maid = scene.pairedMaid(new BlockPos(4, 0, 2));
        // Keeps the stack held right after pairing, so the paired tool can be held again once the
        // blank one has been tried.
        ItemStack paired = scene.player.m_21205_();
        scene.hold(tool());
        scene.key(GLFW.GLFW_KEY_B);
        assertNull(scene.host.client.f_91080_);
        assertEquals(MSG + "no_maid", scene.lastChatKey());

        scene.hold(paired);
        scene.key(GLFW.GLFW_KEY_B);
        // Off duty closes the panel and unpairs on both sides: the maid loses her duty and the
        // tool names no maid.
        scene.click(ROOT + "unbind_maid", 0);
        assertNull(scene.host.client.f_91080_);
        assertFalse(ItemAssemblyTool.hasDuty(maid));
        assertNull(ItemAssemblyTool.boundMaid(paired));

        // After useOn the refusal key is maid_unreachable rather than no_maid, so the tool names a
        // maid again before m_146870_ is called on her.
        scene.useOn(maid);
        maid.m_146870_();
        scene.key(GLFW.GLFW_KEY_B);
        assertNull(scene.host.client.f_91080_);
        assertEquals(MSG + "maid_unreachable", scene.lastChatKey());
    }
}
