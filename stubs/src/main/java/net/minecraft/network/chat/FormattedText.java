// Stand-in for Minecraft: a piece of text cut to a width.
package net.minecraft.network.chat;

public record FormattedText(String getString) {}
