// Stand-in for TLM's geckolib3 fork geo.GeoLayerRenderer: an extra render layer of a Gecko entity renderer.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.ILocationModel;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public abstract class GeoLayerRenderer<T extends Entity, R extends IGeoEntityRenderer<T>> {
    protected final R entityRenderer;

    public GeoLayerRenderer(R entityRenderer) {
        this.entityRenderer = entityRenderer;
    }

    public abstract GeoLayerRenderer<T, R> copy(R entityRenderer);

    public abstract void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                                float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                                float netHeadYaw, float headPitch);

    @Nullable
    protected ILocationModel getLocationModel(T entity) {
        return entityRenderer.getGeoModel(entity);
    }
}
