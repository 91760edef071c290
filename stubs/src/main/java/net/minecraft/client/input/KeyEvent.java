// Stand-in for Minecraft: a key press, with GLFW key codes.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int MOD_SHIFT = 1;

    public boolean hasShiftDown() { return (modifiers & MOD_SHIFT) != 0; }
}
