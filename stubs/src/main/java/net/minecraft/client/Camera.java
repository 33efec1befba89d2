// Stand-in for Minecraft 1.20.1 net.minecraft.client.Camera: where the view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);

    public Vec3 m_90583_() {
        return position;
    }

    /** Host-internal (Mojang name). */
    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
