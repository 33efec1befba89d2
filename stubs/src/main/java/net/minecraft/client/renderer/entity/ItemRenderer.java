// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.ItemRenderer: records each item it is asked to draw.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class ItemRenderer {
    /** Host-internal: one drawn item: holder, a copy of the stack, how it is shown, and the pose it was drawn at. */
    public record RenderedItem(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext context,
                               boolean leftHand, Matrix4f pose, int light, int overlay, int seed) {
    }

    /** Host-internal: every item drawn, in order; the host or a test clears it. */
    public final List<RenderedItem> rendered = new ArrayList<>();

    public void m_269491_(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffer, @Nullable Level level,
                          int light, int overlay, int seed) {
        if (stack.m_41619_()) {
            return;
        }
        rendered.add(new RenderedItem(entity, stack.m_41777_(), context, leftHand,
                new Matrix4f(poseStack.m_85850_().m_252922_()), light, overlay, seed));
    }
}
