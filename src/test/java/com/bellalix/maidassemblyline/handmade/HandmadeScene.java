package com.bellalix.maidassemblyline.handmade;

import com.bellalix.maidassemblyline.TestHost;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.foundation.gui.widget.IconButton;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.lwjgl.glfw.GLFW;

/** A stone floor, a maid on a hand-made task, and the player working her task page. */
final class HandmadeScene {
    final TestHost host = TestHost.start();
    EntityMaid maid;

    HandmadeScene() {
        for (int x = -2; x < 12; x++) for (int z = -2; z < 12; z++) host.place(new BlockPos(x, 0, z), Blocks.STONE.m_49966_());
    }

    static ItemStack tool(String name) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("create_hand_made", name));
        return new ItemStack(item);
    }

    /** Records the block in the library with a station store, crouching, as the player does. */
    void store(Item store, BlockPos pos) {
        host.hold(new ItemStack(store));
        host.sneak(true);
        host.useOn(pos);
        host.sneak(false);
    }

    /** Spawns the maid, sets her task as TLM's task GUI does and opens its config page. */
    EntityMaid onTask(ResourceLocation uid) {
        maid = host.spawnMaid(new BlockPos(0, 1, 0));
        maid.setTask(TaskManager.findTask(uid).orElseThrow());
        maid.openTaskConfigGui(host.player);
        host.tick(1);
        return maid;
    }

    List<IconButton> buttons() {
        return host.host.client.f_91080_.children.stream()
                .filter(IconButton.class::isInstance).map(IconButton.class::cast).toList();
    }

    /** Clicks the page's n-th icon button. */
    void click(int button) {
        IconButton b = buttons().get(button);
        host.host.client.mouseHandler.click(b.getX() + 1, b.getY() + 1, 0);
        host.tick(1);
    }

    /** Opens the picker with the n-th button, clicks the library entry in its right pane (left: unbind), closes it. */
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
