// Stand-in for TLM 1.20.1 maid navigation manager: resets her current path and walk target.
package com.github.tartaricacid.touhoulittlemaid.entity.ai.navigation;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class MaidNavigationManager {
    private final EntityMaid maid;

    public MaidNavigationManager(EntityMaid maid) {
        this.maid = maid;
    }

    public void resetNavigation() {
        maid.m_21573_().stop();
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        maid.m_6274_().m_21936_(MemoryModuleType.PATH);
    }
}
