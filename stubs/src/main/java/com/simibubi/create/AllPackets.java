// Stand-in for Create 6 AllPackets: Create's network channel (create:main) and the packets the mod sends on it.
package com.simibubi.create;

import com.simibubi.create.content.logistics.box.PackageDestroyPacket;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class AllPackets {
    public static final String NETWORK_VERSION = "3";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("create", "main"),
            () -> NETWORK_VERSION, NETWORK_VERSION::equals, NETWORK_VERSION::equals);

    static {
        CHANNEL.registerMessage(0, PackageDestroyPacket.class, PackageDestroyPacket::encode, PackageDestroyPacket::decode,
                PackageDestroyPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static SimpleChannel getChannel() {
        return CHANNEL;
    }

    /**
     * Empty because the static block already did the work, whereas in Create this call builds the
     * channel and registers its packets.
     */
    public static void registerPackets() {
    }
}
