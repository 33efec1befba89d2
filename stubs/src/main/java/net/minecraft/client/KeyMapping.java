// Stand-in for Minecraft 1.20.1 net.minecraft.client.KeyMapping (with Forge's conflict-context ctor): a named key binding counting presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping implements Comparable<KeyMapping> {
    /** Host-internal (Mojang name): every mapping ever built, by name. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private final IKeyConflictContext keyConflictContext;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.keyConflictContext = keyConflictContext;
        this.key = type.getOrCreate(keyCode);
        ALL.put(name, this);
    }

    /** Host-internal (Mojang name): a press of the key reaches every mapping bound to it whose context is active. */
    public static void click(InputConstants.Key key) {
        // Every active mapping bound to the key gets the click here, unlike Minecraft, which
        // counts the press on a single mapping for that key.
        for (KeyMapping mapping : bound(key)) {
            mapping.clickCount++;
        }
    }

    /** Host-internal (Mojang name). */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : bound(key)) {
            mapping.setDown(down);
        }
    }

    private static List<KeyMapping> bound(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(key) && mapping.keyConflictContext.isActive()) {
                out.add(mapping);
            }
        }
        return out;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    @Override
    public int compareTo(KeyMapping other) {
        // Sorts categories alphabetically and then by raw name, unlike Minecraft, which sorts
        // categories in registration order and names by their translated text.
        int byCategory = category.compareTo(other.category);
        return byCategory != 0 ? byCategory : name.compareTo(other.name);
    }
}
