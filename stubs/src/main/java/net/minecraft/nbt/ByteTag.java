// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ByteTag: an immutable byte NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    /**
     * A new tag is made on every call; Minecraft hands out one cached tag per byte value.
     */
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    public static ByteTag valueOf(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    public Byte getAsNumber() {
        return data;
    }

    public byte getId() {
        return TAG_BYTE;
    }

    public String getAsString() {
        return data + "b";
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(data);
    }
}
