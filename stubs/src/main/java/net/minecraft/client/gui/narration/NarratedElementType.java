// Stand-in for Minecraft: the kinds of thing a screen reader is told about a widget.
package net.minecraft.client.gui.narration;

public enum NarratedElementType { TITLE, POSITION, HINT, USAGE }
