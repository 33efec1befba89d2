// Stand-in for Create 6 AllGuiTextures: regions of Create's GUI sheets, drawn by blitting them.
package com.simibubi.create.foundation.gui;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures implements ScreenElement {
    PLAYER_INVENTORY("player_inventory", 0, 0, 176, 108),
    FROGPORT_SLOT("frogport", 0, 0, 18, 18),
    BUTTON("widgets", 0, 0, 18, 18),
    BUTTON_HOVER("widgets", 18, 0, 18, 18),
    BUTTON_DOWN("widgets", 36, 0, 18, 18),
    BUTTON_GREEN("widgets", 72, 0, 18, 18),
    BUTTON_DISABLED("widgets", 90, 0, 18, 18);

    public final ResourceLocation location;
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;

    AllGuiTextures(String location, int startX, int startY, int width, int height) {
        this.location = new ResourceLocation("create", "textures/gui/" + location + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(location, x, y, startX, startY, width, height);
    }
}
