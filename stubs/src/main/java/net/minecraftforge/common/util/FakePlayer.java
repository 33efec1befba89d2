// Stand-in for Forge 47 net.minecraftforge.common.util.FakePlayer: a server player with no client, for machines acting in the world.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile name) {
        super(level.m_7654_(), level, name);
    }

    @Override
    public void m_5661_(Component chatComponent, boolean actionBar) {
    }

    @Override
    public void m_213846_(Component component) {
    }
}
