// Stand-in for Minecraft: what a recipe slot shows.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface SlotDisplay {
    /** The stacks the slot cycles through; none for an empty slot. */
    List<ItemStack> resolveForStacks();

    record Empty() implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        @Override public List<ItemStack> resolveForStacks() { return List.of(); }
    }

    /** One stack of each item, in order. */
    record ItemList(List<Item> items) implements SlotDisplay {
        public ItemList { items = List.copyOf(items); }

        @Override public List<ItemStack> resolveForStacks() { return items.stream().map(ItemStack::new).toList(); }
    }
}
