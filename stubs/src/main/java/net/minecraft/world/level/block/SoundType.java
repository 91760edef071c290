// Stand-in for Minecraft: SoundType values.
package net.minecraft.world.level.block;

public enum SoundType { WOOD, STONE }
