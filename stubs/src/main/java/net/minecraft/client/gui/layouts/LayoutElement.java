// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.layouts.LayoutElement: a positioned, sized element.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    void m_252865_(int x);

    void m_253211_(int y);

    int getX();

    int getY();

    int getWidth();

    int getHeight();
}
