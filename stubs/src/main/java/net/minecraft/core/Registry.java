// Stand-in for Minecraft 1.20.1 net.minecraft.core.Registry: an id <-> value map, with tags read from the data files.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    T m_7745_(@Nullable ResourceLocation id);

    @Nullable
    ResourceLocation m_7981_(T value);

    boolean m_7804_(ResourceLocation id);

    Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    static <T> T register(Registry<? super T> registry, String id, T value) {
        return register(registry, new ResourceLocation(id), value);
    }

    /**
     * Both overloads cast to MappedRegistry, so any other Registry implementation fails with a
     * ClassCastException; Minecraft casts to WritableRegistry instead.
     */
    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(ResourceKey.m_135785_(registry.key(), id), value);
        return value;
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }
}
