// Stand-in for TLM 1.20.1 inventory.container.AbstractMaidContainer: a menu bound to a maid resolved from her entity id.
package com.github.tartaricacid.touhoulittlemaid.inventory.container;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMaidContainer extends AbstractContainerMenu {
    private static final double MAX_DISTANCE = 8.0;
    @Nullable
    protected final EntityMaid maid;

    public AbstractMaidContainer(@Nullable MenuType<?> type, int id, Inventory inventory, int entityId) {
        super(type, id);
        Entity entity = inventory.f_35978_.m_9236_().getEntity(entityId);
        this.maid = entity instanceof EntityMaid found ? found : null;
    }

    @Nullable
    public EntityMaid getMaid() {
        return maid;
    }

    @Override
    public boolean m_6875_(Player player) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
            return false;
        }
        double dx = maid.m_20185_() - player.m_20185_();
        double dy = maid.m_20186_() - player.m_20186_();
        double dz = maid.m_20189_() - player.m_20189_();
        return dx * dx + dy * dy + dz * dz < MAX_DISTANCE * MAX_DISTANCE;
    }
}
