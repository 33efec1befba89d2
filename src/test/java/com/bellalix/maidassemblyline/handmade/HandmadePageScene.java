package com.bellalix.maidassemblyline.handmade;

import com.bellalix.maidassemblyline.TestHost;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import com.simibubi.create.foundation.gui.widget.IconButton;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.lwjgl.glfw.GLFW;

/** A stone floor, a maid on a hand-made task, and the player working her task page. */
final class HandmadePageScene {
    final TestHost host = TestHost.start();
    final ServerLevel level = host.level;
    EntityMaid maid;

    HandmadePageScene() {
        for (int x = -2; x < 12; x++) for (int z = -2; z < 12; z++) host.place(new BlockPos(x, 0, z), Blocks.STONE.m_49966_());
    }

    static ItemStack tool(String name) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("create_hand_made", name)));
    }

    /** Adds a one-input-per-item Create recipe. */
    void recipe(ProcessingRecipeBuilder.ProcessingRecipeFactory<?> type, Item out, Item... in) {
        ProcessingRecipeBuilder<?> b = new ProcessingRecipeBuilder<>(type, new ResourceLocation("test", "r" + level.m_7465_().getRecipes().size()));
        for (Item item : in) b.require(item);
        level.m_7465_().addRecipe(b.output(out).build());
    }

    ChestBlockEntity chest(BlockPos pos) {
        if (level.m_8055_(pos).m_60795_()) host.place(pos, Blocks.CHEST.m_49966_());
        return (ChestBlockEntity) level.m_7702_(pos);
    }

    /** Records the block in the library with a station store, crouching, as the player does. */
    void store(Item store, BlockPos pos) {
        host.hold(new ItemStack(store));
        host.sneak(true);
        host.useOn(pos);
        host.sneak(false);
    }

    /** Spawns the maid, sets her task as TLM's task GUI does and opens its config page. */
    void onTask(ResourceLocation uid) {
        maid = host.spawnMaid(new BlockPos(0, 1, 0));
        maid.setTask(TaskManager.findTask(uid).orElseThrow());
        openPage();
    }

    void openPage() {
        maid.openTaskConfigGui(host.player);
        host.tick(1);
    }

    void give(ItemStack tool) {
        maid.m_21008_(InteractionHand.MAIN_HAND, tool);
    }

    /** Clicks the page's n-th icon button. */
    void click(int button) {
        List<IconButton> buttons = host.host.client.f_91080_.children.stream()
                .filter(IconButton.class::isInstance).map(IconButton.class::cast).toList();
        host.host.client.mouseHandler.click(buttons.get(button).getX() + 1, buttons.get(button).getY() + 1, 0);
        host.tick(1);
    }

    /** Opens the picker with the n-th button, clicks a library entry in its right pane (or the left pane: unbind), closes it. */
    void pick(int button, int entry, boolean unbind) {
        click(button);
        host.host.client.mouseHandler.click(unbind ? 83 : 237, 65 + 18 * entry, 0);
        host.tick(1);
        host.host.client.keyboardHandler.tap(GLFW.GLFW_KEY_ESCAPE);
        host.tick(1);
    }

    void tick(int times) {
        host.tick(times);
    }
}
