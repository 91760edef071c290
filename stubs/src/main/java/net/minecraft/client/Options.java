// Stand-in for Minecraft: the client's key bindings.
package net.minecraft.client;

public class Options {
    /** E, as GLFW numbers it. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69);
}
