// Stand-in for Minecraft 1.20.1 net.minecraft.core.MappedRegistry: a registry kept as ordered id -> value and value -> id maps.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * This stub has no freezing, so registering always stays open; Minecraft freezes its built-in
     * registries after bootstrap and then rejects new registrations.
     */
    public synchronized T register(ResourceKey<T> valueKey, T value) {
        ResourceLocation id = valueKey.m_135782_();
        T old = byId.get(id);
        if (old != null && old != value) {
            throw new IllegalStateException("Adding duplicate key '" + valueKey + "' to registry " + key.m_135782_());
        }
        ResourceLocation oldId = byValue.get(value);
        if (oldId != null && !oldId.equals(id)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.m_135782_());
        }
        byId.put(id, value);
        byValue.put(value, id);
        byKey.put(valueKey, value);
        return value;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    @Nullable
    public synchronized T m_7745_(@Nullable ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    @Override
    @Nullable
    public synchronized ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Override
    public synchronized boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        List<ResourceLocation> ids = TagLoader.load(tag);
        if (ids == null) {
            return Optional.empty();
        }
        List<Holder<T>> holders = ids.stream()
                .map(this::getRaw)
                .filter(v -> v != null)
                .distinct()
                .map(Holder::direct)
                .collect(Collectors.toList());
        return Optional.of(new HolderSet.Named<>(tag, holders));
    }

    private synchronized T getRaw(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public synchronized Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return Collections.unmodifiableSet(new LinkedHashMap<>(byKey).entrySet());
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return List.copyOf(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
