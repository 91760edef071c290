// Stand-in for Minecraft: a player's 36 slots (hotbar 0-8, then three rows) and 5 equipment slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private final List<ItemStack> equipment = new ArrayList<>(Collections.nCopies(5, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) { this.player = player; }

    public List<ItemStack> getNonEquipmentItems() { return items; }
    @Override public int getContainerSize() { return INVENTORY_SIZE + equipment.size(); }
    @Override public ItemStack getItem(int i) { return i < INVENTORY_SIZE ? items.get(i) : equipment.get(i - INVENTORY_SIZE); }

    @Override public void setItem(int i, ItemStack s) {
        if (i < INVENTORY_SIZE) items.set(i, s); else equipment.set(i - INVENTORY_SIZE, s);
    }

    public ItemStack getSelectedItem() { return items.get(selected); }

    /** Merges into matching stacks (the selected slot first), then fills empty slots; what does not fit stays in stack. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        List<Integer> order = new ArrayList<>();
        order.add(selected);
        for (int i = 0; i < INVENTORY_SIZE; i++) if (i != selected) order.add(i);
        if (!stack.isDamaged()) {
            // Unlike Minecraft, the offhand slot is not tried between the selected slot and the
            // rest.
            for (int i : order) {
                ItemStack s = items.get(i);
                if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                    int n = Math.min(stack.getCount(), Math.min(s.getMaxStackSize(), stack.getMaxStackSize()) - s.getCount());
                    if (n > 0) { s.grow(n); stack.shrink(n); }
                }
                if (stack.isEmpty()) return true;
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(stack.getMaxStackSize()));
        }
        return stack.isEmpty();
    }
}
