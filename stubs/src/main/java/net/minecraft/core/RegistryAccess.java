// Stand-in for Minecraft 1.20.1 net.minecraft.core.RegistryAccess: access to registries by registry key (all built-in here).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    /** Access backed by a registry of registries, e.g. BuiltInRegistries.REGISTRY. */
    @SuppressWarnings("unchecked")
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) registries.m_7745_(key.m_135782_()));
            }
        };
    }
}
