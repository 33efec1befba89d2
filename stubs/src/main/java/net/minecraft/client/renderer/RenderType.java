// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.RenderType: a named way of drawing (only LINES is used).
package net.minecraft.client.renderer;

public abstract class RenderType extends RenderStateShard {
    public static final RenderType f_110371_ = new RenderType("lines") {
    };

    protected RenderType(String name) {
        super(name);
    }
}
