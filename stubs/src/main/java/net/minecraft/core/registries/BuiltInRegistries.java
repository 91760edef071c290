// Stand-in for Minecraft: the built-in registries, filled with the stand-in's vanilla blocks and items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>("minecraft:air");
    public static final Registry<Item> ITEM = new Registry<>("minecraft:air");
    public static final Registry<MenuType<?>> MENU = new Registry<>(null);

    static {
        Blocks.VANILLA.forEach((id, b) -> Registry.register(BLOCK, id, b));
        Items.VANILLA.forEach((id, i) -> Registry.register(ITEM, id, i));
    }

    private BuiltInRegistries() {}
}
