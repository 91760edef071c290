// Stand-in for Minecraft: a sound to play on the client.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {}
