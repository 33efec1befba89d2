package com.bellalix.maidassemblyline.handmade.stirring;

/** Timing of the stirring strikes, in ticks. */
public final class StirringTiming {
    /**
     * E.g. a strike at tick 100 sets the swing at 113 and the next strike at 115.
     */
    private StirringTiming() {
    }

    /**
     * Ticks between strikes.
     */
    public static final int STIR_INTERVAL = 15;

    /**
     * Ticks by which the swing comes before the strike, and the least delay before the first
     * strike once she starts.
     */
    public static final int MIX_DELAY = 2;
}
