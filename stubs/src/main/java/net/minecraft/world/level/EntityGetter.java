// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.EntityGetter: finds entities and players.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public interface EntityGetter {
    /** Entities of the class, not removed, whose bounding box meets the area and that pass the filter. */
    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter);

    List<? extends Player> players();

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    @Nullable
    default Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (uuid.equals(player.m_20148_())) return player;
        }
        return null;
    }
}
