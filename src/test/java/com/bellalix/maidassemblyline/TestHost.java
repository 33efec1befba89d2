package com.bellalix.maidassemblyline;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeFactory;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import com.simibubi.create.foundation.gui.widget.IconButton;
import host.Launcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.IItemHandler;

/** One scene in the stand-in host: a fresh world with the player "Dev" logged in, the mods loaded once per run. */
public final class TestHost {

    /** The run folder's config sets outlineRange past its range, so the loaded value shows the clamp. */
    public static final String CONFIG = "outlineRange = 500.0\n";

    public final Path runDir;
    public final Launcher host;
    public final ServerPlayer player;
    public final ServerLevel level;

    private TestHost(Path runDir) {
        this.runDir = runDir;
        this.host = Launcher.start(runDir);
        this.player = host.player;
        this.level = player.serverLevel();
    }

    public static TestHost start() {
        try {
            Path dir = Files.createTempDirectory("maidassemblyline");
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/maidassemblyline-common.toml"), CONFIG);
            return new TestHost(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void tick(int times) {
        host.tick(times);
    }

    public void place(BlockPos pos, BlockState state) {
        level.m_46597_(pos, state);
    }

    /** A maid owned by the player, standing at pos. */
    public EntityMaid spawnMaid(BlockPos pos) {
        EntityMaid maid = InitEntities.MAID.get().create(level);
        maid.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        maid.tame(player);
        level.m_7967_(maid);
        return maid;
    }

    /** Puts the stack in the player's main hand. */
    public void hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        tick(1);
    }

    public void sneak(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        tick(1);
    }

    /** The player right-clicks the entity with the main hand, as the game does on both sides. */
    public void useOn(Entity target) {
        host.client.gameMode.interact(host.client.f_91074_, target, InteractionHand.MAIN_HAND);
    }

    /** The player right-clicks the top of the block with the main hand. */
    public void useOn(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        host.client.gameMode.useItemOn(host.client.f_91074_, InteractionHand.MAIN_HAND, hit);
    }

    /** The player right-clicks the air with the main hand. */
    public void useInAir() {
        host.client.gameMode.useItem(host.client.f_91074_, InteractionHand.MAIN_HAND);
    }

    // ---- shared scene steps ----

    /** A maid owned by the player at pos, set on the task as TLM's task list does. */
    public EntityMaid spawnMaid(BlockPos pos, ResourceLocation task) {
        EntityMaid maid = spawnMaid(pos);
        maid.setTask(TaskManager.findTask(task).orElseThrow());
        return maid;
    }

    /** A maid at (2, 0, 2) paired with the held assembly tool, her station a depot at the given spot. */
    public EntityMaid pairedMaid(BlockPos depot) {
        EntityMaid maid = spawnMaid(new BlockPos(2, 0, 2));
        place(depot, AllBlocks.DEPOT.getDefaultState());
        hold(new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get()));
        useOn(maid);
        useOn(depot);
        return maid;
    }

    /** Fills the box between the two corners with the block. */
    public void fill(BlockPos from, BlockPos to, Block block) {
        for (int x = from.m_123341_(); x <= to.m_123341_(); x++)
            for (int y = from.m_123342_(); y <= to.m_123342_(); y++)
                for (int z = from.m_123343_(); z <= to.m_123343_(); z++) place(new BlockPos(x, y, z), block.m_49966_());
    }

    /** The chest at pos (placed if none stands there), the stacks put in its first slots. */
    public IItemHandler chest(BlockPos pos, ItemStack... stacks) {
        if (level.m_8055_(pos).m_60734_() != Blocks.CHEST) place(pos, Blocks.CHEST.m_49966_());
        IItemHandler inv = AssemblyOperations.itemHandlerAt(level, pos);
        for (int i = 0; i < stacks.length; i++) inv.insertItem(i, stacks[i], false);
        return inv;
    }

    /** Adds a Create recipe of the type, named test:rN after the recipes so far. */
    public <T extends ProcessingRecipe<?>> void addRecipe(ProcessingRecipeFactory<T> type, UnaryOperator<ProcessingRecipeBuilder<T>> spec) {
        ResourceLocation id = new ResourceLocation("test", "r" + level.m_7465_().getRecipes().size());
        level.m_7465_().addRecipe(spec.apply(new ProcessingRecipeBuilder<>(type, id)).build());
    }

    /** A stack of the registered item, e.g. "create_hand_made:mortar". */
    public static ItemStack item(String id) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)));
    }

    // ---- what the player does ----

    /** Sneak-uses the store item on the block, which records it in the station library. */
    public void record(Item store, BlockPos pos) {
        hold(new ItemStack(store));
        sneak(true);
        useOn(pos);
        sneak(false);
    }

    /** Opens her task page, as TLM's task config button does. */
    public void openPage(EntityMaid maid) {
        maid.openTaskConfigGui(player);
        tick(1);
    }

    public void key(int glfwKey) {
        host.client.keyboardHandler.tap(glfwKey);
        tick(1);
    }

    /** The open screen's widgets of the type, in order. */
    public <T> List<T> widgets(Class<T> type) {
        return host.client.f_91080_.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Clicks the widget at its centre. */
    public void click(AbstractWidget widget) {
        host.client.mouseHandler.click(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2, 0);
        tick(1);
    }

    /** Clicks the n-th icon button of the open screen. */
    public void click(int n) {
        click(widgets(IconButton.class).get(n));
    }

    /** Clicks the n-th shown icon button whose tooltip has this key. */
    public void click(String tooltipKey, int n) {
        host.client.renderScreen(0, 0);
        click(widgets(IconButton.class).stream().filter(b -> b.f_93624_ && !b.getToolTip().isEmpty()
                && b.getToolTip().get(0).getContents() instanceof TranslatableContents t && t.getKey().equals(tooltipKey)).toList().get(n));
    }

    /** Clicks the open container screen at (x, y) of its panel. */
    public void clickAt(int x, int y) {
        try {
            Field left = AbstractContainerScreen.class.getDeclaredField("f_97735_"), top = AbstractContainerScreen.class.getDeclaredField("f_97736_");
            left.setAccessible(true);
            top.setAccessible(true);
            host.client.mouseHandler.click(left.getInt(host.client.f_91080_) + x + 2, top.getInt(host.client.f_91080_) + y + 2, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        tick(1);
    }

    /** Clicks where the text is drawn (its first or last drawing), as the player clicks a list row. */
    public void clickText(String text, boolean last) {
        GuiGraphics drawn = host.client.renderScreen(0, 0);
        GuiGraphics.Drawn row = drawn.drawn.stream().filter(d -> text.equals(d.text())).reduce((a, b) -> last ? b : a)
                .orElseThrow(() -> new AssertionError("no " + text + " in " + drawn.texts()));
        host.client.mouseHandler.click(row.x() + 1, row.y() + 1, 0);
        tick(1);
    }

    /** Opens the picker at (x, y) of the open page, clicks the entry in its right (library) or left (bound) pane, goes back. */
    public void pick(int x, int y, String entry, boolean right) {
        clickAt(x, y);
        clickText(entry, right);
        key(256);
    }

    /** Opens the picker with the page's n-th icon button, clicks a row of its right (library) or left (bound) pane, goes back. */
    public void pick(int button, boolean right, int row) {
        click(button);
        pickRow(right, row);
        key(256);
    }

    /** In the open station picker (300x172, centred): clicks a row of its left (bound) or right (library) pane. */
    public void pickRow(boolean right, int row) {
        Minecraft client = host.client;
        client.renderScreen(0, 0);
        client.mouseHandler.click((client.guiScaledWidth - 300) / 2 + (right ? 174 : 24), (client.guiScaledHeight - 172) / 2 + 31 + 18 * row, 0);
        tick(1);
    }

    /** Types into the focused edit box: its text erased, the new text, Enter. */
    public void type(String text) {
        EditBox box = widgets(EditBox.class).stream().filter(EditBox::m_93696_).findFirst().orElseThrow();
        host.client.keyboardHandler.tap(269);
        for (int i = box.m_94155_().length(); i > 0; i--) host.client.keyboardHandler.tap(259);
        host.client.keyboardHandler.type(text);
        key(257);
    }

    /** Clicks the open menu's slots in turn (hotbar slot n is 27 + n on the mod's pages). */
    public void clickSlots(ClickType type, int... slots) {
        Minecraft mc = host.client;
        for (int slot : slots) mc.gameMode.handleInventoryMouseClick(mc.f_91074_.f_36096_.f_38840_, slot, 0, type, mc.f_91074_);
        tick(1);
    }

    // ---- what the player reads ----

    /** The name of the station library's entry at pos. */
    public String entryName(StationKind kind, BlockPos pos) {
        return StationLibrary.get(host.server).entries(kind).stream().filter(e -> e.pos().equals(pos)).findFirst().orElseThrow().name();
    }

    /** The player's chat lines as text. */
    public List<String> chat() {
        return player.getChatMessages().stream().map(Component::getString).toList();
    }

    /** The translation key of the player's last chat line. */
    public String lastChatKey() {
        List<Component> chat = player.getChatMessages();
        return ((TranslatableContents) chat.get(chat.size() - 1).getContents()).getKey();
    }

    /** Her bubbles so far, as text. */
    public static List<String> bubbles(EntityMaid maid) {
        return maid.getChatBubbleManager().getHistory().stream().map(b -> b.text().getString()).toList();
    }

    /** Whether one of her bubbles read the line of this lang key (or this text). */
    public static boolean said(EntityMaid maid, String keyOrText) {
        return bubbles(maid).contains(text(keyOrText));
    }

    public static String text(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }
}
