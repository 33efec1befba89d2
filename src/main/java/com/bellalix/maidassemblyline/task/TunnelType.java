package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

/** The shape of the tunnels a mining run cuts. */
public enum TunnelType {
    /** One heading, with branches off it. The default. */
    FISHBONE("fishbone"),
    /** Straight headings without branches. */
    STRAIGHT("straight");

    public static final TunnelType DEFAULT = FISHBONE;

    /**
     * Decoding goes through orDefault, so an unknown name reads as FISHBONE rather than an error.
     * The stored form is the name, not the ordinal.
     */
    public static final Codec<TunnelType> CODEC =
            Codec.STRING.xmap(TunnelType::orDefault, TunnelType::getName);

    private final String name;

    TunnelType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public static TunnelType byName(@Nullable String name) {
        for (var value : values()) {
            // A null name finds no match and yields null, since equals is called on the non-null
            // constant name.
            if (value.name.equals(name)) return value;
        }
        return null;
    }

    /** An unknown name reads as the default. */
    public static TunnelType orDefault(@Nullable String name) {
        var found = byName(name);
        return found == null ? DEFAULT : found;
    }

    /** Whether this tunnel type opens branches off the main heading. */
    public boolean opensBranches() {
        return this == FISHBONE;
    }

    public TunnelType next() {
        var values = values();
        // Wraps around: STRAIGHT.next() is FISHBONE. The order of the constants fixes the cycle.
        return values[(ordinal() + 1) % values.length];
    }

    public String translationKey() {
        return "gui.maidassemblyline.mining_config.tunnel." + name;
    }
}
