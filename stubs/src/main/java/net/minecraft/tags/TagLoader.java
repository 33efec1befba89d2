// Stand-in for Minecraft 1.20.1 net.minecraft.tags.TagLoader: reads and merges tag json files from the classpath.
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class TagLoader {
    private static final Map<TagKey<?>, List<ResourceLocation>> CACHE = new ConcurrentHashMap<>();
    private static final List<ResourceLocation> MISSING = List.of();

    private TagLoader() {}

    /** The ids listed by the tag, with "#" references resolved, in file order; null when no file defines the tag. */
    @Nullable
    public static List<ResourceLocation> load(TagKey<?> tag) {
        List<ResourceLocation> ids = CACHE.get(tag);
        if (ids == null) {
            List<ResourceLocation> resolved = resolve(tag, new HashSet<>());
            ids = resolved == null ? MISSING : Collections.unmodifiableList(resolved);
            CACHE.put(tag, ids);
        }
        return ids == MISSING ? null : ids;
    }

    /** Folder under data/<ns>/ holding the tags of a registry, as in 1.20.1 (blocks, items, fluids, entity_types...). */
    public static String getTagDir(TagKey<?> tag) {
        ResourceLocation registry = tag.registry().m_135782_();
        String path = registry.m_135815_();
        if (registry.m_135827_().equals(ResourceLocation.DEFAULT_NAMESPACE)) {
            switch (path) {
                case "block": return "tags/blocks";
                case "item": return "tags/items";
                case "fluid": return "tags/fluids";
                case "entity_type": return "tags/entity_types";
                case "game_event": return "tags/game_events";
                default: return "tags/" + path;
            }
        }
        return "tags/" + registry.m_135827_() + "/" + path;
    }

    @Nullable
    private static List<ResourceLocation> resolve(TagKey<?> tag, Set<ResourceLocation> visiting) {
        if (!visiting.add(tag.location())) {
            return List.of();
        }
        String file = "data/" + tag.location().m_135827_() + "/" + getTagDir(tag) + "/" + tag.location().m_135815_() + ".json";
        List<JsonElement> entries = null;
        try {
            ClassLoader loader = TagLoader.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources(file);
            Set<String> seen = new HashSet<>();
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (!seen.add(url.toString())) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // Forge's "remove" list in a tag file is ignored here, so ids that a later
                    // file removes stay in the tag.
                    if (entries == null || json.has("replace") && json.get("replace").getAsBoolean()) {
                        entries = new ArrayList<>();
                    }
                    JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
                    values.forEach(entries::add);
                }
            }
        } catch (IOException | RuntimeException e) {
            // Any unreadable file throws here; Minecraft logs the error and goes on with the other
            // files.
            throw new IllegalStateException("Couldn't read tag " + tag + " from " + file, e);
        }
        if (entries == null) {
            visiting.remove(tag.location());
            return null;
        }
        LinkedHashSet<ResourceLocation> ids = new LinkedHashSet<>();
        for (JsonElement entry : entries) {
            // The "required" flag of an object entry is ignored, and ids are not checked against
            // the registry.
            String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
            if (id.startsWith("#")) {
                ResourceLocation ref = new ResourceLocation(id.substring(1));
                List<ResourceLocation> sub = resolve(TagKey.m_203882_(tag.registry(), ref), visiting);
                // A tag named by "#" that no file defines is skipped silently; Minecraft refuses
                // to load a tag with a missing required reference.
                if (sub != null) {
                    ids.addAll(sub);
                }
            } else {
                ids.add(new ResourceLocation(id));
            }
        }
        visiting.remove(tag.location());
        return new ArrayList<>(ids);
    }
}
