// Stand-in for Minecraft 1.20.1 net.minecraft.server.players.PlayerList: the logged-in players of a server.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    /** Host: logs a player in (offline-mode UUID from the name) in the overworld and fires PlayerLoggedInEvent. */
    public ServerPlayer join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = server.m_129783_();
        return placeNewPlayer(new ServerPlayer(server, level, new GameProfile(uuid, name)));
    }

    public ServerPlayer placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.m_9236_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        // The player is removed as DISCARDED and its data is not saved; Minecraft saves the player
        // first and removes it with UNLOADED_WITH_PLAYER.
        player.remove(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
    }
}
