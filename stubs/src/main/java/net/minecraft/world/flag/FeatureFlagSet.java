// Stand-in for Minecraft: a set of enabled features.
package net.minecraft.world.flag;

public record FeatureFlagSet(String name) {}
