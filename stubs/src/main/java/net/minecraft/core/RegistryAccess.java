// Stand-in for Minecraft 1.20.1 net.minecraft.core.RegistryAccess: access to registries by registry key (all built-in here).
package net.minecraft.core;

public interface RegistryAccess {

    /** Access backed by a registry of registries, e.g. BuiltInRegistries.REGISTRY. */
    @SuppressWarnings("unchecked")
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
        };
    }
}
