// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.Shapes: factories for block shapes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

/**
 * Shape factories; create never returns the shared full-cube instance, unlike Minecraft.
 */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return create(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public static VoxelShape create(AABB box) {
        boolean empty = box.maxX - box.minX < 1.0E-7 || box.maxY - box.minY < 1.0E-7 || box.maxZ - box.minZ < 1.0E-7;
        return empty ? EMPTY : new VoxelShape(List.of(box));
    }
}
