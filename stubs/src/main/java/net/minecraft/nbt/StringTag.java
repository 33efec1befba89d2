// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.StringTag: an immutable string NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    public byte getId() {
        return TAG_STRING;
    }

    /** The string itself (as 1.20.1 returns it). */
    public String getAsString() {
        return data;
    }

    public void write(DataOutput out) throws IOException {
        out.writeUTF(data);
    }

    public StringTag m_6426_() {
        return this;
    }

    /** Host-internal (Mojang name): the string in SNBT quotes. */
    public static String quoteAndEscape(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag s && data.equals(s.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return quoteAndEscape(data);
    }
}
