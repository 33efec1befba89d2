// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.Screen: a screen with a title, widgets, init/tick/render and input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    /** Host-internal (Mojang names). */
    protected final Component title;
    public final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    public int width;
    public int height;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component m_96636_() {
        return title;
    }

    /** Host-internal (Mojang name): called by Minecraft.setScreen and on resize. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) {
            m_7856_();
        } else {
            rebuildWidgets();
        }
        initialized = true;
    }

    protected void m_7856_() {
    }

    /** Host-internal (Mojang name). */
    protected void rebuildWidgets() {
        clearWidgets();
        m_7522_(null);
        m_7856_();
    }

    public void m_6574_(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        return m_7787_(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Host-internal (Mojang name): what the game renderer calls each frame. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This only renders; Minecraft then also draws the tooltip queued for this frame.
        m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Host-internal (Mojang name): the dimmed backdrop behind a screen. */
    public void renderBackground(GuiGraphics graphics) {
        // This is one flat fill; Minecraft draws a gradient when a level is loaded and a dirt
        // texture otherwise.
        graphics.m_280509_(0, 0, width, height, 0xC0101010);
    }

    /** Host-internal (Mojang names). */
    public void tick() {
    }

    public void added() {
    }

    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && shouldCloseOnEsc()) {
            m_7379_();
            return true;
        }
        // There is no Tab or arrow-key focus navigation here, unlike Minecraft.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** Host-internal (Mojang names): modifier keys currently held, as reported to the keyboard handler. */
    public static boolean hasShiftDown() {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && (mc.keyboardHandler.isKeyDown(340) || mc.keyboardHandler.isKeyDown(344));
    }
}
