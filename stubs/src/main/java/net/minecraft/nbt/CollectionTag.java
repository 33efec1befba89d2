// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.CollectionTag: an NBT value that is a java.util.List of tags.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    /** Host-internal (Mojang name): the type id of the elements, 0 while empty. */
    public abstract byte getElementType();
}
