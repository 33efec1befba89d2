package com.bellalix.maidassemblyline.task;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

/** Where the miner puts its torches. */
public enum TorchPlacement {
    /** Stand a torch on the floor. The default. */
    FLOOR("floor"),
    /** Hang a wall torch on a side wall. */
    WALL("wall");

    public static final TorchPlacement DEFAULT = FLOOR;

    /**
     * Decoding goes through orDefault, so an unknown name reads as FLOOR rather than an error. The
     * string name is what gets written out.
     */
    public static final Codec<TorchPlacement> CODEC =
            Codec.STRING.xmap(TorchPlacement::orDefault, TorchPlacement::getName);

    private final String name;

    TorchPlacement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public static TorchPlacement byName(@Nullable String name) {
        for (var value : values()) {
            // A null name is safe here: equals is called on the constant's own name and simply
            // returns false.
            if (value.name.equals(name)) return value;
        }
        return null;
    }

    /** An unknown name reads as the default. */
    public static TorchPlacement orDefault(@Nullable String name) {
        var found = byName(name);
        return found == null ? DEFAULT : found;
    }

    /** Whether torches go on the wall rather than the floor. */
    public boolean hangsOnWall() {
        return this == WALL;
    }

    public TorchPlacement next() {
        var values = values();
        // Cycles in declaration order: FLOOR to WALL, and WALL back to FLOOR. Reordering the
        // constants reorders the cycle.
        return values[(ordinal() + 1) % values.length];
    }

    public String translationKey() {
        return "gui.maidassemblyline.mining_config.torch." + name;
    }
}
