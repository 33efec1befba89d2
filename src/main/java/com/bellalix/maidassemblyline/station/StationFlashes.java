package com.bellalix.maidassemblyline.station;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Short-lived highlights for library rows, keyed by kind, dimension and position. Each one lapses
 * {@link #FLASH_MS} after it was shown.
 */
public final class StationFlashes {

    /** How long a flash holds, in milliseconds. */
    private static final long FLASH_MS = 3000;

    /**
     * With insertion order, current() lists flashes oldest-queued first. A re-stamped key keeps
     * its original place, because put on an existing key does not reorder a LinkedHashMap.
     */
    private static final Map<FlashKey, Flash> FLASHES = new LinkedHashMap<>();

    private StationFlashes() {}

    private record FlashKey(StationKind kind, ResourceKey<Level> dimension, BlockPos pos) {}

    /** One queued flash: the edited row's identity and the moment it lapses. */
    public record Flash(StationKind kind, ResourceKey<Level> dimension, BlockPos pos, long expiresAt) {}

    /**
     * Queues a flash for the row of {@code kind} at {@code pos} in {@code dimension}, dropping
     * expired ones first.
     *
     * <p>
     * A flash for the same row is re-stamped rather than first in wins, so a fresh edit is never
     * handed an already-half-spent flash.
     */
    public static void show(StationKind kind, ResourceKey<Level> dimension, BlockPos pos) {
        long now = System.currentTimeMillis();
        // Expiry is inclusive. A flash shown at 1000 ms has expiresAt 4000 and is dropped from
        // 4000 on.
        FLASHES.values().removeIf(f -> f.expiresAt() <= now);
        FLASHES.put(new FlashKey(kind, dimension, pos), new Flash(kind, dimension, pos, now + FLASH_MS));
    }

    /** The unexpired flashes, swept fresh per call so a long-open panel lets them go on schedule. */
    public static List<Flash> current() {
        // Skips the clock read and the sweep when nothing is queued.
        if (FLASHES.isEmpty()) {
            return List.of();
        }
        long now = System.currentTimeMillis();
        FLASHES.values().removeIf(f -> f.expiresAt() <= now);
        // A snapshot, so later sweeps or shows do not change a list the caller already holds.
        return List.copyOf(FLASHES.values());
    }

    /** Forgets every queued flash. */
    public static void clear() {
        FLASHES.clear();
    }
}
