// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer: a logged-in player on the server; keeps the messages sent to it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private GameType gameType = GameType.SURVIVAL;
    private int containerCounter;
    private final List<Component> chatMessages = new ArrayList<>();
    private final List<Component> overlayMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, net.minecraft.core.BlockPos.f_121853_, 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.broadcastChanges();
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_7500_() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public void m_213846_(Component message) {
        chatMessages.add(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? overlayMessages : chatMessages).add(message);
    }

    /** Host: the chat lines this player received, oldest first. */
    public List<Component> getChatMessages() {
        return Collections.unmodifiableList(chatMessages);
    }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Closes the open menu: the menu is told it was removed and the player is back on the inventory menu; the
     *  container-close packet closes the client's screen too. */
    @Override
    public void m_6915_() {
        doCloseContainer();
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.m_91087_();
        if (client != null && client.f_91074_ != null && client.f_91074_.m_20148_().equals(m_20148_())) {
            client.f_91074_.clientSideCloseContainer();
        }
    }

    public void doCloseContainer() {
        if (f_36096_ != inventoryMenu) f_36096_.m_6877_(this);
        super.m_6915_();
    }
}
