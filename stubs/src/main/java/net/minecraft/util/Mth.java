// Stand-in for Minecraft: maths helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int floor(double d) { return (int) Math.floor(d); }
}
