// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.TamableAnimal: owner UUID, tame flag, sitting pose.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    @Nullable
    private UUID ownerUUID;
    private boolean tame;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void setTame(boolean tame) {
        this.tame = tame;
    }

    public void tame(Player player) {
        setTame(true);
        setOwnerUUID(player.m_20148_());
    }

    /** Same owner UUID: the client's LocalPlayer shares the server player's UUID, so both count as the owner. */
    public boolean m_21830_(LivingEntity entity) {
        return ownerUUID != null && ownerUUID.equals(entity.m_20148_());
    }

    public boolean isInSittingPose() {
        return inSittingPose;
    }

    public void m_21837_(boolean sitting) {
        this.inSittingPose = sitting;
    }
}
