// Stand-in for Minecraft: the statistic types the mod reads.
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {
    public static final StatType<Block> BLOCK_MINED = new StatType<>("mined", BuiltInRegistries.BLOCK);
    public static final StatType<Item> ITEM_CRAFTED = new StatType<>("crafted", BuiltInRegistries.ITEM);

    private Stats() {}
}
