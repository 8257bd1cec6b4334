// Stand-in for Minecraft's InputConstants: keys, and the keyboard state that the stand-in client
// sets from typed key actions (where the real game asks GLFW).
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    private static final Set<Integer> KEYS_DOWN = ConcurrentHashMap.newKeySet();
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    public static boolean m_84830_(long window, int key) {
        return KEYS_DOWN.contains(key);
    }

    /** The stand-in keyboard: a key goes down or up. */
    public static void setKeyDown(int key, boolean down) {
        if (down) KEYS_DOWN.add(key);
        else KEYS_DOWN.remove(key);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        public Key m_84895_(int code) {
            return keys.computeIfAbsent(code, value -> new Key(this, value));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }
    }
}
