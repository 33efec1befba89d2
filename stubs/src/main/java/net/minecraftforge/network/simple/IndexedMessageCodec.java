// Stand-in for Forge 47 net.minecraftforge.network.simple.IndexedMessageCodec: message types of a channel by index, with their codec.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class IndexedMessageCodec {
    private final Map<Integer, MessageHandler<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, MessageHandler<?>> byType = new LinkedHashMap<>();

    public class MessageHandler<M> {
        private final int index;
        private final Class<M> messageType;
        private final BiConsumer<M, FriendlyByteBuf> encoder;
        private final Function<FriendlyByteBuf, M> decoder;
        private final BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
        private final Optional<NetworkDirection> networkDirection;

        MessageHandler(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                       Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer,
                       Optional<NetworkDirection> networkDirection) {
            // This stub keeps the whole int index, while Forge masks it to its low eight bits, so
            // there indices 0 and 256 share one slot.
            this.index = index;
            this.messageType = messageType;
            this.encoder = encoder;
            this.decoder = decoder;
            this.consumer = consumer;
            this.networkDirection = networkDirection;
            if (byIndex.containsKey(index)) {
                throw new IllegalArgumentException("Duplicate message index " + index + " for " + messageType.getName());
            }
            byIndex.put(index, this);
            byType.put(messageType, this);
        }

        public int getIndex() {
            return index;
        }

        public Class<M> getMessageType() {
            return messageType;
        }

        public Optional<NetworkDirection> getDirection() {
            return networkDirection;
        }

        void encode(Object message, FriendlyByteBuf buf) {
            // This stub fails if the encoder is null, while Forge accepts a missing encoder and
            // then writes only the index.
            encoder.accept(messageType.cast(message), buf);
        }

        M decode(FriendlyByteBuf buf) {
            return decoder.apply(buf);
        }

        void handle(Object message, NetworkEvent.Context context) {
            consumer.accept(messageType.cast(message), () -> context);
        }
    }

    <M> MessageHandler<M> addCodecIndex(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                        Function<FriendlyByteBuf, M> decoder,
                                        BiConsumer<M, Supplier<NetworkEvent.Context>> consumer,
                                        Optional<NetworkDirection> direction) {
        return new MessageHandler<>(index, messageType, encoder, decoder, consumer, direction);
    }

    MessageHandler<?> forType(Class<?> type) {
        MessageHandler<?> handler = byType.get(type);
        if (handler == null) {
            throw new IllegalArgumentException("Invalid message " + type.getName());
        }
        return handler;
    }

    MessageHandler<?> forIndex(int index) {
        return byIndex.get(index);
    }

    Map<Integer, MessageHandler<?>> handlers() {
        return byIndex;
    }
}
