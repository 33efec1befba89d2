// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.LevelAccessor: a level with a server, random and sounds.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public interface LevelAccessor extends CommonLevelAccessor {
    @Nullable
    MinecraftServer m_7654_();

    RandomSource getRandom();

    void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    long getDayTime();
}
