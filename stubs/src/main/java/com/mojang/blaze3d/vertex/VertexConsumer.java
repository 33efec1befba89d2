// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.VertexConsumer: receives the vertices a renderer draws.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** Host-internal (Mojang names, as 1.20.1's builder chain): position, colour, end of vertex. */
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer color(float red, float green, float blue, float alpha);

    void endVertex();

    default VertexConsumer vertex(Matrix4f pose, float x, float y, float z) {
        Vector4f at = pose.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(at.x(), at.y(), at.z());
    }
}
