// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.DustParticleOptionsBase: a coloured dust particle's colour and scale.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public abstract class DustParticleOptionsBase implements ParticleOptions {
    protected final Vector3f color;
    protected final float scale;

    public DustParticleOptionsBase(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(0.01F, Math.min(scale, 4.0F));
    }
}
