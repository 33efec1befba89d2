// Stand-in for catnip's ScreenElement: something that draws itself at a screen position (icons, textures).
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;

public interface ScreenElement {
    void render(GuiGraphics graphics, int x, int y);
}
