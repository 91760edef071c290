// Stand-in for Minecraft: the blinking text insertion cursor.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class TextCursorUtils {
    private TextCursorUtils() {}

    /** On for the first 300 ms of every 600 since focus. */
    public static boolean isCursorVisible(long millisSinceFocus) { return (millisSinceFocus / 300) % 2 == 0; }

    /** A 1 px wide bar of the given height. */
    public static void extractInsertCursor(GuiGraphicsExtractor g, int x, int y, int color, int height) {
        g.fill(x, y, x + 1, y + height, color);
    }
}
