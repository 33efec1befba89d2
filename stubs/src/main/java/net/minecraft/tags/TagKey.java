// Stand-in for Minecraft 1.20.1 net.minecraft.tags.TagKey: names a tag of a registry; contains() answers from the tag data files.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, TagKey<?>> VALUES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        TagKey<T> key = new TagKey<>(registry, location);
        return (TagKey<T>) VALUES.computeIfAbsent(key, k -> k);
    }

    /** Host-internal: whether the value's registry id is listed in this tag (data/<ns>/tags/<folder>/<path>.json, merged). */
    @SuppressWarnings("unchecked")
    public boolean contains(T value) {
        Registry<T> reg = (Registry<T>) BuiltInRegistries.REGISTRY.m_7745_(registry.m_135782_());
        if (reg == null || value == null) {
            return false;
        }
        ResourceLocation id = reg.m_7981_(value);
        List<ResourceLocation> ids = TagLoader.load(this);
        return id != null && ids != null && ids.contains(id);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
