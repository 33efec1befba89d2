// Stand-in for TLM 1.20.1 client.renderer.entity.GeckoEntityMaidRenderer: the Gecko-model maid renderer and its geo layers.
package com.github.tartaricacid.touhoulittlemaid.client.renderer.entity;

import com.github.tartaricacid.touhoulittlemaid.client.animation.HardcodedAnimationManger;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.GeoLayerRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.IGeoEntityRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Mob;

public class GeckoEntityMaidRenderer<T extends Mob> extends EntityRenderer<T> implements IGeoEntityRenderer<T> {
    private final AnimatedGeoModel model = AnimatedGeoModel.maid();
    private final List<GeoLayerRenderer<? extends Mob, ?>> layers = new ArrayList<>();

    public GeckoEntityMaidRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** Takes any Mob layer: callers often hold this renderer as GeckoEntityMaidRenderer<? extends Mob>. */
    public void addGeoLayerRenderer(GeoLayerRenderer<? extends Mob, ?> layer) {
        layers.add(layer);
    }

    /** Host: the geo layers added so far, in order. */
    public List<GeoLayerRenderer<? extends Mob, ?>> getGeoLayers() {
        return Collections.unmodifiableList(layers);
    }

    @Override
    public AnimatedGeoModel getGeoModel(T entity) {
        return model;
    }

    /** Poses the model (rest pose + hardcoded animations), then runs every geo layer. */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Only the geo layers are drawn here, not the Gecko model itself, which TLM's renderer
        // does draw.
        float ageInTicks = entity.f_19797_ + partialTick;
        model.resetPose();
        HardcodedAnimationManger.get().playGeckoMaidAnimation(entity, model, 0.0F, 0.0F, ageInTicks, 0.0F, 0.0F);
        for (GeoLayerRenderer<? extends Mob, ?> added : layers) {
            @SuppressWarnings("unchecked")
            GeoLayerRenderer<T, ?> layer = (GeoLayerRenderer<T, ?>) added;
            poseStack.m_85836_();
            layer.render(poseStack, buffer, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, 0.0F, 0.0F);
            poseStack.m_85849_();
        }
    }
}
