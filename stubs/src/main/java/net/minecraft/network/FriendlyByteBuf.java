// Stand-in for Minecraft 1.20.1 net.minecraft.network.FriendlyByteBuf: a Netty ByteBuf wrapped, with Minecraft's read/write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * 1.20.1 makes this class extend Netty's ByteBuf; this stub only wraps one and forwards the few
 * calls at the end.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return value;
    }

    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, MAX_STRING_LENGTH);
    }

    /** UTF-8 bytes prefixed by their count as a VarInt; at most maxLength chars. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        return m_130136_(MAX_STRING_LENGTH);
    }

    public String m_130136_(int maxLength) {
        int bytes = m_130242_();
        if (bytes > maxLength * 3 || bytes < 0 || bytes > source.readableBytes()) {
            throw new IllegalStateException("Bad string length " + bytes + " (max " + maxLength + " characters)");
        }
        String text = source.toString(source.readerIndex(), bytes, StandardCharsets.UTF_8);
        source.readerIndex(source.readerIndex() + bytes);
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public ResourceLocation m_130281_() {
        String text = m_130136_(MAX_STRING_LENGTH);
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) {
            throw new IllegalStateException("Not a resource location: " + text);
        }
        return id;
    }

    // The ByteBuf calls the mod and the host make, handed to the wrapped buffer.
    public ByteBuf writeInt(int value) { return source.writeInt(value); }
    public int readInt() { return source.readInt(); }
    /**
     * The write forwards return the wrapped ByteBuf, where 1.20.1 returns this buffer itself, so
     * chained calls go on the raw buffer.
     */
    public ByteBuf writeBoolean(boolean value) { return source.writeBoolean(value); }
    public boolean readBoolean() { return source.readBoolean(); }
    public ByteBuf writeByte(int value) { return source.writeByte(value); }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public ByteBuf writeDouble(double value) { return source.writeDouble(value); }
    public double readDouble() { return source.readDouble(); }
    public int writerIndex() { return source.writerIndex(); }
    public int readableBytes() { return source.readableBytes(); }
    public ByteBuf getBytes(int index, byte[] into) { return source.getBytes(index, into); }
}
