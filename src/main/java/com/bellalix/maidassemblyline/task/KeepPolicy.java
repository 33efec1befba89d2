package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

/**
 * Which of the blocks she digs a mining maid keeps.
 */
public enum KeepPolicy {
    /**
     * These names are both the stored form and the suffix of the translation key. Renaming one
     * makes old saves decode to DEFAULT.
     */
    ORE("ore"),
    ALL("all"),
    FILTER("filter");

    public static final KeepPolicy DEFAULT = ALL;

    /** Stored by name; an unknown name decodes to the default. */
    public static final Codec<KeepPolicy> CODEC = Codec.STRING.xmap(KeepPolicy::orDefault, KeepPolicy::getName);

    private final String name;

    KeepPolicy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public static KeepPolicy byName(@Nullable String name) {
        for (KeepPolicy value : values()) {
            // A null name matches no constant, so byName returns null rather than throwing.
            if (value.name.equals(name)) {
                return value;
            }
        }

        return null;
    }

    /** An unknown or absent name means the default. */
    public static KeepPolicy orDefault(@Nullable String name) {
        KeepPolicy known = byName(name);
        return known == null ? DEFAULT : known;
    }

    public KeepPolicy next() {
        KeepPolicy[] all = values();
        // Cycles in declaration order and wraps: ORE, ALL, FILTER, then ORE again. Reordering the
        // constants changes the cycle.
        return all[(ordinal() + 1) % all.length];
    }

    /** The translation key of this policy's name in the mining config screen. */
    public String translationKey() {
        return "gui.maidassemblyline.mining_config.keep." + name;
    }
}
