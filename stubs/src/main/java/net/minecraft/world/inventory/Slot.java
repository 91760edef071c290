// Stand-in for Minecraft: one slot of a container, shown at x, y in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public final int x, y;
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    public void set(ItemStack s) { container.setItem(slot, s); container.setChanged(); }
    public boolean mayPlace(ItemStack s) { return true; }
    /**
     * Ignores the container's own limit, unlike Minecraft, which takes the smaller of both.
     */
    public int getMaxStackSize(ItemStack s) { return s.getMaxStackSize(); }
}
