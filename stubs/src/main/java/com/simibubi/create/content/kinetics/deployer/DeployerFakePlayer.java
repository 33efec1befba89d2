// Stand-in for Create 6 DeployerFakePlayer: the fake player a deployer acts as ("Deployer", owned by a player).
package com.simibubi.create.content.kinetics.deployer;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.util.FakePlayer;
import org.jetbrains.annotations.Nullable;

public class DeployerFakePlayer extends FakePlayer {
    private static final GameProfile DEPLOYER_PROFILE =
            new GameProfile(UUID.fromString("9e2faded-cafe-4ec2-c314-dad129ae971d"), "Deployer");

    @Nullable public final UUID owner;

    public DeployerFakePlayer(ServerLevel world, @Nullable UUID owner) {
        super(world, DEPLOYER_PROFILE);
        this.owner = owner;
    }
}
