// Stand-in for Minecraft: the vanilla items the stand-in knows.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Map<Identifier, Item> VANILLA = new LinkedHashMap<>();
    /**
     * Air is a BlockItem here, while in Minecraft it is not.
     */
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item BRICKS = block(Blocks.BRICKS);
    public static final Item STICK = item("stick", 64);
    public static final Item WRITABLE_BOOK = item("writable_book", 1);
    public static final Item COMPASS = item("compass", 64);
    public static final Item IRON_PICKAXE = item("iron_pickaxe", 1);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item BREAD = item("bread", 64);
    public static final Item EMERALD = item("emerald", 64);
    public static final Item ENDER_PEARL = item("ender_pearl", 16);

    static {
        // These plank items get no constants, unlike Minecraft, where each has its own field.
        Blocks.VANILLA.forEach((id, b) -> { if (id.getPath().endsWith("_planks")) block(b); });
    }

    private Items() {}

    private static Item item(String name, int max) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item i = new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(max));
        VANILLA.put(id, i);
        return i;
    }

    private static Item block(Block b) {
        Identifier id = Identifier.withDefaultNamespace(b.getDescriptionId().substring("block.minecraft.".length()));
        Item i = new BlockItem(b, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).useBlockDescriptionPrefix());
        VANILLA.put(id, i);
        return i;
    }
}
