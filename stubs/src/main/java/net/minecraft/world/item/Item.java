// Stand-in for Minecraft: an item type.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    public static final java.util.Map<net.minecraft.world.level.block.Block, Item> BY_BLOCK = new java.util.HashMap<>();
    final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return properties.maxStack; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        var id = properties.id.identifier();
        // Slashes in the path are kept, while Minecraft turns them into dots.
        return (properties.blockPrefix ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        ResourceKey<Item> id;
        boolean blockPrefix;
        int maxStack = 64;

        public Properties setId(ResourceKey<Item> key) { id = key; return this; }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
        public Properties stacksTo(int n) { maxStack = n; return this; }
    }
}
