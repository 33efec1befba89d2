// Stand-in for Create 6 IconButton: an 18x18 button showing an icon, green when toggled on.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class IconButton extends AbstractSimiWidget {
    protected ScreenElement icon;
    public boolean green;

    public IconButton(int x, int y, ScreenElement icon) {
        this(x, y, 18, 18, icon);
    }

    public IconButton(int x, int y, int w, int h, ScreenElement icon) {
        super(x, y, w, h);
        this.icon = icon;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (!f_93624_) {
            return;
        }
        // BUTTON_DOWN is never picked here, unlike Create, which shows it while the hovered button
        // is held with the left mouse button.
        AllGuiTextures button = !f_93623_ ? AllGuiTextures.BUTTON_DISABLED
                : isHovered ? AllGuiTextures.BUTTON_HOVER
                : green ? AllGuiTextures.BUTTON_GREEN : AllGuiTextures.BUTTON;
        button.render(graphics, getX(), getY());
        icon.render(graphics, getX() + 1, getY() + 1);
    }

    public void setToolTip(Component text) {
        toolTip.clear();
        toolTip.add(text);
    }

    public void setIcon(ScreenElement icon) {
        this.icon = icon;
    }
}
