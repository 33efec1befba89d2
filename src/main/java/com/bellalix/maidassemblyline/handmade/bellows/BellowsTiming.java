package com.bellalix.maidassemblyline.handmade.bellows;

/**
 * The tick timings a bellows works to.
 */
public final class BellowsTiming {

	/** Ticks between blasts. */
	public static final int BLAST_INTERVAL = 60;

	/** Ticks of delay before a blow. */
	public static final int BLOW_DELAY = 10;

	/**
	 * Constants only. 60 ticks between blasts is three seconds at 20 ticks per second.
	 */
	private BellowsTiming() {
	}
}
