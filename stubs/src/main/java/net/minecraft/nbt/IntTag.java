// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.IntTag: an immutable int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int value) {
        // Always new; 1.20.1 reuses cached tags for -128 to 1024.
        return new IntTag(value);
    }

    public Integer getAsNumber() {
        return data;
    }

    public byte getId() {
        return TAG_INT;
    }

    public String getAsString() {
        return data + "";
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(data);
    }
}
