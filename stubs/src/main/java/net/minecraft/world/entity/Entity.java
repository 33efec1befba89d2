// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Entity: id, UUID, level, position, rotation, riding, NBT.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Entity implements Nameable, CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final Direction[] BY_2D = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    public int f_19797_;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;
    private boolean shiftKeyDown;
    @Nullable
    private Component customName;
    protected final RandomSource random = RandomSource.m_216335_(ThreadLocalRandom.current().nextLong());

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public RandomSource m_217043_() {
        return random;
    }

    // ---- position and rotation ----

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public double m_20188_() {
        return position.f_82480_ + getEyeHeight();
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(m_20185_()), (int) Math.floor(m_20186_()), (int) Math.floor(m_20189_()));
    }

    public int m_146904_() {
        return (int) Math.floor(m_20186_());
    }

    public AABB m_20191_() {
        double half = type.getWidth() / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half,
                m_20185_() + half, m_20186_() + type.getHeight(), m_20189_() + half);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** The horizontal facing from the yaw: 0 = south, 90 = west, 180 = north, 270 = east. */
    public Direction m_6350_() {
        return BY_2D[(int) Math.floor(m_146908_() / 90.0 + 0.5) & 3];
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    // ---- ticking and removal ----

    /** One game tick; the level counts tickCount before calling it. */
    public void m_8119_() {
    }

    /** A passenger's tick: follow the vehicle, then tick. */
    public void rideTick() {
        // The rider is positioned before it ticks. Minecraft's rideTick zeroes the rider's motion,
        // ticks it, and only then has the vehicle position it.
        if (vehicle != null) {
            vehicle.positionRider(this);
        }
        m_8119_();
    }

    public boolean m_6084_() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        // Dismounts for every reason and tells no level callback. Minecraft's Entity dismounts
        // only for reasons that destroy the entity (KILLED, DISCARDED) and notifies the level's
        // callback on removal.
        m_8127_();
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.m_8127_();
        }
    }

    public void m_146870_() {
        remove(RemovalReason.DISCARDED);
    }

    /**
     * Lacks Minecraft's UNLOADED_WITH_PLAYER and the per-reason flags that say whether the entity
     * is destroyed or saved.
     */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION
    }

    // ---- riding ----

    public boolean startRiding(Entity vehicle, boolean force) {
        // force is ignored and none of Minecraft's canRide or canAddPassenger checks run, so any
        // mount that forms no loop succeeds.
        if (vehicle == this.vehicle || vehicle == this || vehicle.isRemoved()) return false;
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) {
            if (v == this) return false;
        }
        if (m_20159_()) m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return Collections.unmodifiableList(passengers);
    }

    public double getPassengersRidingOffset() {
        return type.getHeight() * 0.75;
    }

    protected void positionRider(Entity passenger) {
        passenger.m_6034_(m_20185_(), m_20186_() + getPassengersRidingOffset(), m_20189_());
    }

    // ---- interaction and messages ----

    /** A player right-clicks this entity; nothing happens unless a subclass reacts. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public void m_213846_(Component message) {
    }

    /** The custom name if one was given, else the entity type's translated name. */
    @Override
    public Component m_7755_() {
        return customName != null ? customName : Component.m_237115_(type.getDescriptionId());
    }

    public void setCustomName(@Nullable Component customName) {
        this.customName = customName;
    }

    /** Drops a stack as an item entity at this entity's feet (server side only). */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        // No pickup delay is set, while Minecraft's spawnAtLocation calls setDefaultPickUpDelay
        // before adding the item entity.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack.m_41777_());
        level.m_7967_(item);
        return item;
    }

    // ---- data and NBT ----

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_19879_() + " at " + m_20185_() + "," + m_20186_() + "," + m_20189_() + "]";
    }
}
