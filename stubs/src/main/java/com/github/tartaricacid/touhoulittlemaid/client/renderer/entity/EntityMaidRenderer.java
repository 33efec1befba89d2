// Stand-in for TLM 1.20.1 client.renderer.entity.EntityMaidRenderer: the bedrock-model maid renderer and its layers.
package com.github.tartaricacid.touhoulittlemaid.client.renderer.entity;

import com.github.tartaricacid.touhoulittlemaid.client.model.bedrock.BedrockModel;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.world.entity.Mob;

public class EntityMaidRenderer extends MobRenderer<Mob, BedrockModel<Mob>> {
    public EntityMaidRenderer(EntityRendererProvider.Context context) {
        super(context, new BedrockModel<>(), 0.5F);
    }

    /** Poses the model (running the hardcoded animations), then draws the layers. */
    @Override
    public void render(Mob entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        model.setupAnim(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick, 0.0F, 0.0F);
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
