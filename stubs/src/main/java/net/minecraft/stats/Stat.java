// Stand-in for Minecraft: one statistic, such as blocks of stone mined.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public record Stat<T>(StatType<T> type, T value) {
    /** The id of the block or item counted. */
    Identifier id() { return type.id(value); }
}
