// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.memory.MemoryModuleType: a key of a brain memory.
package net.minecraft.world.entity.ai.memory;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.level.pathfinder.Path;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<WalkTarget> f_26370_ = register("walk_target");
    public static final MemoryModuleType<PositionTracker> f_26371_ = register("look_target");
    public static final MemoryModuleType<Path> PATH = register("path");
    public static final MemoryModuleType<Long> CANT_REACH_WALK_TARGET_SINCE = register("cant_reach_walk_target_since");

    /**
     * Never read here; Minecraft exposes it through getCodec for saving memories.
     */
    private final Optional<Codec<U>> codec;

    public MemoryModuleType(Optional<Codec<U>> codec) {
        this.codec = codec;
    }

    private static <U> MemoryModuleType<U> register(String id) {
        return Registry.register(BuiltInRegistries.MEMORY_MODULE_TYPE, new ResourceLocation("minecraft", id),
                new MemoryModuleType<U>(Optional.empty()));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.MEMORY_MODULE_TYPE.m_7981_(this);
        return id == null ? super.toString() : id.toString();
    }
}
