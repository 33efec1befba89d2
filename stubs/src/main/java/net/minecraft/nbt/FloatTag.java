// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.FloatTag: an immutable float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float value) {
        // Always a new tag; 1.20.1 shares one tag for 0.0f.
        return new FloatTag(value);
    }

    public Float getAsNumber() {
        return data;
    }

    public byte getId() {
        return TAG_FLOAT;
    }

    public String getAsString() {
        return data + "f";
    }

    public void write(DataOutput out) throws IOException {
        out.writeFloat(data);
    }
}
