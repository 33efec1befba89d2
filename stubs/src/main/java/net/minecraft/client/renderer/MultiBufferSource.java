// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.MultiBufferSource: hands out one recording vertex buffer per render type.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Buffer> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, Buffer::new);
        }

        /** Host-internal (Mojang name): the frame is done; the recorded vertices are dropped. */
        public void endBatch() {
            buffers.clear();
        }
    }

    /** Host-internal: a vertex buffer that keeps the vertices written to it (x, y, z, then r, g, b, a). */
    final class Buffer implements VertexConsumer {
        public final RenderType type;
        public final List<double[]> vertices = new ArrayList<>();
        private double[] current;

        Buffer(RenderType type) {
            this.type = type;
        }

        @Override
        public VertexConsumer vertex(double x, double y, double z) {
            current = new double[]{x, y, z, 1, 1, 1, 1};
            return this;
        }

        @Override
        public VertexConsumer color(float red, float green, float blue, float alpha) {
            if (current != null) {
                current[3] = red;
                current[4] = green;
                current[5] = blue;
                current[6] = alpha;
            }
            return this;
        }

        @Override
        public void endVertex() {
            if (current != null) {
                vertices.add(current);
                current = null;
            }
        }
    }
}
