// Stand-in for Minecraft: plays client sounds; the stand-in has no audio, so a sound played goes nowhere.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {}
}
