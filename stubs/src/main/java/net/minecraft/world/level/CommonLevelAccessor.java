// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.CommonLevelAccessor: entity and block access together.
package net.minecraft.world.level;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {
}
