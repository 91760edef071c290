// Stand-in for Minecraft: a key binding.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;

public record KeyMapping(String name, int key) {
    public boolean matches(KeyEvent e) { return e.key() == key; }
}
