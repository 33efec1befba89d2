// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.OverlayTexture: the packed "no overlay" coordinate.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** pack(0, 10) = 10 << 16, as in 1.20.1. */
    public static final int f_118083_ = 10 << 16;
}
