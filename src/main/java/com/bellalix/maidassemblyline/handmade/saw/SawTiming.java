package com.bellalix.maidassemblyline.handmade.saw;

/**
 * The saw's clock, in ticks.
 */
public final class SawTiming {

    /** Ticks between one cut and the next. */
    public static final int CUT_INTERVAL = 13;

    /** Length of a bite, in ticks. */
    public static final int BITE_TICKS = 7;

    /** Ticks between her arm coming up and the cut landing. */
    public static final int CUT_DELAY = 10;

    /** Delay before the blade makes contact, in ticks. */
    public static final int CONTACT_DELAY = 3;

    private SawTiming() {
    }
}
