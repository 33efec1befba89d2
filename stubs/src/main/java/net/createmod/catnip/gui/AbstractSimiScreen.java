// Stand-in for catnip's AbstractSimiScreen: a screen with a centred window of a set size, drawn through renderWindow.
package net.createmod.catnip.gui;

import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import java.util.Optional;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The Screen defaults are left in place in this stub, so the screen pauses a singleplayer game and
 * the inventory key does not close it. Create's screen reports itself as not pausing and closes on
 * the inventory key when no widget has focus.
 */
public abstract class AbstractSimiScreen extends Screen {
    protected int windowWidth;
    protected int windowHeight;
    protected int windowXOffset;
    protected int windowYOffset;
    protected int guiLeft;
    protected int guiTop;

    protected AbstractSimiScreen(Component title) {
        super(title);
    }

    protected AbstractSimiScreen() {
        this(Component.m_237119_());
    }

    protected void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
    }

    @Override
    protected void m_7856_() {
        guiLeft = (width - windowWidth) / 2 + windowXOffset;
        guiTop = (height - windowHeight) / 2 + windowYOffset;
    }

    @SafeVarargs
    protected final <W extends GuiEventListener & Renderable & NarratableEntry> void addRenderableWidgets(W... widgets) {
        for (W widget : widgets) {
            m_142416_(widget);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        renderBackground(graphics);
        renderWindow(graphics, mouseX, mouseY, partialTicks);
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
        renderWindowForeground(graphics, mouseX, mouseY, partialTicks);
    }

    /** Draws the tooltip of the hovered Create widget, if it has one. */
    protected void renderWidgetTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        for (Renderable widget : renderables) {
            if (widget instanceof AbstractSimiWidget simiWidget && simiWidget.isHoveredOrFocused()
                    && !simiWidget.getToolTip().isEmpty()) {
                graphics.m_280677_(f_96547_, simiWidget.getToolTip(), Optional.empty(), mouseX, mouseY);
            }
        }
    }

    protected abstract void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks);

    protected void renderWindowForeground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        renderWidgetTooltips(graphics, mouseX, mouseY);
    }
}
