// Stand-in for TLM 1.20.1 util.TeleportHelper: random teleport of a maid near her restriction centre.
package com.github.tartaricacid.touhoulittlemaid.util;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public final class TeleportHelper {
    private static final int TRIES = 10;

    private TeleportHelper() {
    }

    public static boolean teleportToRestrictCenter(EntityMaid maid) {
        if (!maid.hasRestriction()) {
            return false;
        }
        BlockPos center = maid.getRestrictCenter();
        RandomSource random = maid.m_217043_();
        for (int i = 0; i < TRIES; i++) {
            int x = center.m_123341_() + random.m_188503_(5) - 2;
            int y = center.m_123342_() + random.m_188503_(3) - 1;
            int z = center.m_123343_() + random.m_188503_(5) - 2;
            if (maid.m_20984_(x + 0.5, y, z + 0.5, false)) {
                return true;
            }
        }
        return false;
    }
}
