package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

/** Which kind of supports the maid builds while mining. */
public enum SupportStyle {
    /** No supports. The default. */
    NONE("none"),
    /** Mineshaft-style supports. */
    MINESHAFT("mineshaft");

    public static final SupportStyle DEFAULT = NONE;

    /**
     * Decoding goes through orDefault, so an unknown name reads as NONE instead of failing. The
     * name string is stored, never the ordinal.
     */
    public static final Codec<SupportStyle> CODEC =
            Codec.STRING.xmap(SupportStyle::orDefault, SupportStyle::getName);

    private final String name;

    SupportStyle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public static SupportStyle byName(@Nullable String name) {
        for (var value : values()) {
            // A null name matches nothing and gives null, because the comparison is called on the
            // constant's own name.
            if (value.name.equals(name)) return value;
        }
        return null;
    }

    /** An unknown name reads as the default. */
    public static SupportStyle orDefault(@Nullable String name) {
        var found = byName(name);
        return found == null ? DEFAULT : found;
    }

    /** Whether this style builds any supports at all. */
    public boolean buildsSupports() {
        return this == MINESHAFT;
    }

    public SupportStyle next() {
        var values = values();
        // Wraps in declaration order, so MINESHAFT.next() is NONE. A new constant joins the cycle
        // where it is declared.
        return values[(ordinal() + 1) % values.length];
    }

    public String translationKey() {
        return "gui.maidassemblyline.mining_config.support." + name;
    }
}
