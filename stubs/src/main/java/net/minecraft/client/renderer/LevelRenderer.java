// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.LevelRenderer: line boxes are recorded in a public list instead of drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** Host-internal: one outline box as passed in (camera-relative), with its colour and buffer. */
    public record DrawnBox(AABB box, float red, float green, float blue, float alpha, VertexConsumer buffer) {
    }

    /** Host-internal: every box drawn by renderLineBox, in order; the host or a test clears it. */
    public static final List<DrawnBox> drawnBoxes = new ArrayList<>();

    public static void m_109646_(PoseStack poseStack, VertexConsumer buffer, AABB box,
                                 float red, float green, float blue, float alpha) {
        drawnBoxes.add(new DrawnBox(box, red, green, blue, alpha, buffer));
    }
}
