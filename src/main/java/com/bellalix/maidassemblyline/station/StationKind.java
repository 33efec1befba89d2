package com.bellalix.maidassemblyline.station;

import com.bellalix.maidassemblyline.create.AssemblyOperations;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The three kinds of place a maid can be bound to, with the storage key and
 * UI strings for each.
 */
public enum StationKind {
    /**
     * Declaration order is the wire format. StationUnbindMessage sends ordinal() and reads it back
     * with byOrdinal, so reordering changes which kind a sent number means.
     */
    WORKSTATION(
            "workstations",
            "gui.maidassemblyline.store.title.station",
            "gui.maidassemblyline.work_schedule.pick_station",
            "message.maidassemblyline.assembly.not_a_station",
            "tooltips.maidassemblyline.station_store",
            "gui.maidassemblyline.store.default_name.station"),

    SITE(
            "sites",
            "gui.maidassemblyline.store.title.site",
            "gui.maidassemblyline.store.pick_site",
            "message.maidassemblyline.assembly.not_a_station",
            "tooltips.maidassemblyline.site_store",
            "gui.maidassemblyline.store.default_name.site"),

    STANDBY(
            "standbys",
            "gui.maidassemblyline.store.title.standby",
            "gui.maidassemblyline.haul_config.pick_standby",
            "message.maidassemblyline.assembly.not_a_station",
            "tooltips.maidassemblyline.standby_binder",
            "gui.maidassemblyline.store.default_name.standby");

    private final String nbtKey;
    private final String titleKey;
    private final String pickTooltipKey;
    /**
     * All three kinds share one refusal key.
     */
    private final String refusalKey;
    private final String tooltipPrefix;
    private final String defaultNameKey;

    StationKind(String nbtKey, String titleKey, String pickTooltipKey,
                String refusalKey, String tooltipPrefix, String defaultNameKey) {
        this.nbtKey = nbtKey;
        this.titleKey = titleKey;
        this.pickTooltipKey = pickTooltipKey;
        this.refusalKey = refusalKey;
        this.tooltipPrefix = tooltipPrefix;
        this.defaultNameKey = defaultNameKey;
    }

    /** The library's NBT list key for this kind. */
    public String nbtKey() {
        return nbtKey;
    }

    /** The library page title key. */
    public String titleKey() {
        return titleKey;
    }

    /** The pick tooltip key. */
    public String pickTooltipKey() {
        return pickTooltipKey;
    }

    /** The refusal shown when the probe rejects a record. */
    public String refusalKey() {
        return refusalKey;
    }

    /**
     * The status phrase key for an entry whose block is no longer valid.
     */
    public String staleKey() {
        // Workstations have their own stale phrase; sites and standbys share one. Like isDeadAt,
        // this has no default, so a new kind must be added here.
        return switch (this) {
            case WORKSTATION -> "gui.maidassemblyline.store.stale.station";
            case SITE, STANDBY -> "gui.maidassemblyline.store.stale.gone";
        };
    }

    /** The tooltip's one-line description: {@code <prefix>.desc}. */
    public String descKey() {
        // For WORKSTATION: "tooltips.maidassemblyline.station_store" becomes
        // "tooltips.maidassemblyline.station_store.desc".
        return tooltipPrefix + ".desc";
    }

    /** The name a freshly recorded entry carries. */
    public String defaultNameKey() {
        return defaultNameKey;
    }

    /**
     * Whether the block at a position is a station.
     */
    public boolean matches(Level level, BlockPos pos) {
        // The kind is not consulted: every kind accepts exactly the same station blocks.
        return AssemblyOperations.isStation(level.m_8055_(pos));
    }

    /**
     * Whether the record is dead at this position: a workstation by its
     * assembly probe, a site or standby when the block is no longer a station.
     */
    public boolean isDeadAt(Level level, BlockPos pos) {
        return switch (this) {
            // Only workstations go through the separate dead-station probe. Sites and standbys are
            // dead exactly when matches would return false.
            case WORKSTATION -> AssemblyOperations.stationIsDead(level, pos);
            case SITE, STANDBY -> !AssemblyOperations.isStation(level.m_8055_(pos));
        };
    }

    /** The kind answering to an ordinal off the wire, or null when out of range. */
    public static @Nullable StationKind byOrdinal(int ordinal) {
        StationKind[] kinds = values();
        // Negative or too-large ordinals yield null, not an exception; callers must check, as
        // StationUnbindMessage.decode does before throwing.
        return ordinal >= 0 && ordinal < kinds.length ? kinds[ordinal] : null;
    }
}
