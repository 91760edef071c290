// Stand-in for Minecraft: a mouse cursor shape.
package com.mojang.blaze3d.platform.cursor;

public record CursorType(String name) {}
