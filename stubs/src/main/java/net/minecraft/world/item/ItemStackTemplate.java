// Stand-in for Minecraft: an item and count a recipe yields.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
    public ItemStackTemplate(Item item) { this(item, 1); }
}
