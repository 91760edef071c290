// Stand-in for Minecraft: GLFW key codes under their names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_TAB = 258;

    private InputConstants() {}
}
