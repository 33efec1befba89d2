package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

/**
 * How a repacking maid combines packages.
 */
public enum RepackMode {
    /**
     * The lowercase names are what gets saved; renaming one makes saved data with the old name
     * decode as DEFAULT.
     */
    ADDRESS("address"),
    MERGE("merge"),
    TIDY("tidy");

    public static final RepackMode DEFAULT = ADDRESS;

    /**
     * Written under the name rather than the enum ordinal; an unknown name reads
     * back as {@link #DEFAULT}.
     */
    public static final Codec<RepackMode> CODEC = Codec.STRING
                    .xmap(RepackMode::orDefault, RepackMode::getName);

    private final String name;

    RepackMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Resolve a saved name, or {@code null} for one this build has never heard. */
    @Nullable
    public static RepackMode byName(@Nullable String name) {
        for (RepackMode mode : values()) {
            // The constant's name is never null, so a null argument matches nothing and yields
            // null.
            if (mode.name.equals(name))
                return mode;
        }
        return null;
    }

    /** Resolve a saved name, falling back to {@link #DEFAULT}. */
    public static RepackMode orDefault(@Nullable String name) {
        RepackMode known = byName(name);
        return known == null ? DEFAULT : known;
    }

    /**
     * The next mode in declaration order, wrapping.
     */
    public RepackMode next() {
        RepackMode[] all = values();
        // Wraps past the last constant, so TIDY.next() is ADDRESS.
        return all[(ordinal() + 1) % all.length];
    }

    /** The lang key for this mode's name. */
    public String translationKey() {
        // The key is built from the saved name, so renaming a constant also needs a matching lang
        // entry.
        return "gui.maidassemblyline.repack_config.mode." + name;
    }
}
