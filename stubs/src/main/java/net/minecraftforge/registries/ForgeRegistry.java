// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistry: IForgeRegistry backed by a BuiltInRegistries registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import org.jetbrains.annotations.Nullable;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;

    public ForgeRegistry(Registry<V> registry) {
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return (ResourceKey<Registry<V>>) registry.key();
    }

    @Override
    public ResourceLocation getRegistryName() {
        return registry.key().m_135782_();
    }

    @Override
    public void register(String key, V value) {
        ResourceLocation id = key.contains(":") ? new ResourceLocation(key)
                : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), key);
        register(id, value);
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (registry.m_7804_(key)) {
            throw new IllegalStateException("Duplicate registration " + key + " in " + getRegistryName());
        }
        Registry.register(registry, key, value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return registry.m_7804_(key);
    }

    @Override
    public boolean containsValue(V value) {
        return registry.m_7981_(value) != null && registry.m_7745_(registry.m_7981_(value)) == value;
    }

    @Override
    public boolean isEmpty() {
        return registry.keySet().isEmpty();
    }

    @Override
    public @Nullable V getValue(ResourceLocation key) {
        // An absent key gives null here even for a defaulted registry such as blocks or items,
        // whereas Forge's registry returns its default entry there.
        return registry.m_7804_(key) ? registry.m_7745_(key) : null;
    }

    @Override
    public @Nullable ResourceLocation getKey(V value) {
        return registry.m_7981_(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return registry.keySet();
    }

    @Override
    public Collection<V> getValues() {
        Collection<V> out = new ArrayList<>();
        for (V v : registry) out.add(v);
        return out;
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + getRegistryName() + "]";
    }
}
