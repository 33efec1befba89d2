// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.Tag: one NBT value (number, string, list or compound).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    /** Host-internal (Mojang names): the type id, the SNBT text, and the binary payload. */
    byte getId();

    String getAsString();

    void write(DataOutput out) throws IOException;

    Tag m_6426_();
}
