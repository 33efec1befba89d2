// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.saveddata.SavedData: level data saved as NBT when dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * Level data written as compressed NBT, but only while marked dirty.
 */
public abstract class SavedData {
    private boolean dirty;

    public SavedData() {
    }

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Writes {data: save(...), DataVersion} to the file when dirty. */
    public void save(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            // Failure throws and leaves the data dirty; Minecraft logs the error instead.
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        setDirty(false);
    }
}
