package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.station.StationKind;

/**
 * Opens a station's store screen and the roster screen.
 * <p>
 * The openers are registered by the client; until then they do nothing.
 * </p>
 */
public final class StoreScreens {

    /**
     * No-op defaults, so open calls made before the client registers do nothing rather than fail.
     */
    private static Opener opener = kind -> {
    };

    private static RosterOpener rosterOpener = () -> {
    };

    private StoreScreens() {
    }

    public static void setOpener(Opener opener) {
        // Each registration replaces the previous opener; only the last one is used.
        StoreScreens.opener = opener;
    }

    public static void setRosterOpener(RosterOpener opener) {
        rosterOpener = opener;
    }

    public static void open(StationKind kind) {
        opener.open(kind);
    }

    public static void openRoster() {
        rosterOpener.open();
    }

    /** What the client registers to open a station's store screen. */
    @FunctionalInterface
    public interface Opener {
        void open(StationKind kind);
    }

    /** What the client registers to open the roster screen. */
    @FunctionalInterface
    public interface RosterOpener {
        void open();
    }
}
