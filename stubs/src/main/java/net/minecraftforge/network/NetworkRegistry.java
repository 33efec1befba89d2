// Stand-in for Forge 47 net.minecraftforge.network.NetworkRegistry: creates named channels; host keeps the list and a delivery log.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    private static final List<Delivery> DELIVERIES = new ArrayList<>();

    /** Host-internal: one message that reached (or was refused by) the other side. */
    public record Delivery(ResourceLocation channel, NetworkDirection direction, int index, Object message,
                           int bytes, String player, boolean handled) {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        synchronized (CHANNELS) {
            for (SimpleChannel c : CHANNELS) {
                if (c.getName().equals(name)) {
                    throw new IllegalArgumentException("Network channel " + name + " already registered.");
                }
            }
            if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
                throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + version);
            }
            SimpleChannel channel = new SimpleChannel(name, version);
            CHANNELS.add(channel);
            return channel;
        }
    }

    /** Host-internal: every channel made so far. */
    public static List<SimpleChannel> getChannels() {
        synchronized (CHANNELS) {
            return List.copyOf(CHANNELS);
        }
    }

    /** Host-internal: SimpleChannel records each delivery here. */
    public static void recordDelivery(Delivery delivery) {
        synchronized (DELIVERIES) {
            DELIVERIES.add(delivery);
        }
    }

    /** Host-internal: every delivery so far, oldest first. */
    public static List<Delivery> getDeliveries() {
        synchronized (DELIVERIES) {
            return List.copyOf(DELIVERIES);
        }
    }

    /** Host-internal: forgets the delivery log (channels stay). */
    public static void clearDeliveries() {
        synchronized (DELIVERIES) {
            DELIVERIES.clear();
        }
    }
}
