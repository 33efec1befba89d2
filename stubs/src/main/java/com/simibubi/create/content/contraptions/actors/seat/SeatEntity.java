// Stand-in for Create 6 SeatEntity: the invisible entity a seated mob rides; gone once nobody sits on it.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.AllEntityTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
    public SeatEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public SeatEntity(Level level, BlockPos pos) {
        // Create also sets noPhysics on a new seat, while this stub leaves it at the default.
        this(AllEntityTypes.SEAT, level);
        m_6034_(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() == null || m_9236_().f_46443_) {
            return;
        }
        boolean blockPresent = m_9236_().m_8055_(m_20183_()).m_60734_() instanceof SeatBlock;
        if (getPassengers().isEmpty() || !blockPresent) {
            for (Entity passenger : java.util.List.copyOf(getPassengers())) {
                passenger.m_8127_();
            }
            m_146870_();
        }
    }
}
