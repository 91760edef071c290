// Stand-in for Minecraft: MapColor values.
package net.minecraft.world.level.material;

public enum MapColor { WOOD, STONE }
