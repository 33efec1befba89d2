// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.IntArrayTag: an int[] NBT value (UUIDs, int lists).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * 1.20.1 makes this a CollectionTag of IntTag with list methods; here it is a plain Tag without
 * them.
 */
public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    /** Host-internal (Mojang name). */
    public int[] getAsIntArray() {
        return data;
    }

    public byte getId() {
        return TAG_INT_ARRAY;
    }

    public String getAsString() {
        return Arrays.stream(data).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int value : data) {
            out.writeInt(value);
        }
    }

    public IntArrayTag m_6426_() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(data, t.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
