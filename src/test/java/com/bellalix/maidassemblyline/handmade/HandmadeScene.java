package com.bellalix.maidassemblyline.handmade;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.station.StationKind;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.lwjgl.glfw.GLFW;

/** A hand-made job's scene: a stone floor, a depot (her site), a chest (her supply), the maid on the task. */
final class HandmadeScene {
    static final BlockPos SITE = new BlockPos(3, 1, 0);
    static final BlockPos CHEST = new BlockPos(3, 1, 4);

    final TestHost host;
    final EntityMaid maid;

    HandmadeScene(ResourceLocation task) {
        host = TestHost.start();
        for (int x = -3; x <= 8; x++) {
            for (int z = -4; z <= 8; z++) {
                host.place(new BlockPos(x, 0, z), Blocks.STONE.m_49966_());
            }
        }
        host.place(SITE, AllBlocks.DEPOT.getDefaultState());
        host.place(CHEST, Blocks.CHEST.m_49966_());
        maid = host.spawnMaid(new BlockPos(0, 1, 2));
        // What TLM's task GUI does when the player picks the task.
        maid.setTask(TaskManager.findTask(task).orElseThrow());
    }

    /** Swaps the depot for a running belt from x 0 to 6 through the site; returns its controller. */
    BeltBlockEntity belt() {
        for (int x = 0; x <= 6; x++) {
            host.place(new BlockPos(x, 1, 0), AllBlocks.BELT.getDefaultState());
        }
        BeltBlockEntity controller = BeltHelper.getControllerBE(host.level, SITE);
        controller.setSpeed(64);
        return controller;
    }

    static ItemStack tool(String name) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("create_hand_made", name)));
    }

    void onDepot(ItemStack stack) {
        ((DepotBlockEntity) host.level.m_7702_(SITE)).getDepotBehaviour()
                .setCenteredHeldItem(new TransportedItemStack(stack));
    }

    ItemStack onDepot() {
        return ((DepotBlockEntity) host.level.m_7702_(SITE)).getDepotBehaviour().getHeldItemStack();
    }

    void inChest(ItemStack stack) {
        ((Container) host.level.m_7702_(CHEST)).m_6836_(0, stack);
    }

    /** Records the site in the workstation library and the given blocks in the site library (sneak-use of the stores). */
    void record(BlockPos... sites) {
        store(new ItemStack(Maidassemblyline.STATION_STORE.get()), SITE);
        for (BlockPos pos : sites) {
            store(new ItemStack(Maidassemblyline.SUPPLY_STORE.get()), pos);
        }
        host.hold(ItemStack.f_41583_);
    }

    private void store(ItemStack store, BlockPos pos) {
        host.hold(store);
        host.sneak(true);
        host.useOn(pos);
        host.sneak(false);
    }

    /** Opens her task's config page, as TLM's config button does. */
    void openPage() {
        maid.openTaskConfigGui(host.player);
        host.tick(1);
    }

    /** Clicks the nth button (top to bottom) of the open page whose tooltip is this key. */
    void click(String tooltipKey, int nth) {
        String text = Component.m_237115_(tooltipKey).getString();
        List<IconButton> buttons = host.host.client.f_91080_.children().stream()
                .filter(w -> w instanceof IconButton b && b.getToolTip().stream().anyMatch(c -> c.getString().equals(text)))
                .map(w -> (IconButton) w).sorted(Comparator.comparingInt(IconButton::getY)).toList();
        IconButton button = buttons.get(nth);
        host.host.client.mouseHandler.click(button.getX() + 2, button.getY() + 2, 0);
        host.tick(1);
    }

    /** On the page: the nth picker of this kind, then the library entry in row `entry` of the picker's right pane; back. */
    void pick(StationKind kind, int nth, int entry) {
        click(kind.pickTooltipKey(), nth);
        pane(true, entry);
        host.host.client.keyboardHandler.tap(GLFW.GLFW_KEY_ESCAPE);
        host.tick(1);
    }

    /** On the open page: picks the stack up from her hotbar slot 0 (menu slot 27), clicks the filter slot, puts it back. */
    void setFilter(ItemStack stack) {
        host.hold(stack);
        for (int slot : new int[] {27, 36, 27}) {
            LocalPlayer me = host.host.client.f_91074_;
            host.host.client.gameMode.handleInventoryMouseClick(me.f_36096_.f_38840_, slot, 0, ClickType.PICKUP, me);
        }
        host.tick(1);
    }

    /** Clicks row `row` of the open picker's right (library) or left (bound) pane. */
    void pane(boolean right, int row) {
        int left = (host.host.client.guiScaledWidth - 300) / 2;
        int top = (host.host.client.guiScaledHeight - 172) / 2;
        host.host.client.mouseHandler.click(left + (right ? 154 : 4) + 20, top + 26 + 18 * row + 5, 0);
        host.tick(1);
    }
}
