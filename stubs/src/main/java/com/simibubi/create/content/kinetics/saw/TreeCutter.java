// Stand-in for Create 6 TreeCutter: finds the logs and leaves of a tree from its base and fells them.
package com.simibubi.create.content.kinetics.saw;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class TreeCutter {
    public static final Tree NO_TREE = new Tree(List.of(), List.of());

    private static final TagKey<Block> LOGS = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "logs"));
    private static final TagKey<Block> LEAVES = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "leaves"));
    private static final int MAX_BLOCKS = 1024;
    private static final int LEAF_REACH = 6;

    /** The tree standing on pos: logs connected to it (diagonals included, never below pos), then the leaves around them. */
    public static Tree findTree(@Nullable BlockGetter reader, BlockPos pos, BlockState brokenState) {
        // Create also fells vertical plants such as bamboo, cactus and kelp, and chorus plants.
        // This stub follows only blocks that isLog accepts.
        if (reader == null || !isLog(brokenState)) {
            return NO_TREE;
        }
        List<BlockPos> logs = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> frontier = new ArrayDeque<>();
        frontier.add(pos.m_7949_());
        visited.add(pos.m_7949_());
        while (!frontier.isEmpty() && logs.size() < MAX_BLOCKS) {
            BlockPos current = frontier.poll();
            if (!current.equals(pos) && !isLog(reader.m_8055_(current))) {
                continue;
            }
            logs.add(current);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = 0; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos next = current.m_7918_(dx, dy, dz);
                        if (next.m_123342_() >= pos.m_123342_() && visited.add(next)) {
                            frontier.add(next);
                        }
                    }
                }
            }
        }
        List<BlockPos> leaves = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>(logs);
        Deque<BlockPos> leafFrontier = new ArrayDeque<>(logs);
        java.util.Map<BlockPos, Integer> distance = new java.util.HashMap<>();
        logs.forEach(log -> distance.put(log, 0));
        while (!leafFrontier.isEmpty() && leaves.size() < MAX_BLOCKS) {
            BlockPos current = leafFrontier.poll();
            int d = distance.get(current);
            if (d >= LEAF_REACH) {
                continue;
            }
            for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values()) {
                BlockPos next = current.m_121945_(direction);
                if (!seen.add(next)) {
                    continue;
                }
                BlockState state = reader.m_8055_(next);
                if (isLeaf(state)) {
                    leaves.add(next);
                    distance.put(next, d + 1);
                    leafFrontier.add(next);
                }
            }
        }
        return new Tree(logs, leaves);
    }

    public static boolean isLog(BlockState state) {
        if (state.m_60795_()) {
            return false;
        }
        if (state.m_204336_(LOGS)) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(state.m_60734_());
        String path = id == null ? "" : id.m_135815_();
        return path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_stem") || path.endsWith("_hyphae");
    }

    private static boolean isLeaf(BlockState state) {
        if (state.m_61138_(LeavesBlock.f_54419_) && state.m_61143_(LeavesBlock.f_54419_)) {
            return false;
        }
        return state.m_60734_() instanceof LeavesBlock || state.m_204336_(LEAVES);
    }

    public static class Tree {
        private final List<BlockPos> logs;
        private final List<BlockPos> leaves;

        public Tree(List<BlockPos> logs, List<BlockPos> leaves) {
            this.logs = logs;
            this.leaves = leaves;
        }

        /** Breaks every log (nearest the base first) then every leaf, handing each block's drops to drop. */
        public void destroyBlocks(Level world, @Nullable LivingEntity entity, BiConsumer<BlockPos, ItemStack> drop) {
            List<BlockPos> order = new ArrayList<>(logs);
            if (!logs.isEmpty()) {
                BlockPos base = logs.get(0);
                order.sort(Comparator.comparingDouble(p -> p.m_123331_(base)));
            }
            order.addAll(leaves);
            for (BlockPos pos : order) {
                BlockState state = world.m_8055_(pos);
                if (state.m_60795_()) {
                    continue;
                }
                if (world instanceof ServerLevel server) {
                    for (ItemStack stack : Block.m_49874_(state, server, pos, world.m_7702_(pos), entity, ItemStack.f_41583_)) {
                        drop.accept(pos, stack);
                    }
                }
                world.m_46597_(pos, Blocks.f_50016_.m_49966_());
            }
        }
    }
}
