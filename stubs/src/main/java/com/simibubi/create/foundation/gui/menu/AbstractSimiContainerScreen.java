// Stand-in for Create 6 AbstractSimiContainerScreen: a container screen with a settable window size and Create's inventory art.
package com.simibubi.create.foundation.gui.menu;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import java.util.Optional;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Vanilla's renderLabels is not overridden in this stub, so the menu title and the inventory title
 * still draw at vanilla's places. Create's screen overrides it to draw neither.
 */
public abstract class AbstractSimiContainerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    protected int windowXOffset;
    protected int windowYOffset;

    public AbstractSimiContainerScreen(T container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    protected void setWindowSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    protected void setWindowOffset(int xOffset, int yOffset) {
        windowXOffset = xOffset;
        windowYOffset = yOffset;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        f_97735_ += windowXOffset;
        f_97736_ += windowYOffset;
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
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
        m_280072_(graphics, mouseX, mouseY);
    }

    /** Vanilla slot tooltips, then the tooltip of the hovered Create widget. */
    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280072_(graphics, mouseX, mouseY);
        for (Renderable widget : renderables) {
            if (widget instanceof AbstractSimiWidget simiWidget && simiWidget.isHoveredOrFocused()
                    && !simiWidget.getToolTip().isEmpty()) {
                graphics.m_280677_(f_96547_, simiWidget.getToolTip(), Optional.empty(), mouseX, mouseY);
            }
        }
    }

    protected void renderPlayerInventory(GuiGraphics graphics, int x, int y) {
        AllGuiTextures.PLAYER_INVENTORY.render(graphics, x, y);
        graphics.drawString(f_96547_, playerInventoryTitle, x + 8, y + 6, 0x404040, false);
    }

    protected int getLeftOfCentered(int textureWidth) {
        return f_97735_ + (imageWidth - textureWidth) / 2;
    }
}
