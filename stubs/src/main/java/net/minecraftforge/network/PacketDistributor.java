// Stand-in for Forge 47 net.minecraftforge.network.PacketDistributor: who a server-to-client message goes to.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    /** How far (blocks) a player is taken to track an entity in the same level. */
    private static final double TRACKING_RANGE = 160.0D;

    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>("PLAYER", (player, target) -> target.m_20148_().equals(player.m_20148_()));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>("ALL", (nothing, target) -> true);
    public static final PacketDistributor<Entity> TRACKING_ENTITY =
            new PacketDistributor<>("TRACKING_ENTITY", (entity, target) -> target != entity && tracks(target, entity));
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>("TRACKING_ENTITY_AND_SELF", (entity, target) -> target == entity
                    || target.m_20148_().equals(entity.m_20148_()) || tracks(target, entity));

    private final String name;
    private final BiPredicate<T, ServerPlayer> includes;

    private PacketDistributor(String name, BiPredicate<T, ServerPlayer> includes) {
        this.name = name;
        this.includes = includes;
    }

    /**
     * Tracking here means being in the same level and within 160 blocks horizontally, with height
     * ignored; Forge instead sends to the players that the server's chunk map tracks the entity
     * for, which depends on each entity type's tracking range.
     */
    private static boolean tracks(ServerPlayer player, Entity entity) {
        if (player.m_9236_() != entity.m_9236_()) {
            return false;
        }
        double dx = player.m_20185_() - entity.m_20185_();
        double dz = player.m_20189_() - entity.m_20189_();
        return dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE;
    }

    public PacketTarget with(Supplier<T> input) {
        T value = input.get();
        return new PacketTarget(name, player -> includes.test(value, player));
    }

    public static class PacketTarget {
        private final String description;
        private final java.util.function.Predicate<ServerPlayer> includes;

        PacketTarget(String description, java.util.function.Predicate<ServerPlayer> includes) {
            this.description = description;
            this.includes = includes;
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }

        /** Host-internal: does this target send to the given server player? */
        public boolean includes(ServerPlayer player) {
            return includes.test(player);
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
