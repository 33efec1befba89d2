// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level: a map of positions to block states and block entities plus entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final RandomSource f_46441_ = RandomSource.m_216335_(System.nanoTime());
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected final WorldState world;

    /** Host: what a level holds; the client's view of a level shares the server level's. */
    protected static final class WorldState {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final Map<Integer, Entity> entities = new LinkedHashMap<>();
        long gameTime;
        long dayTime;
    }

    /** Host: a fresh, empty level. */
    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.world = new WorldState();
    }

    /** Host: a view of another level's blocks, block entities, entities and time (the client's level). */
    protected Level(Level shared, boolean isClientSide) {
        this.dimension = shared.dimension;
        this.f_46443_ = isClientSide;
        this.world = shared.world;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", name));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public abstract RecipeManager m_7465_();

    @Override
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public RandomSource getRandom() {
        return f_46441_;
    }

    @Override
    public RegistryAccess m_9598_() {
        return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public boolean m_7966_(Player player, BlockPos pos) {
        return true;
    }

    // ---- time ----

    public long m_46467_() {
        return world.gameTime;
    }

    public long m_46468_() {
        return world.dayTime;
    }

    @Override
    public long getDayTime() {
        return world.dayTime;
    }

    public void setDayTime(long dayTime) {
        world.dayTime = dayTime;
    }

    /** Host: one tick of the clock (game time and day time +1). */
    protected void advanceTime() {
        world.gameTime++;
        world.dayTime++;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = world.blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** Stores the state; the block entity goes when the block changes and comes from the EntityBlock when needed. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) return false;
        if (state.m_60795_()) world.blocks.remove(key);
        else world.blocks.put(key, state);
        BlockEntity existing = world.blockEntities.get(key);
        if (existing != null && (old.m_60734_() != state.m_60734_() || !state.m_155947_())) {
            existing.setRemoved();
            world.blockEntities.remove(key);
            existing = null;
        }
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.m_155947_() && state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(key, state);
            if (created != null) setBlockEntity(created);
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Breaks the block: its drops (Block.getDrops) spawn as item entities when asked, then it becomes air. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (dropBlock && this instanceof ServerLevel server) {
            BlockEntity blockEntity = m_7702_(pos);
            for (ItemStack drop : Block.m_49874_(state, server, pos, blockEntity, breaker, ItemStack.f_41583_)) {
                Block.m_49840_(this, pos, drop);
            }
        }
        return setBlock(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return world.blockEntities.get(pos);
    }

    /** Puts a block entity at its own position, replacing any there. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos key = blockEntity.m_58899_().m_7949_();
        BlockEntity old = world.blockEntities.put(key, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
    }

    /** Host: every block entity, in the order they were added. */
    public List<BlockEntity> getBlockEntities() {
        return new ArrayList<>(world.blockEntities.values());
    }

    // ---- entities ----

    @Override
    public boolean m_7967_(Entity entity) {
        // As in vanilla, only the server adds entities; the client's view just sees them.
        if (f_46443_ || entity.isRemoved()) return false;
        // Forge (ForgeInternalHandler): a plain item entity whose item has a custom entity joins as that entity.
        if (entity.getClass() == net.minecraft.world.entity.item.ItemEntity.class) {
            ItemStack stack = ((net.minecraft.world.entity.item.ItemEntity) entity).getItem();
            Entity custom = stack.m_41720_().hasCustomEntity(stack) ? stack.m_41720_().createEntity(this, entity, stack) : null;
            if (custom != null) {
                entity.m_146870_();
                return m_7967_(custom);
            }
        }
        entity.setLevel(this);
        world.entities.put(entity.m_19879_(), entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity entity = world.entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** Host: every entity that is not removed. */
    public List<Entity> getEntityList() {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : world.entities.values()) {
            if (!entity.isRemoved()) list.add(entity);
        }
        return list;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntityList()) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(area)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) found.add(cast);
            }
        }
        return found;
    }

    @Override
    public List<? extends Player> players() {
        return getEntitiesOfClass(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), p -> true);
    }

    /** Host: drops removed entities from the list; each one leaving posts Forge's EntityLeaveLevelEvent. */
    protected void purgeRemovedEntities() {
        for (Entity entity : List.copyOf(world.entities.values())) {
            if (entity.isRemoved()) net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityLeaveLevelEvent(entity, this));
        }
        world.entities.values().removeIf(Entity::isRemoved);
    }

    // ---- effects (nothing is shown in a headless host) ----

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void close() {
    }
}
