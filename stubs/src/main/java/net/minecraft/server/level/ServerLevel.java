// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel: a server's level; ticks entities and block entities, forced chunks, saved data.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private static final double PARTICLE_RANGE = 32.0;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Set<ChunkPos> forcedChunks = new LinkedHashSet<>();

    /** Host: the level of one dimension, its saved data under dataFolder. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public RecipeManager m_7465_() {
        return server.getRecipeManager();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    // ---- forced chunks ----

    /** Adds or removes a forced chunk; true when the set changed. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean add) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        // Only this set changes; in Minecraft the call also adds or removes a forced-chunk ticket
        // and updates the level's saved forced-chunk data.
        return add ? forcedChunks.add(pos) : forcedChunks.remove(pos);
    }

    public Set<ChunkPos> getForcedChunks() {
        return Collections.unmodifiableSet(forcedChunks);
    }

    // ---- entities ----

    public Iterable<Entity> m_8583_() {
        return getEntityList();
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : getEntityList()) {
            if (uuid.equals(entity.m_20148_())) return entity;
        }
        return null;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getEntityList()) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    /** Particles are not drawn here; the count of players within 32 blocks that would be sent them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) < PARTICLE_RANGE * PARTICLE_RANGE) sent++;
        }
        return sent;
    }

    // ---- ticking ----

    /** One game tick: time +1, entities (vehicles then their passengers), then ticking block entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // The hasTimeLeft argument is never read, and no weather, chunk, scheduled block or fluid
        // ticks run here, unlike Minecraft's level tick, which passes hasTimeLeft on to chunk
        // ticking.
        advanceTime();
        for (Entity entity : getEntityList()) {
            if (entity.isRemoved() || entity.m_20159_()) continue;
            entity.f_19797_++;
            entity.m_8119_();
            tickPassengers(entity);
        }
        purgeRemovedEntities();
        for (BlockEntity blockEntity : getBlockEntities()) {
            if (!blockEntity.isRemoved()) tickBlockEntity(blockEntity);
        }
    }

    /** As in vanilla, closing the level unloads its entities: each one leaves it. */
    @Override
    public void close() {
        for (Entity entity : getEntityList()) entity.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        purgeRemovedEntities();
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : List.copyOf(vehicle.getPassengers())) {
            if (passenger.isRemoved() || passenger.m_20202_() != vehicle) continue;
            passenger.f_19797_++;
            passenger.rideTick();
            tickPassengers(passenger);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        // The ticker is asked of the block on every tick here; Minecraft creates it once when the
        // block entity is set in its chunk and renews it when the block state changes.
        BlockState state = blockEntity.m_58900_();
        if (!(state.m_60734_() instanceof EntityBlock entityBlock)) return;
        BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            BlockPos pos = blockEntity.m_58899_();
            ticker.tick(this, pos, state, blockEntity);
        }
    }

    /** Writes the dirty saved data. */
    public void save() {
        dataStorage.save();
    }
}
