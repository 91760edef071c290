// Stand-in for Minecraft: one line of styled text as the font lays it out.
package net.minecraft.util;

public record FormattedCharSequence(String text, boolean bold) {}
