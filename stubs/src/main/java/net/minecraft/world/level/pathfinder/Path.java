// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.pathfinder.Path: the block positions of a walk and whether it reaches.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;

    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    public boolean m_77403_() {
        return reached;
    }

    public BlockPos getEndNode() {
        return nodes.get(nodes.size() - 1);
    }
}
