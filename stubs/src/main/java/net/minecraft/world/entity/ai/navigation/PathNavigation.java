// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.navigation.PathNavigation: straight-line walking along a Path.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import org.jetbrains.annotations.Nullable;

public abstract class PathNavigation {
    /** Blocks walked per tick at speed modifier 1. */
    private static final double BASE_SPEED = 0.25;
    private static final int MAX_DISTANCE = 128;

    protected final Mob mob;
    protected final Level level;
    @Nullable
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * A path to the target, reaching it when some spot within accuracy blocks of it has room for the mob (feet and
     * head free of collision shapes); null when the target is too far.
     */
    @Nullable
    public Path m_7864_(BlockPos target, int accuracy) {
        BlockPos start = mob.m_20183_();
        // A fixed limit here; Minecraft bounds the search by the mob's follow range attribute.
        if (Math.sqrt(start.m_123331_(target)) > MAX_DISTANCE) return null;
        BlockPos end = null;
        double best = Double.MAX_VALUE;
        for (int dx = -accuracy; dx <= accuracy; dx++) {
            for (int dy = -accuracy; dy <= accuracy; dy++) {
                for (int dz = -accuracy; dz <= accuracy; dz++) {
                    BlockPos spot = target.m_7918_(dx, dy, dz);
                    if (!canStandIn(spot)) continue;
                    double distance = spot.m_123331_(target);
                    if (distance < best) {
                        best = distance;
                        end = spot;
                    }
                }
            }
        }
        // The path holds only start and end, with no route found around blocks as Minecraft's
        // pathfinder does.
        List<BlockPos> nodes = new ArrayList<>();
        nodes.add(start);
        if (end != null) nodes.add(end);
        return new Path(nodes, target.m_7949_(), end != null);
    }

    protected boolean canStandIn(BlockPos pos) {
        return level.isPassable(pos) && level.isPassable(pos.m_7494_());
    }

    public boolean moveTo(@Nullable Path path, double speedModifier) {
        if (path == null || !path.m_77403_()) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean isDone() {
        return path == null;
    }

    public void stop() {
        path = null;
    }

    /** One step toward the centre of the path's end node; done on arrival. */
    public void tick() {
        if (path == null) return;
        BlockPos end = path.getEndNode();
        double tx = end.m_123341_() + 0.5;
        double ty = end.m_123342_();
        double tz = end.m_123343_() + 0.5;
        double dx = tx - mob.m_20185_();
        double dy = ty - mob.m_20186_();
        double dz = tz - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = BASE_SPEED * speedModifier;
        if (Math.abs(dx) > 1.0E-4 || Math.abs(dz) > 1.0E-4) {
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            mob.m_146922_(yaw);
            mob.f_20883_ = yaw;
            mob.yHeadRot = yaw;
        }
        // The mob's position is set straight toward the end, through any blocks, where Minecraft
        // steers it node by node with its move control.
        if (distance <= step) {
            mob.m_6034_(tx, ty, tz);
            path = null;
        } else {
            double f = step / distance;
            mob.m_6034_(mob.m_20185_() + dx * f, mob.m_20186_() + dy * f, mob.m_20189_() + dz * f);
        }
    }
}
