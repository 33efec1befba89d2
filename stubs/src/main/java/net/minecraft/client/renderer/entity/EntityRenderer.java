// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.EntityRenderer: draws one kind of entity (here: runs its layers).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** Host-internal (Mojang name). */
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** Host-internal (Mojang name): draws the entity; the base draws nothing. */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }
}
