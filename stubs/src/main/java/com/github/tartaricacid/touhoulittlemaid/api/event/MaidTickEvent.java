// Stand-in for TLM 1.20.1 api.event.MaidTickEvent: posted on the Forge bus every maid tick.
package com.github.tartaricacid.touhoulittlemaid.api.event;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import net.minecraftforge.event.entity.living.LivingEvent;

public class MaidTickEvent extends LivingEvent {
    private final EntityMaid maid;

    public MaidTickEvent(EntityMaid maid) {
        super(maid);
        this.maid = maid;
    }

    public EntityMaid getMaid() {
        return maid;
    }
}
