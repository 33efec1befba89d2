// Stand-in for Create 6 AllIcons: 16x16 icons on Create's icon sheet, drawn by blitting them.
package com.simibubi.create.foundation.gui;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AllIcons implements ScreenElement {
    public static final ResourceLocation ICON_ATLAS = new ResourceLocation("create", "textures/gui/icons.png");
    public static final int ICON_ATLAS_SIZE = 256;

    private static int x = 0;
    private static int y = -1;

    public static final AllIcons I_ADD = newRow();
    public static final AllIcons I_TRASH = next();
    public static final AllIcons I_3x3 = next();
    public static final AllIcons I_TARGET = next();
    public static final AllIcons I_PRIORITY_VERY_LOW = next();
    public static final AllIcons I_CONFIRM = newRow();
    public static final AllIcons I_CLEAR = next();
    public static final AllIcons I_REFRESH = next();
    public static final AllIcons I_DISABLE = newRow();
    public static final AllIcons I_PLAY = next();
    public static final AllIcons I_PAUSE = next();
    public static final AllIcons I_FILL = newRow();
    public static final AllIcons I_TOOLBOX = newRow();
    public static final AllIcons I_VIEW_SCHEDULE = newRow();
    public static final AllIcons I_CONFIG_PREV = newRow();
    public static final AllIcons I_CONFIG_NEXT = next();

    private final int iconX;
    private final int iconY;

    public AllIcons(int x, int y) {
        iconX = x * 16;
        iconY = y * 16;
    }

    private static AllIcons next() {
        return new AllIcons(++x, y);
    }

    private static AllIcons newRow() {
        return new AllIcons(x = 0, ++y);
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(ICON_ATLAS, x, y, iconX, iconY, 16, 16);
    }
}
