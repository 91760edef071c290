// Stand-in for Minecraft: PathComputationType values.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType { LAND, WATER, AIR }
