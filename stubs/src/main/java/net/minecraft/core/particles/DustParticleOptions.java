// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.DustParticleOptions: redstone-style dust of a colour.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions extends DustParticleOptionsBase {
    public DustParticleOptions(Vector3f color, float scale) {
        super(color, scale);
    }
}
