package com.bellalix.maidassemblyline.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.client.AssemblyToolScreen;
import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.client.StationPickerScreen;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.bellalix.maidassemblyline.task.AssemblyRecipeData;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipeBuilder;
import com.simibubi.create.foundation.gui.widget.IconButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Key B opens the work-schedule panel of the tool's maid; its buttons, picker and pin slot act on her. */
class WorkSchedulePanelTest {

    /** The n-th widget whose tooltip is the key, clicked through the mouse at its centre. */
    static void click(TestHost scene, String key, int n) {
        IconButton button = scene.host.client.f_91080_.children().stream()
                .filter(w -> w instanceof IconButton b && !b.getToolTip().isEmpty()
                        && b.getToolTip().get(0).getContents() instanceof TranslatableContents t && t.getKey().equals(key))
                .map(w -> (IconButton) w).skip(n).findFirst().orElseThrow();
        scene.host.client.mouseHandler.click(button.getX() + 9, button.getY() + 9, 0);
        scene.tick(1);
    }

    /** Clicks the drawn text, as the player clicks a list row. */
    static void clickText(TestHost scene, String text, boolean last) {
        GuiGraphics drawn = scene.host.client.renderScreen(0, 0);
        GuiGraphics.Drawn row = drawn.drawn.stream().filter(d -> text.equals(d.text()))
                .reduce((a, b) -> last ? b : a).orElseThrow();
        scene.host.client.mouseHandler.click(row.x() + 2, row.y() + 2, 0);
        scene.tick(1);
    }

    static final ResourceLocation DIAMOND = new ResourceLocation("test", "diamond");

    /** Iron ingot, one deployer step holding a stick, gives a diamond; a diamond sits in hotbar slot 1. */
    static void addDiamondRecipe(TestHost scene) {
        scene.level.m_7465_().addRecipe(new SequencedAssemblyRecipeBuilder(DIAMOND)
                .require(Items.IRON_INGOT).transitionTo(Items.COAL)
                .addStep(DeployerApplicationRecipe::new, b -> b.require(Items.STICK)).loops(1)
                .addOutput(Items.DIAMOND, 1).build());
        scene.player.m_150109_().m_6836_(1, new ItemStack(Items.DIAMOND));
    }

    static EntityMaid pairedMaid(TestHost scene, BlockPos depot) {
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2));
        scene.place(depot, AllBlocks.DEPOT.getDefaultState());
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get()));
        scene.useOn(maid);
        scene.useOn(depot);
        return maid;
    }

    @Test
    void keyBOpensThePanelWhoseButtonsPickerAndPinActOnHer() {
        TestHost scene = TestHost.start();
        BlockPos depot = new BlockPos(4, 0, 2), chest = new BlockPos(6, 0, 2);
        EntityMaid maid = pairedMaid(scene, depot);
        scene.place(chest, Blocks.CHEST.m_49966_());
        scene.sneak(true);
        scene.useOn(chest);
        scene.sneak(false);
        addDiamondRecipe(scene);

        pressB(scene);
        assertInstanceOf(AssemblyToolScreen.class, scene.host.client.f_91080_);
        // Hovering the tool in the hotbar shows whom it is paired with.
        GuiGraphics.Drawn icon = scene.host.client.renderScreen(0, 0).drawn.stream()
                .filter(d -> d.kind().equals("item") && d.item().m_41720_() == Maidassemblyline.ASSEMBLY_TOOL.get())
                .findFirst().orElseThrow();
        assertTrue(scene.host.client.renderScreen(icon.x() + 4, icon.y() + 4).texts().stream()
                .anyMatch(t -> t.contains("Paired with " + maid.m_7755_().getString())));

        click(scene, "gui.maidassemblyline.work_schedule.toggle_speech", 0);
        assertTrue(MaidSpeech.isSilent(maid));
        click(scene, "gui.maidassemblyline.work_schedule.unbind_station", 0);
        assertNull(MaidStation.spot(maid));

        // The station picker lists the library; a row click binds it again.
        click(scene, StationKind.WORKSTATION.pickTooltipKey(), 0);
        assertInstanceOf(StationPickerScreen.class, scene.host.client.f_91080_);
        clickText(scene, StationLibrary.get(scene.host.server).entries(StationKind.WORKSTATION).get(0).name(), true);
        assertEquals(depot, MaidStation.spot(maid).pos());
        scene.host.client.keyboardHandler.tap(GLFW.GLFW_KEY_ESCAPE);
        scene.tick(1);
        assertInstanceOf(AssemblyToolScreen.class, scene.host.client.f_91080_);

        // The diamond on the cursor, dropped on the pin slot, pins its recipe.
        int menu = scene.host.client.f_91074_.f_36096_.f_38840_;
        scene.host.client.gameMode.handleInventoryMouseClick(menu, 28, 0, ClickType.PICKUP, scene.host.client.f_91074_);
        scene.host.client.gameMode.handleInventoryMouseClick(menu, 36, 0, ClickType.PICKUP, scene.host.client.f_91074_);
        AssemblyRecipeData pin = maid.getData(AssemblyTaskData.RECIPE);
        assertEquals(DIAMOND, pin.recipeId().orElseThrow());
    }

    static void pressB(TestHost scene) {
        scene.host.client.keyboardHandler.tap(GLFW.GLFW_KEY_B);
        scene.tick(1);
    }

    @Test
    void keyBRefusesAnUnpairedToolOrAGoneMaidAndTheOffDutyButtonClosesThePanel() {
        TestHost scene = TestHost.start();
        EntityMaid maid = pairedMaid(scene, new BlockPos(4, 0, 2));
        ItemStack paired = scene.player.m_21205_();
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get()));
        pressB(scene);
        assertNull(scene.host.client.f_91080_);
        assertEquals("message.maidassemblyline.assembly.no_maid", AssemblyToolTest.lastChat(scene));

        scene.hold(paired);
        pressB(scene);
        click(scene, "gui.maidassemblyline.work_schedule.unbind_maid", 0);
        assertNull(scene.host.client.f_91080_);
        assertFalse(ItemAssemblyTool.hasDuty(maid));
        assertNull(ItemAssemblyTool.boundMaid(paired));

        scene.useOn(maid);
        maid.m_146870_();
        pressB(scene);
        assertNull(scene.host.client.f_91080_);
        assertEquals("message.maidassemblyline.assembly.maid_unreachable", AssemblyToolTest.lastChat(scene));
    }

    @Test
    void thePickerRefusesHerSupplyAsHerStation() {
        TestHost scene = TestHost.start();
        BlockPos depot = new BlockPos(4, 0, 2), chest = new BlockPos(6, 0, 2);
        EntityMaid maid = pairedMaid(scene, depot);
        scene.place(chest, Blocks.CHEST.m_49966_());
        scene.useOn(chest);
        scene.useOn(depot);
        scene.sneak(true);
        scene.useOn(chest);
        scene.sneak(false);
        pressB(scene);
        click(scene, StationKind.WORKSTATION.pickTooltipKey(), 0);
        clickText(scene, StationLibrary.get(scene.host.server).entries(StationKind.WORKSTATION).stream()
                .filter(e -> e.pos().equals(chest)).findFirst().orElseThrow().name(), true);
        assertEquals("message.maidassemblyline.assembly.supply_is_station", AssemblyToolTest.lastChat(scene));
        assertEquals(depot, MaidStation.spot(maid).pos());
    }
}
