package com.bellalix.maidassemblyline.station;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The client's read-only copy of the station library, replaced wholesale by {@link #accept}.
 * Client-side code that resolves a library id or looks a name up reads here.
 */
public final class StationMirror {

    /**
     * Every kind starts with an empty list, so entries() returns a list, not null, before the
     * first accept.
     */
    private static final Map<StationKind, List<StationEntry>> LISTS = new EnumMap<>(StationKind.class);

    static {
        for (StationKind kind : StationKind.values()) {
            LISTS.put(kind, List.of());
        }
    }

    private StationMirror() {}

    public static void accept(List<StationEntry> workstations, List<StationEntry> sites, List<StationEntry> standbys) {
        // Copies, so later changes by the sender do not show here. List.copyOf throws on null
        // elements.
        LISTS.put(StationKind.WORKSTATION, List.copyOf(workstations));
        LISTS.put(StationKind.SITE, List.copyOf(sites));
        LISTS.put(StationKind.STANDBY, List.copyOf(standbys));
    }

    public static List<StationEntry> entries(StationKind kind) {
        // Lists are unmodifiable, whether the initial empty ones or copies from accept.
        return LISTS.get(kind);
    }

    @Nullable
    public static StationEntry byId(StationKind kind, int id) {
        for (StationEntry entry : entries(kind)) {
            if (entry.id() == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The library name for {@code spot}'s position (using {@code fallbackDimension}
     * when the spot has no dimension). Null when no entry sits there.
     */
    @Nullable
    public static String nameAt(StationKind kind, BoundSpot spot, @Nullable ResourceKey<Level> fallbackDimension) {
        // fallbackDimension is used only when the spot has no dimension of its own.
        return nameAt(kind, spot.dimension() == null ? fallbackDimension : spot.dimension(), spot.pos());
    }

    /**
     * Coordinate variant of {@link #nameAt}; {@code dimension} may be null.
     */
    @Nullable
    public static String nameAt(StationKind kind, @Nullable ResourceKey<Level> dimension, BlockPos pos) {
        // A match in the given dimension beats the first match at the position in the list.
        String fallback = null;
        for (StationEntry entry : entries(kind)) {
            if (!entry.pos().equals(pos)) {
                continue;
            }
            // With a null dimension nothing returns here, and the first entry at the position
            // wins.
            if (dimension != null && entry.isIn(dimension)) {
                return entry.name();
            }
            if (fallback == null) {
                fallback = entry.name();
            }
        }
        // Null when no entry of this kind sits at the position.
        return fallback;
    }
}
