package com.bellalix.maidassemblyline.station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** The server-wide register of bookmarked stations, kept per kind. */
public final class StationLibrary extends SavedData {

    private static final String FILE_ID = "maidassemblyline_stations";
    private static final String TAG_NEXT_ID = "next_id";

    /** Older list keys that are still read into the site kind on load. */
    private static final List<String> LEGACY_SITE_KEYS = List.of("supplies", "stores");

    public static final int MAX_ENTRIES = 256;
    /** Names longer than this are cut. */
    public static final int MAX_NAME_LENGTH = 24;

    /**
     * The constructor fills every kind, so lookups by a kind never find a missing list.
     */
    private final Map<StationKind, List<StationEntry>> lists = new EnumMap<>(StationKind.class);
    private int nextId = 1;

    /**
     * Private so that instances come only from get or load.
     */
    private StationLibrary() {
        for (StationKind kind : StationKind.values()) {
            lists.put(kind, new ArrayList<>());
        }
    }

    public static StationLibrary get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(StationLibrary::load, StationLibrary::new, FILE_ID);
    }

    /** A read-only view of the entries of one kind. */
    public List<StationEntry> entries(StationKind kind) {
        // This is a view, so later changes to the library show through it.
        return Collections.unmodifiableList(lists.get(kind));
    }

    @Nullable
    public StationEntry byId(StationKind kind, int id) {
        for (StationEntry entry : lists.get(kind)) {
            if (entry.id() == id) {
                return entry;
            }
        }
        return null;
    }

    /** The entry of this kind already bookmarking this exact block, if any. */
    @Nullable
    public StationEntry findByPosition(StationKind kind, ResourceKey<Level> dimension, BlockPos pos) {
        for (StationEntry entry : lists.get(kind)) {
            if (entry.isIn(dimension) && entry.pos().equals(pos)) {
                return entry;
            }
        }
        return null;
    }

    /** How an {@link #add} went. */
    public enum AddResult {
        ADDED,
        /** Already in this kind — nothing to add. */
        DUPLICATE,
        /** The kind fills up at {@link #MAX_ENTRIES}. */
        FULL
    }

    public AddResult add(StationKind kind, ResourceKey<Level> dimension, BlockPos pos, String name) {
        // The duplicate check comes before the size check, so re-adding a block already in a full
        // kind reports DUPLICATE rather than FULL.
        if (findByPosition(kind, dimension, pos) != null) {
            return AddResult.DUPLICATE;
        }
        List<StationEntry> entries = lists.get(kind);
        if (entries.size() >= MAX_ENTRIES) {
            return AddResult.FULL;
        }
        // One counter serves every kind, so ids are unique across the whole library.
        entries.add(new StationEntry(nextId++, name, dimension, pos.m_7949_()));
        m_77762_();
        return AddResult.ADDED;
    }

    public boolean rename(StationKind kind, int id, String name) {
        List<StationEntry> entries = lists.get(kind);
        for (int i = 0; i < entries.size(); i++) {
            StationEntry entry = entries.get(i);
            if (entry.id() == id) {
                // A name that cleans down to nothing keeps the current name; id, dimension and
                // position stay as they were.
                entries.set(i, new StationEntry(id, sanitiseName(name, entry.name()), entry.dimension(), entry.pos()));
                m_77762_();
                return true;
            }
        }
        return false;
    }

    @Nullable
    public StationEntry remove(StationKind kind, int id) {
        List<StationEntry> entries = lists.get(kind);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id() == id) {
                StationEntry removed = entries.remove(i);
                m_77762_();
                return removed;
            }
        }
        return null;
    }

    /**
     * Strips formatting codes, turns control characters into spaces, cuts the name short, and falls back to
     * {@code fallback} if nothing is left.
     */
    public static String sanitiseName(@Nullable String raw, String fallback) {
        if (raw == null) {
            return fallback;
        }
        StringBuilder cleaned = new StringBuilder(raw.length());
        // Formatting is stripped first, then control characters become spaces, so a name made only
        // of codes or control characters trims to empty and takes the fallback.
        for (char c : ChatFormatting.m_126649_(raw).toCharArray()) {
            cleaned.append(c < ' ' ? ' ' : c);
        }
        String trimmed = cleaned.toString().trim();
        if (trimmed.isEmpty()) {
            return fallback;
        }
        int cut = MAX_NAME_LENGTH;
        if (trimmed.length() > cut) {
            // never strand half a surrogate pair at the cut
            if (Character.isHighSurrogate(trimmed.charAt(cut - 1))) {
                cut--;
            }
            trimmed = trimmed.substring(0, cut);
        }
        return trimmed;
    }

    /**
     * The default name for a new entry: the kind's numbered name if one is available, otherwise the name of the block
     * on the spot, with the coordinates as the last fallback.
     */
    public static String defaultNameFor(StationKind kind, Level level, BlockPos pos, List<StationEntry> existing) {
        String numbered = numberedName(kind, existing);
        if (numbered == null) {
            return sanitiseName(level.m_8055_(pos).m_60734_().m_49954_().getString(), coordinates(pos));
        }
        return sanitiseName(numbered, coordinates(pos));
    }

    /**
     * The lowest-numbered default name of this kind that no existing entry holds, or {@code null} when the translation
     * does not show the number, or all 257 numbers are taken.
     */
    @Nullable
    private static String numberedName(StationKind kind, List<StationEntry> existing) {
        // If the translation ignores its number argument, every candidate renders the same, so
        // numbering cannot tell names apart.
        if (Component.m_237110_(kind.defaultNameKey(), 0).getString()
                .equals(Component.m_237110_(kind.defaultNameKey(), 1).getString())) {
            return null;
        }
        // With at most MAX_ENTRIES names in the list, at least one of these 257 candidates is
        // free.
        for (int number = 1; number <= MAX_ENTRIES + 1; number++) {
            String candidate = Component.m_237110_(kind.defaultNameKey(), number).getString();
            if (!isTaken(candidate, existing)) {
                return candidate;
            }
        }
        return null;
    }

    private static boolean isTaken(String name, List<StationEntry> existing) {
        for (StationEntry entry : existing) {
            if (entry.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static String coordinates(BlockPos pos) {
        return pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
    }

    /** A {@code [dimension]} tag for an entry in a different dimension than {@code here}, or {@code null}. */
    @Nullable
    public static String dimensionSuffix(@Nullable ResourceKey<Level> spot, @Nullable ResourceKey<Level> here) {
        if (spot == null || spot.equals(here)) {
            return null;
        }
        return "[" + spot.m_135782_().m_135815_() + "]";
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_(TAG_NEXT_ID, nextId);
        for (Map.Entry<StationKind, List<StationEntry>> list : lists.entrySet()) {
            ListTag tagList = new ListTag();
            for (StationEntry entry : list.getValue()) {
                tagList.add(entry.save());
            }
            tag.m_128365_(list.getKey().nbtKey(), tagList);
        }
        return tag;
    }

    public static StationLibrary load(CompoundTag tag) {
        StationLibrary library = new StationLibrary();
        int highestId = 0;
        for (StationKind kind : StationKind.values()) {
            List<StationEntry> entries = library.lists.get(kind);
            // The kind's own key is read before the legacy ones, so when a block appears under
            // both, the entry from the own key is the one kept.
            for (String key : keysFor(kind)) {
                // 10 is the compound tag type
                ListTag tagList = tag.m_128437_(key, 10);
                for (int i = 0; i < tagList.size(); i++) {
                    StationEntry entry = StationEntry.load(tagList.m_128728_(i));
                    // Entries that fail to load are dropped and do not raise the id counter.
                    if (entry == null) {
                        continue;
                    }
                    // Ids of entries later dropped as duplicates still count here, so those ids
                    // are not issued again.
                    highestId = Math.max(highestId, entry.id());
                    // The same block listed twice keeps only its first entry.
                    if (findByPosition(entries, entry.dimension(), entry.pos()) == null) {
                        entries.add(entry);
                    }
                }
            }
        }
        // Taking the larger of the saved counter and one past the highest loaded id means a stale
        // or absent counter never hands out an id already in use; with ids 3 and 7 loaded and a
        // saved 5, the next id is 8.
        library.nextId = Math.max(tag.m_128451_(TAG_NEXT_ID), highestId + 1);
        return library;
    }

    /** The lists a kind is read from: its own, plus the legacy ones for the site kind. */
    private static List<String> keysFor(StationKind kind) {
        if (kind != StationKind.SITE) {
            return List.of(kind.nbtKey());
        }
        List<String> keys = new ArrayList<>(LEGACY_SITE_KEYS.size() + 1);
        keys.add(kind.nbtKey());
        keys.addAll(LEGACY_SITE_KEYS);
        return keys;
    }

    @Nullable
    private static StationEntry findByPosition(List<StationEntry> entries, ResourceKey<Level> dimension, BlockPos pos) {
        for (StationEntry entry : entries) {
            if (entry.isIn(dimension) && entry.pos().equals(pos)) {
                return entry;
            }
        }
        return null;
    }
}
