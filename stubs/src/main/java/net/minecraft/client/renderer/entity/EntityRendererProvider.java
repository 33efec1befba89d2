// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.EntityRendererProvider: builds an entity renderer from the shared context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** Host-internal (Mojang name). */
    EntityRenderer<T> create(Context context);

    class Context {
        private final ItemRenderer itemRenderer;
        private final Font font;

        /** Host-internal: the parts of the real context the stand-in renderers use. */
        public Context(ItemRenderer itemRenderer, Font font) {
            this.itemRenderer = itemRenderer;
            this.font = font;
        }
    }
}
