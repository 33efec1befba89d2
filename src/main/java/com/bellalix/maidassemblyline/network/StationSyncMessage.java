/*
 * Carries the server's full named-place lists to the client in one message. `of` reads the three
 * lists from a library, `encode` writes them as three size-prefixed lists, `decode` reads them
 * back in the same order, and `handle` passes them to `StationMirror` on the main thread. Each
 * entry is written and read as id, name, dimension and position, so `writeList` and `readList`
 * must stay in step field for field.
 */
package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.station.StationMirror;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client. The mirror copy of the named place lists — workstations,
 * dispatch sites and standbys alike, all in one message.
 */
public final class StationSyncMessage {

    private final List<StationEntry> workstations;
    private final List<StationEntry> sites;
    private final List<StationEntry> standbys;

    public StationSyncMessage(List<StationEntry> workstations, List<StationEntry> sites,
                              List<StationEntry> standbys) {
        this.workstations = workstations;
        this.sites = sites;
        this.standbys = standbys;
    }

    /** Builds the snapshot from the live library. */
    public static StationSyncMessage of(StationLibrary library) {
        return new StationSyncMessage(library.entries(StationKind.WORKSTATION),
                library.entries(StationKind.SITE), library.entries(StationKind.STANDBY));
    }

    public static void encode(StationSyncMessage message, FriendlyByteBuf buffer) {
        writeList(buffer, message.workstations);
        writeList(buffer, message.sites);
        writeList(buffer, message.standbys);
    }

    public static StationSyncMessage decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the three `readList` calls
        // consume workstations, sites and standbys in exactly the order `encode` wrote them.
        return new StationSyncMessage(readList(buffer), readList(buffer), readList(buffer));
    }

    public static void handle(StationSyncMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Touches client-side state, so it must not run on the network
        // thread; enqueueWork defers it to the main thread.
        context.enqueueWork(() -> StationMirror.accept(message.workstations, message.sites,
                message.standbys));
        // The packet is marked handled at once; the mirror update itself runs later, when the
        // queued task reaches the main thread.
        context.setPacketHandled(true);
    }

    private static void writeList(FriendlyByteBuf buffer, List<StationEntry> entries) {
        buffer.m_130130_(entries.size());
        for (StationEntry entry : entries) {
            buffer.m_130130_(entry.id());
            // This 24 must match the limit `readList` passes when reading the name back.
            buffer.m_130072_(entry.name(), 24);
            buffer.m_130085_(entry.dimension().m_135782_());
            buffer.m_130064_(entry.pos());
        }
    }

    private static List<StationEntry> readList(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        // Reject counts outside what a real list can hold before allocating.
        if (count < 0 || count > 256) {
            // Throwing here ends decoding of the whole message, so no partly read list ever
            // reaches `handle`.
            throw new IllegalArgumentException("station list of " + count + " entries");
        }
        List<StationEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Fields come back in the order `writeList` wrote them: id, name, then the value
            // passed to `ResourceKey.m_135785_` to form the dimension key, then the position.
            entries.add(new StationEntry(buffer.m_130242_(),
                    buffer.m_130136_(24),
                    ResourceKey.m_135785_(Registries.f_256858_, buffer.m_130281_()),
                    buffer.m_130135_()));
        }
        return entries;
    }
}
