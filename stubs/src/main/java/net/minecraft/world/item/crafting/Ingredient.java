// Stand-in for Minecraft: a recipe input accepting any of a list of items.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;

public final class Ingredient {
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        // Both checks throw IllegalArgumentException here, while Minecraft throws
        // UnsupportedOperationException.
        if (items.isEmpty()) throw new IllegalArgumentException("Ingredient needs at least one item");
        if (items.contains(Items.AIR)) throw new IllegalArgumentException("Ingredient can't contain air");
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) { return of(Arrays.stream(items)); }

    public static Ingredient of(Stream<? extends ItemLike> items) {
        return new Ingredient(items.map(ItemLike::asItem).distinct().toList());
    }

    public SlotDisplay display() { return new SlotDisplay.ItemList(items); }

    @Override public boolean equals(Object o) { return o instanceof Ingredient i && i.items.equals(items); }
    @Override public int hashCode() { return items.hashCode(); }
    @Override public String toString() { return "Ingredient" + items; }
}
