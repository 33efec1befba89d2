// Stand-in for Forge 47 net.minecraftforge.fml.ModList: which mod ids are loaded.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<String> ids = new ArrayList<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * Only ids given to addMod count; Forge also reports minecraft and forge as loaded.
     */
    public boolean isLoaded(String modId) {
        synchronized (ids) {
            return ids.contains(modId);
        }
    }

    /** Host-internal: records a loaded mod (ModLoader). */
    public void addMod(String modId) {
        synchronized (ids) {
            if (!ids.contains(modId)) ids.add(modId);
        }
    }

    @Override
    public String toString() {
        return "ModList" + new ArrayList<>(ids);
    }
}
