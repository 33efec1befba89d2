package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationFlashes;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationMirror;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side station state: the stations the player has switched previews on and whether the
 * outline-all layer is shown. Also opens the station store and roster screens.
 */
@Mod.EventBusSubscriber(modid = "maidassemblyline", value = Dist.CLIENT)
public final class ClientStations {

    /** Stations whose area this client has toggled to preview (world overlay). */
    private static final Set<PreviewKey> PREVIEWS = new HashSet<>();

    /** Whether this client has switched the outline-all preview on. */
    private static boolean showingOutlines = false;

    private ClientStations() {}

    /**
     * Records compare by kind and id, so a fresh key built from the same pair matches an existing
     * preview.
     */
    record PreviewKey(StationKind kind, int id) {}

    /** One previewed station: which kind it is and its mirrored entry. */
    public record Preview(StationKind kind, StationEntry entry) {}

    /** Open the store window for a station kind. */
    public static void open(StationKind kind) {
        Minecraft.m_91087_().m_91152_(new StationStoreScreen(kind));
    }

    /** Open the roster-wide station map. */
    public static void openRoster() {
        Minecraft.m_91087_().m_91152_(new MaidRosterScreen());
    }

    public static void togglePreview(StationKind kind, int id) {
        PreviewKey key = new PreviewKey(kind, id);
        // remove reports whether the key was present, so one call either drops an existing preview
        // or adds a new one.
        if (!PREVIEWS.remove(key)) PREVIEWS.add(key);
    }

    public static boolean isPreviewing(StationKind kind, int id) {
        return PREVIEWS.contains(new PreviewKey(kind, id));
    }

    public static boolean hasPreviews() {
        return !PREVIEWS.isEmpty();
    }

    public static void clearPreviews() {
        PREVIEWS.clear();
    }

    /**
     * The currently-previewed stations, resolved against the mirror. Previews of stations no
     * longer in the mirror are skipped.
     */
    public static List<Preview> previewed() {
        // The empty result is immutable while a non-empty one is a new mutable list, so callers
        // should modify neither. Order follows the hash set and is unspecified.
        if (PREVIEWS.isEmpty()) return List.of();
        List<Preview> found = new ArrayList<>(PREVIEWS.size());
        for (PreviewKey key : PREVIEWS) {
            StationEntry entry = StationMirror.byId(key.kind(), key.id());
            // Keys for missing stations stay in the set, so a preview comes back if a station with
            // the same kind and id is mirrored again.
            if (entry != null) found.add(new Preview(key.kind(), entry));
        }
        return found;
    }

    /** Flip the outline-all layer; returns the new state. */
    public static boolean toggleShowOutlines() {
        // The assignment yields the flipped value, which is returned.
        return showingOutlines = !showingOutlines;
    }

    public static boolean isShowingOutlines() {
        return showingOutlines;
    }

    /** Reset all volatile client state on disconnect. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // This state is static and outlives the connection. Clearing it keeps previews and
        // outlines from carrying into the next world or server.
        PREVIEWS.clear();
        showingOutlines = false;
        StationFlashes.clear();
    }
}
