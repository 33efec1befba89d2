package com.bellalix.maidassemblyline.handmade;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.station.StationKind;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltHelper;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.depot.DepotBehaviour;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.lwjgl.glfw.GLFW;

/** A hand-made job's scene: a stone floor, a depot (her site), a chest (her supply), the maid set on the task. */
final class HandmadeScene {
    static final BlockPos SITE = new BlockPos(3, 1, 0);
    static final BlockPos CHEST = new BlockPos(3, 1, 4);
    static final BlockPos SOURCE = new BlockPos(0, 1, 4);

    final TestHost host;
    final Minecraft client;
    final EntityMaid maid;

    HandmadeScene(ResourceLocation task) {
        host = TestHost.start();
        client = host.host.client;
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

    <T extends ProcessingRecipe<?>> ProcessingRecipeBuilder<T> recipe(ProcessingRecipeBuilder.ProcessingRecipeFactory<T> f, Item in) {
        return new ProcessingRecipeBuilder<>(f, new ResourceLocation("test", "r" + host.level.m_7465_().getRecipes().size())).require(in);
    }

    void add(ProcessingRecipeBuilder<?> recipe) {
        host.level.m_7465_().addRecipe(recipe.build());
    }

    static ItemStack tool(String name) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("create_hand_made", name)));
    }

    DepotBehaviour depot() {
        return ((DepotBlockEntity) host.level.m_7702_(SITE)).getDepotBehaviour();
    }

    void onDepot(ItemStack stack) {
        depot().setCenteredHeldItem(new TransportedItemStack(stack));
    }

    void hand(InteractionHand hand, ItemStack stack) {
        maid.m_21008_(hand, stack);
    }

    /** Swaps the depot for a belt running east from x 0 to 6 through the site, the item on its first segment. */
    BeltInventory belt(ItemStack stack) {
        for (int x = 0; x <= 6; x++) {
            host.place(new BlockPos(x, 1, 0), AllBlocks.BELT.getDefaultState());
        }
        BeltBlockEntity controller = BeltHelper.getControllerBE(host.level, SITE);
        controller.setSpeed(64);
        TransportedItemStack item = new TransportedItemStack(stack);
        item.beltPosition = .5f;
        controller.getInventory().addItem(item);
        return controller.getInventory();
    }

    Container chest() {
        return (Container) host.level.m_7702_(CHEST);
    }

    boolean said(String key) {
        String text = Component.m_237115_(key).getString();
        return maid.getChatBubbleManager().getHistory().stream().anyMatch(b -> b.text().getString().equals(text));
    }

    /** Saves the site as a workstation and these blocks as sites (sneak-use of the stores), then opens her task page. */
    void recordAndOpenPage(BlockPos... sites) {
        store(Maidassemblyline.STATION_STORE.get(), SITE);
        for (BlockPos pos : sites) {
            store(Maidassemblyline.SUPPLY_STORE.get(), pos);
        }
        host.hold(ItemStack.f_41583_);
        // What TLM's task config button does.
        maid.openTaskConfigGui(host.player);
        host.tick(1);
    }

    private void store(Item store, BlockPos pos) {
        host.hold(new ItemStack(store));
        host.sneak(true);
        host.useOn(pos);
        host.sneak(false);
    }

    /** Clicks the nth button (top to bottom) of the open page with this tooltip. */
    void click(String tooltipKey, int nth) {
        String text = Component.m_237115_(tooltipKey).getString();
        IconButton button = client.f_91080_.children().stream()
                .filter(w -> w instanceof IconButton b && b.getToolTip().stream().anyMatch(c -> c.getString().equals(text)))
                .map(w -> (IconButton) w).sorted(Comparator.comparingInt(IconButton::getY)).toList().get(nth);
        client.mouseHandler.click(button.getX() + 2, button.getY() + 2, 0);
        host.tick(1);
    }

    /** Opens the nth picker of this kind on the page and clicks row `entry` of its right (library) or left (bound) pane; back. */
    void pick(StationKind kind, int nth, boolean library, int entry) {
        click(kind.pickTooltipKey(), nth);
        int left = (client.guiScaledWidth - 300) / 2;
        int top = (client.guiScaledHeight - 172) / 2;
        client.mouseHandler.click(left + (library ? 174 : 24), top + 31 + 18 * entry, 0);
        client.keyboardHandler.tap(GLFW.GLFW_KEY_ESCAPE);
        host.tick(1);
    }

    void pick(StationKind kind, int nth, int entry) {
        pick(kind, nth, true, entry);
    }

    /** Binds the site (workstation entry 0) and the supply (site entry 0) on her page. */
    void bindSiteAndSupply() {
        pick(StationKind.WORKSTATION, 0, 0);
        pick(StationKind.SITE, 0, 0);
    }

    /** On the open page: picks the stack up from hotbar slot 0 (menu slot 27), clicks the filter slot, puts it back. */
    void setFilter(ItemStack stack) {
        host.hold(stack);
        for (int slot : new int[] {27, 36, 27}) {
            client.gameMode.handleInventoryMouseClick(client.f_91074_.f_36096_.f_38840_, slot, 0, ClickType.PICKUP, client.f_91074_);
        }
        host.tick(1);
    }
}
