package com.garretec.client.render;

/**
 * Marks text draws that {@link TextInterceptor} must leave alone, such as the icon panel's own
 * text. Pushes nest; the bypass is active while any push is still open.
 */
public final class RenderBypass {

    private static int depth;

    private RenderBypass() {}

    public static void push() {
        depth++;
    }

    public static void pop() {
        if (depth > 0) depth--;
    }

    public static boolean active() {
        return depth > 0;
    }
}
