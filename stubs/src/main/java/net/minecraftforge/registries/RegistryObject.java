// Stand-in for Forge 47 net.minecraftforge.registries.RegistryObject: a registry entry filled in during the registry phase.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<T> key;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    @SuppressWarnings("unchecked")
    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
        this.key = (ResourceKey<T>) ResourceKey.m_135785_((ResourceKey<? extends Registry<Object>>) registryKey, name);
    }

    @Override
    public T get() {
        T ret = value;
        if (ret == null) {
            // When nothing is bound yet, this falls back to looking the name up in the matching
            // BuiltInRegistries registry; Forge's get only reads the reference set at registration
            // and throws if it is absent.
            ret = lookup();
        }
        Objects.requireNonNull(ret, () -> "Registry Object not present: " + name);
        return ret;
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        Registry<Object> registry = ForgeRegistries.vanillaRegistry((ResourceKey<? extends Registry<Object>>) registryKey);
        if (registry != null && registry.m_7804_(name)) {
            value = (T) registry.m_7745_(name);
        }
        return value;
    }

    void bind(T value) {
        this.value = value;
    }

    public ResourceLocation getId() {
        return name;
    }

    @Nullable
    public ResourceKey<T> getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegistryObject<?> other && other.name.equals(name) && other.registryKey.equals(registryKey);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + registryKey.m_135782_() + " / " + name + "]";
    }
}
