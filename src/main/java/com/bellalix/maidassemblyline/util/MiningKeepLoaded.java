package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.task.MiningTask;
import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps a Mining Maid's work loaded while she is on the mining task: the chunk of the tunnel face
 * and the chunks of her supply and deposit chests are force-loaded, and released again once she is
 * no longer mining. What is held is kept in memory per maid and re-checked every
 * {@link #CHECK_INTERVAL} ticks, so the held chunks follow the tunnel as it moves.
 */
@Mod.EventBusSubscriber(modid = "maidassemblyline")
public final class MiningKeepLoaded {

    private static final int CHECK_INTERVAL = 20;

    /**
     * Entries leave this map through release(), or in hold() only while being replaced by a new
     * entry.
     */
    private static final Map<UUID, Held> HELD = new HashMap<>();

    private MiningKeepLoaded() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMaidTick(MaidTickEvent event) {
        EntityMaid maid = event.getMaid();
        // Only server levels hold chunks, so client-side ticks do nothing here.
        if (!(maid.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Only every CHECK_INTERVAL-th tick acts; with 20 that is ticks 0, 20, 40 and so on.
        if (maid.f_19797_ % CHECK_INTERVAL != 0) {
            return;
        }
        // Any other task, or a maid without mining set up, gives up whatever she held.
        if (maid.getTask() instanceof MiningTask && MaidMining.has(maid)) {
            hold(level, maid);
        } else {
            release(level, maid);
        }
    }

    @SubscribeEvent
    public static void onLeaveLevel(EntityLeaveLevelEvent event) {
        // A maid that dies, is removed or unloads gives up what she held; her next tick holds it again.
        if (event.getEntity() instanceof EntityMaid maid && event.getLevel() instanceof ServerLevel level) {
            release(level, maid);
        }
    }

    private static void hold(ServerLevel level, EntityMaid maid) {
        Set<ChunkPos> wanted = wanted(maid);
        Held held = HELD.get(maid.m_20148_());
        // Same dimension and same chunk set means nothing to do; set equality ignores order, so
        // the chunks are not let go and taken again on every check.
        if (held != null && held.dimension().equals(level.m_46472_()) && held.chunks().equals(wanted)) {
            return;
        }
        if (held != null) {
            // The old set is released in the dimension it was held in, which may differ from her
            // current level. It is released before the new set is held, so a chunk in both sets
            // ends up held.
            HELD.remove(maid.m_20148_());
            unforce(level.m_7654_().m_129880_(held.dimension()), held.chunks());
        }
        for (ChunkPos chunk : wanted) {
            level.m_8602_(chunk.f_45578_, chunk.f_45579_, true);
        }
        HELD.put(maid.m_20148_(), new Held(level.m_46472_(), wanted));
    }

    private static void release(ServerLevel level, EntityMaid maid) {
        Held held = HELD.remove(maid.m_20148_());
        if (held != null) {
            unforce(level.m_7654_().m_129880_(held.dimension()), held.chunks());
        }
    }

    private static Set<ChunkPos> wanted(EntityMaid maid) {
        BlockPos site = MaidMining.getSite(maid);
        if (site == null) {
            // With no site the set is empty, so hold() lets go of the old chunks and records an
            // empty set.
            return Set.of();
        }
        Set<ChunkPos> wanted = new LinkedHashSet<>();
        BlockPos face = MiningTunnel.feet(site, MaidMining.facing(maid), MaidMining.targetY(maid),
                MaidMining.steps(maid));
        // The face chunk goes in first; the set drops a chest chunk that repeats it or the other
        // chest.
        wanted.add(new ChunkPos(face));
        add(wanted, MaidMining.getSupply(maid));
        add(wanted, MaidMining.getDeposit(maid));
        return wanted;
    }

    private static void add(Set<ChunkPos> wanted, @Nullable BlockPos chest) {
        if (chest != null) {
            wanted.add(new ChunkPos(chest));
        }
    }

    private static void unforce(@Nullable ServerLevel level, Set<ChunkPos> chunks) {
        // If that dimension's level is not found, nothing is released, though the caller still
        // drops or replaces the entry.
        if (level == null) {
            return;
        }
        for (ChunkPos chunk : chunks) {
            // A chunk still held by another maid in the same dimension stays forced.
            if (heldByOther(level.m_46472_(), chunk)) {
                continue;
            }
            level.m_8602_(chunk.f_45578_, chunk.f_45579_, false);
        }
    }

    private static boolean heldByOther(ResourceKey<Level> dimension, ChunkPos chunk) {
        for (Held other : HELD.values()) {
            if (other.dimension().equals(dimension) && other.chunks().contains(chunk)) {
                return true;
            }
        }
        return false;
    }

    private record Held(ResourceKey<Level> dimension, Set<ChunkPos> chunks) {}
}
