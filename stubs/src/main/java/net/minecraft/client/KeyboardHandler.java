// Stand-in for Minecraft 1.20.1 net.minecraft.client.KeyboardHandler: delivers key presses and typed characters to the screen or the key mappings.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> down = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Host-internal: whether the key (GLFW code) is held. */
    public boolean isKeyDown(int keyCode) {
        return down.contains(keyCode);
    }

    /**
     * Host-internal (Mojang name): action 1 = press, 2 = repeat, 0 = release (GLFW). An open screen gets the key;
     * with no screen the key mappings bound to it are set and clicked.
     */
    public void keyPress(long window, int keyCode, int scanCode, int action, int modifiers) {
        InputConstants.Key key = InputConstants.getKey(keyCode, scanCode);
        if (action == 0) {
            down.remove(keyCode);
            KeyMapping.set(key, false);
            return;
        }
        down.add(keyCode);
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_7933_(keyCode, scanCode, modifiers);
            return;
        }
        KeyMapping.set(key, true);
        if (action == 1) {
            KeyMapping.click(key);
        }
    }

    /** Host-internal (Mojang name): a typed character goes to the open screen. */
    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.f_91080_;
        if (screen != null && Character.isBmpCodePoint(codePoint)) {
            screen.charTyped((char) codePoint, modifiers);
        }
    }

    /** Host-internal: press then release one key. */
    public void tap(int keyCode) {
        keyPress(0L, keyCode, 0, 1, 0);
        keyPress(0L, keyCode, 0, 0, 0);
    }

    /** Host-internal: types each character of the text into the open screen. */
    public void type(String text) {
        text.codePoints().forEach(c -> charTyped(0L, c, 0));
    }
}
