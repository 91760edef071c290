// Stand-in for Minecraft: a recipe over some input.
package net.minecraft.world.item.crafting;

public interface Recipe<I> {
    record CommonInfo(boolean showNotification) {}
}
