// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.LocalPlayer: the client's own player; mirrors its server player and shows messages on the HUD.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;

    /** Host-internal: the client player with the profile (UUID, name) of its server player. */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    /** Host-internal: the integrated server's player with this UUID, or null. */
    @Nullable
    public ServerPlayer serverPlayer() {
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server == null) {
            return null;
        }
        for (ServerPlayer candidate : server.m_6846_().m_11314_()) {
            if (candidate.m_20148_().equals(m_20148_())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Host-internal: takes the server player's state as the sync packets would: inventory contents, selected
     * slot, position, rotation and sneaking. No-op without a server player.
     */
    public void syncFromServer() {
        ServerPlayer server = serverPlayer();
        if (server == null) {
            return;
        }
        Inventory from = server.m_150109_();
        Inventory to = m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) {
            if (!ItemStack.matches(from.m_8020_(i), to.m_8020_(i))) {
                to.m_6836_(i, from.m_8020_(i).m_41777_());
            }
        }
        to.selected = from.selected;
        moveTo(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        setShiftKeyDown(server.isShiftKeyDown());
    }

    @Override
    public boolean m_7500_() {
        ServerPlayer server = serverPlayer();
        return server != null && server.m_7500_();
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) {
            minecraft.gui.setOverlayMessage(message, false);
        } else {
            minecraft.gui.chatMessages.add(message);
        }
    }

    /** Tells the server the menu closed (its player closes it too), then closes it here and drops the screen. */
    @Override
    public void m_6915_() {
        ServerPlayer server = serverPlayer();
        if (server != null) {
            server.doCloseContainer();
        }
        clientSideCloseContainer();
    }

    /** Host-internal (Mojang name). */
    public void clientSideCloseContainer() {
        super.m_6915_();
        minecraft.m_91152_(null);
    }
}
