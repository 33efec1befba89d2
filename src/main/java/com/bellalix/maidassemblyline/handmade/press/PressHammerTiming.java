package com.bellalix.maidassemblyline.handmade.press;

/**
 * The rhythm of the strike, in ticks.
 */
public final class PressHammerTiming {

    /** Ticks between blows. */
    public static final int STRIKE_INTERVAL = 40;

    /** The raise, ending at the apex where the strike begins. */
    public static final int WINDUP_TICKS = 32;

    /** The fall. */
    public static final int STRIKE_TICKS = 4;

    /** The hammer lands this many ticks in. */
    public static final int IMPACT_DELAY = 36;

    /**
     * The constants keep IMPACT_DELAY equal to WINDUP_TICKS + STRIKE_TICKS: 32 + 4 = 36, inside
     * the 40-tick STRIKE_INTERVAL.
     */
    private PressHammerTiming() {
    }
}
