// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.DoubleTag: an immutable double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    public static DoubleTag valueOf(double value) {
        // Always a new tag; 1.20.1 shares one tag for 0.0.
        return new DoubleTag(value);
    }

    public Double getAsNumber() {
        return data;
    }

    public byte getId() {
        return TAG_DOUBLE;
    }

    public String getAsString() {
        return data + "d";
    }

    public void write(DataOutput out) throws IOException {
        out.writeDouble(data);
    }
}
