package com.bellalix.maidassemblyline.tool;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeFactory;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipeBuilder;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** What the player does in these tests: keys, clicks on buttons, list rows and slots. */
final class Ui {
    static final String MSG = "message.maidassemblyline.assembly.";
    static final ResourceLocation DIAMOND = new ResourceLocation("test", "diamond");

    static ItemStack tool() {
        return new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get());
    }

    /** A maid paired with the held tool, her station a depot at the given spot. */
    static EntityMaid pairedMaid(TestHost scene, BlockPos depot) {
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2));
        scene.place(depot, AllBlocks.DEPOT.getDefaultState());
        scene.hold(tool());
        scene.useOn(maid);
        scene.useOn(depot);
        return maid;
    }

    /** Iron ingot, one step of the given kind holding a stick, gives a diamond; a diamond sits in hotbar slot 1. */
    static void diamondRecipe(TestHost scene, ProcessingRecipeFactory<?> step) {
        scene.level.m_7465_().addRecipe(new SequencedAssemblyRecipeBuilder(DIAMOND).require(Items.IRON_INGOT)
                .transitionTo(Items.COAL).addStep(step, b -> b.require(Items.STICK)).loops(1).addOutput(Items.DIAMOND, 1).build());
        scene.player.m_150109_().m_6836_(1, new ItemStack(Items.DIAMOND));
    }

    static String lastChat(TestHost scene) {
        List<Component> chat = scene.player.getChatMessages();
        return ((TranslatableContents) chat.get(chat.size() - 1).getContents()).getKey();
    }

    static String name(TestHost scene, StationKind kind, BlockPos pos) {
        return StationLibrary.get(scene.host.server).entries(kind).stream().filter(e -> e.pos().equals(pos)).findFirst().orElseThrow().name();
    }

    static void key(TestHost scene, int glfwKey) {
        scene.host.client.keyboardHandler.tap(glfwKey);
        scene.tick(1);
    }

    /** The n-th button whose tooltip is the key, clicked through the mouse at its centre. */
    static void click(TestHost scene, String key, int n) {
        IconButton button = scene.host.client.f_91080_.children().stream()
                .filter(w -> w instanceof IconButton b && !b.getToolTip().isEmpty()
                        && b.getToolTip().get(0).getContents() instanceof TranslatableContents t && t.getKey().equals(key))
                .map(w -> (IconButton) w).skip(n).findFirst().orElseThrow();
        scene.host.client.mouseHandler.click(button.getX() + 9, button.getY() + 9, 0);
        scene.tick(1);
    }

    /** Clicks where the text is drawn (its first or last drawing), as the player clicks a list row. */
    static void clickText(TestHost scene, String text, boolean last) {
        GuiGraphics.Drawn row = scene.host.client.renderScreen(0, 0).drawn.stream().filter(d -> text.equals(d.text()))
                .reduce((a, b) -> last ? b : a).orElseThrow();
        scene.host.client.mouseHandler.click(row.x() + 2, row.y() + 2, 0);
        scene.tick(1);
    }

    static void slot(TestHost scene, int slot, ClickType type) {
        Minecraft mc = scene.host.client;
        mc.gameMode.handleInventoryMouseClick(mc.f_91074_.f_36096_.f_38840_, slot, 0, type, mc.f_91074_);
        scene.tick(1);
    }
}
