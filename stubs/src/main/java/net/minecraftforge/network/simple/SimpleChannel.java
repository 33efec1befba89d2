// Stand-in for Forge 47 net.minecraftforge.network.simple.SimpleChannel: indexed messages really encoded, decoded and handled on the other side.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import org.jetbrains.annotations.Nullable;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final IndexedMessageCodec codec = new IndexedMessageCodec();

    /** Host-internal: made by NetworkRegistry.newSimpleChannel. */
    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public <M> IndexedMessageCodec.MessageHandler<M> registerMessage(int index, Class<M> messageType,
            BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index out of range: " + index);
        }
        return codec.addCodecIndex(index, messageType, encoder, decoder, messageConsumer, networkDirection);
    }

    /** Client -> server: handled at once by the integrated server, the sender being the client player's ServerPlayer. */
    public <M> void sendToServer(M message) {
        FriendlyByteBuf buf = encode(message);
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91074_ == null) {
            throw new IllegalStateException("sendToServer(" + message.getClass().getSimpleName() + ") with no client player");
        }
        ServerPlayer sender = serverPlayer(minecraft, minecraft.f_91074_.m_20148_());
        if (sender == null) {
            throw new IllegalStateException("The client player is not on the integrated server");
        }
        deliver(buf, NetworkDirection.PLAY_TO_SERVER, sender, sender.m_20148_().toString());
    }

    /** Server -> client: handled at once on the client when one runs and the target includes its player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buf = encode(message);
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91074_ == null) {
            if (minecraft != null) {
                // With no client player, nobody gets the message now: it is handed to
                // holdWhileJoining when a Minecraft instance exists and is dropped when none does.
                minecraft.holdWhileJoining(() -> send(target, message));
            }
            return;
        }
        UUID clientId = minecraft.f_91074_.m_20148_();
        ServerPlayer onServer = serverPlayer(minecraft, clientId);
        // Only the single local client player can receive the message, so other players the target
        // includes get nothing, unlike Forge, which sends to every connected player the target
        // selects.
        if (onServer == null || !target.includes(onServer)) {
            return;
        }
        deliver(buf, target.getDirection(), null, clientId.toString());
    }

    private FriendlyByteBuf encode(Object message) {
        IndexedMessageCodec.MessageHandler<?> handler = codec.forType(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(handler.getIndex());
        handler.encode(message, buf);
        return buf;
    }

    private void deliver(FriendlyByteBuf buf, NetworkDirection direction, @Nullable ServerPlayer sender, String player) {
        int bytes = buf.readableBytes();
        int index = buf.readUnsignedByte();
        IndexedMessageCodec.MessageHandler<?> handler = codec.forIndex(index);
        if (handler == null) {
            // An unknown discriminator throws here, while Forge logs an error and drops the
            // packet.
            throw new IllegalStateException("Received invalid discriminator " + index + " on channel " + name);
        }
        if (handler.getDirection().isPresent() && handler.getDirection().get() != direction) {
            System.err.println("[" + name + "] dropped " + handler.getMessageType().getSimpleName()
                    + ": registered for " + handler.getDirection().get() + ", received as " + direction);
            NetworkRegistry.recordDelivery(new NetworkRegistry.Delivery(name, direction, index, null, bytes, player, false));
            return;
        }
        Object decoded = handler.decode(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        NetworkRegistry.recordDelivery(new NetworkRegistry.Delivery(name, direction, index, decoded, bytes, player, true));
        handler.handle(decoded, context);
    }

    @Nullable
    private static ServerPlayer serverPlayer(Minecraft minecraft, UUID id) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server == null) {
            return null;
        }
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Host-internal: "index name direction" of each registered message type, by index. */
    public List<String> describeMessages() {
        List<String> out = new ArrayList<>();
        for (IndexedMessageCodec.MessageHandler<?> h : codec.handlers().values()) {
            out.add(h.getIndex() + " " + h.getMessageType().getName() + " " + h.getDirection().map(Enum::name).orElse("ANY"));
        }
        return out;
    }
}
