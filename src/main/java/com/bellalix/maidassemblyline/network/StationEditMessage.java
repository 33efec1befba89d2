/*
 * Carries one station library edit from a client, built through the rename, delete or prune
 * factory, and applies it on the server for the sending player. Each op works on the
 * StationLibrary of the player's server. A delete or prune also releases the bindings of every
 * entry it removes through StationBindings, and tells the player the result.
 * AssemblyNetwork.stationsChanged runs only when the library reports a change, and an unknown op
 * does nothing.
 */
package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.item.ItemStationStore;
import com.bellalix.maidassemblyline.station.StationBindings;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * A request to change the station library: rename an entry, delete one, or
 * prune entries whose station block is gone. Each change that takes effect
 * is synced to all players.
 */
public record StationEditMessage(int op, StationKind kind, int id, String name) {

    public static final int OP_RENAME = 0;
    public static final int OP_DELETE = 1;
    /** Drop every entry whose block has gone missing. */
    public static final int OP_PRUNE = 2;

    public static StationEditMessage rename(StationKind kind, int id, String name) {
        return new StationEditMessage(OP_RENAME, kind, id, name);
    }

    public static StationEditMessage delete(StationKind kind, int id) {
        // Delete passes an empty name, and prune passes an empty name and a zero id, because
        // encode always writes every field. The handler does not read those fields for these ops.
        return new StationEditMessage(OP_DELETE, kind, id, "");
    }

    public static StationEditMessage prune(StationKind kind) {
        return new StationEditMessage(OP_PRUNE, kind, 0, "");
    }

    /**
     * The kind travels as its enum ordinal, so client and server must share the same StationKind
     * constant order.
     */
    public static void encode(StationEditMessage msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.op);
        buf.m_130130_(msg.kind.ordinal());
        buf.m_130130_(msg.id);
        // The limit of 24 here must match the one in decode, which rejects a longer string.
        buf.m_130072_(msg.name, 24);
    }

    public static StationEditMessage decode(FriendlyByteBuf buf) {
        int op = buf.m_130242_();
        // An ordinal outside StationKind yields null. Throwing here fails the decode, so no
        // handler ever runs without a kind.
        StationKind kind = StationKind.byOrdinal(buf.m_130242_());
        if (kind == null) throw new IllegalArgumentException("unknown station kind");
        return new StationEditMessage(op, kind, buf.m_130242_(), buf.m_130136_(24));
    }

    public static void handle(StationEditMessage msg, Supplier<NetworkEvent.Context> ctx) {
        PlayerRequest.handle(ctx, player -> {
            MinecraftServer server = player.m_20194_();
            if (server == null) return;
            StationLibrary library = StationLibrary.get(server);
            switch (msg.op) {
                case OP_RENAME -> {
                    // rename reports whether an entry changed; a false result sends no sync.
                    if (library.rename(msg.kind, msg.id, msg.name)) {
                        AssemblyNetwork.stationsChanged(server);
                    }
                }
                case OP_DELETE -> {
                    // A null result means nothing was removed, so the player gets no message and
                    // no sync is sent.
                    StationEntry gone = library.remove(msg.kind, msg.id);
                    if (gone != null) {
                        // Bindings are released after the entry is removed. The count only picks
                        // which deleted message the player sees, depending on whether at least one
                        // binding was released.
                        int released = StationBindings.releaseAll(server, gone);
                        player.m_213846_(ItemStationStore.deleted(released > 0));
                        AssemblyNetwork.stationsChanged(server);
                    }
                }
                case OP_PRUNE -> {
                    int pruned = pruneStale(server, library, msg.kind);
                    // If no entries were pruned, the player gets no message and no sync is sent.
                    if (pruned > 0) {
                        player.m_213846_(ItemStationStore.staleCleared(pruned));
                        AssemblyNetwork.stationsChanged(server);
                    }
                }
                default -> {
                }
            }
        });
    }

    /**
     * Drop every loaded-level entry whose block there is gone. An entry in a
     * dimension or chunk that is not loaded stays. Each removed entry has its
     * bindings released.
     */
    private static int pruneStale(MinecraftServer server, StationLibrary library, StationKind kind) {
        // Stale entries are gathered first and removed in a second pass, which keeps removal out
        // of the loop over library.entries.
        List<StationEntry> toDrop = new ArrayList<>();
        for (StationEntry entry : library.entries(kind)) {
            // A dimension the server cannot return gives null, and that entry is kept.
            Level level = server.m_129880_(entry.dimension());
            // The short-circuit means isDeadAt is only asked about a loaded position, so an entry
            // in an unloaded chunk survives.
            if (level != null && level.m_46805_(entry.pos())
                    && kind.isDeadAt(level, entry.pos())) {
                toDrop.add(entry);
            }
        }
        int pruned = 0;
        for (StationEntry entry : toDrop) {
            StationEntry gone = library.remove(kind, entry.id());
            // Only entries that were actually removed are counted; a null here leaves pruned
            // unchanged and releases nothing.
            if (gone != null) {
                StationBindings.releaseAll(server, gone);
                pruned++;
            }
        }
        return pruned;
    }
}
