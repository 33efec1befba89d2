// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.LevelReader: block reads plus chunk presence and registries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockGetter {
    boolean hasChunk(int chunkX, int chunkZ);

    RegistryAccess m_9598_();

    @Deprecated
    default boolean m_46805_(BlockPos pos) {
        return hasChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

}
