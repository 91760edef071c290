// Stand-in for Minecraft: what a recipe slot shows.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.world.item.Item;

public interface SlotDisplay {
    record Empty() implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();
    }

    /** The items the slot cycles through, in order. */
    record ItemList(List<Item> items) implements SlotDisplay {
        public ItemList { items = List.copyOf(items); }
    }
}
