// Stand-in for Minecraft: the standard mouse cursor shapes.
package com.mojang.blaze3d.platform.cursor;

public final class CursorTypes {
    private CursorTypes() {}

    public static final CursorType IBEAM = new CursorType("ibeam");
}
