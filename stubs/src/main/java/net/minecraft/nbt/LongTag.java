// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.LongTag: an immutable long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long value) {
        // Always new; 1.20.1 reuses cached tags for -128 to 1024.
        return new LongTag(value);
    }

    public Long getAsNumber() {
        return data;
    }

    public byte getId() {
        return TAG_LONG;
    }

    public String getAsString() {
        return data + "L";
    }

    public void write(DataOutput out) throws IOException {
        out.writeLong(data);
    }
}
