package com.bellalix.maidassemblyline;

import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.BUTTON_X;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.PICK_X;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.ROW_DROP_Y;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.ROW_SITE_Y;
import static com.bellalix.maidassemblyline.inventory.PackConfigContainer.TITLE_Y;

import com.bellalix.maidassemblyline.station.StationLibrary;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The pack and repack scene: a floor, a chest at SITE and a drop block at DROP, both saved in the station
 * library with the sneak-used store binder, and a maid set on the task as TLM's task list does. The task
 * page is opened as TLM's config button does and worked with the client's mouse and keyboard.
 */
final class PackScene {
    static final BlockPos SITE = new BlockPos(0, 0, 0);
    static final BlockPos DROP = new BlockPos(6, 0, 0);

    final TestHost s = TestHost.start();
    final EntityMaid maid;
    final ChestBlockEntity chest;

    PackScene(ResourceLocation task) {
        this(task, Blocks.COBBLESTONE.m_49966_());
    }

    PackScene(ResourceLocation task, BlockState drop) {
        for (int x = -3; x <= 9; x++) {
            for (int z = -3; z <= 3; z++) s.place(new BlockPos(x, -1, z), Blocks.STONE.m_49966_());
        }
        s.place(SITE, Blocks.CHEST.m_49966_());
        s.place(DROP, drop);
        chest = (ChestBlockEntity) s.level.m_7702_(SITE);
        s.hold(new ItemStack(Maidassemblyline.STORE_BINDER.get()));
        s.sneak(true);
        s.useOn(SITE);
        s.useOn(DROP);
        s.sneak(false);
        maid = s.spawnMaid(new BlockPos(3, 0, 2));
        maid.setTask(TaskManager.findTask(task).orElseThrow());
    }

    static ItemStack box(String address, ItemStack... contents) {
        ItemStack box = PackageItem.containing(List.of(contents));
        if (!address.isEmpty()) PackageItem.addAddress(box, address);
        return box;
    }

    Screen page() {
        maid.openTaskConfigGui(s.player);
        s.tick(1);
        return s.host.client.f_91080_;
    }

    void bindSiteAndDrop() {
        Screen page = page();
        pick(page, ROW_SITE_Y, SITE, true);
        pick(page, ROW_DROP_Y, DROP, true);
        esc();
    }

    /** Opens the picker of the row at rowY, clicks pos in its right (bind) or left (unbind) pane, and goes back. */
    void pick(Screen page, int rowY, BlockPos pos, boolean bind) {
        click(at(page, PICK_X, rowY));
        String coords = StationLibrary.coordinates(pos);
        Comparator<Drawn> byX = Comparator.comparingInt(Drawn::x);
        Drawn row = s.host.client.renderScreen(0, 0).drawn.stream().filter(d -> coords.equals(d.text()))
                .max(bind ? byX : byX.reversed()).orElseThrow();
        s.host.client.mouseHandler.click(row.x() + 1, row.y() + 1, 0);
        s.tick(1);
        esc();
    }

    /** The page's icon button at panel column x, row y; the title row's unbind button gives the panel origin. */
    IconButton at(Screen page, int x, int y) {
        String tip = text("gui.maidassemblyline.work_schedule.unbind_maid");
        List<IconButton> buttons = page.children.stream().filter(w -> w instanceof IconButton).map(w -> (IconButton) w).toList();
        IconButton title = buttons.stream().filter(b -> b.getToolTip().stream().anyMatch(t -> t.getString().equals(tip)))
                .findFirst().orElseThrow();
        int left = title.getX() - BUTTON_X;
        int top = title.getY() - TITLE_Y;
        return buttons.stream().filter(b -> b.getX() == left + x && b.getY() == top + y).findFirst().orElseThrow();
    }

    void click(IconButton button) {
        s.host.client.mouseHandler.click(button.getX() + 1, button.getY() + 1, 0);
        s.tick(1);
    }

    void esc() {
        s.host.client.keyboardHandler.tap(256);
        s.tick(1);
    }

    List<PackageEntity> packages() {
        return s.level.getEntitiesOfClass(PackageEntity.class, new AABB(-20, -5, -20, 20, 20, 20), e -> true);
    }

    boolean said(String bubbleKey) {
        String line = text("chat_bubble.maidassemblyline.inner." + bubbleKey);
        return maid.getChatBubbleManager().getHistory().stream().anyMatch(b -> b.text().getString().equals(line));
    }

    static String text(String key) {
        return Component.m_237115_(key).getString();
    }
}
