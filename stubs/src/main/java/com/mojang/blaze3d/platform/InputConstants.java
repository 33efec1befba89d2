// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.platform.InputConstants: key kinds and the keys (type + GLFW code) they make.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class InputConstants {
    /** Host-internal (Mojang name): the key for a GLFW key code, or for the scan code when the key code is -1. */
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** Host-internal (Mojang name): one Key object per code of this type. */
        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    /** Host-internal (Mojang names): one key of one type. */
    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && type == k.type && value == k.value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return type + "." + value;
        }
    }
}
