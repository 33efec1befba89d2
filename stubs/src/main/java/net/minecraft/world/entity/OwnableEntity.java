// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.OwnableEntity: an entity with an owner UUID.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.EntityGetter;
import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();

    EntityGetter m_9236_();

    @Nullable
    default LivingEntity m_269323_() {
        UUID uuid = getOwnerUUID();
        return uuid == null ? null : m_9236_().getPlayerByUUID(uuid);
    }
}
