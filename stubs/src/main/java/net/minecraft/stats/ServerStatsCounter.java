// Stand-in for Minecraft: a player's statistics.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public <T> int getValue(StatType<T> type, T value) { return values.getOrDefault(type.get(value), 0); }
    public void increment(Player player, Stat<?> stat, int n) { values.merge(stat, n, Integer::sum); }
    public void setValue(Player player, Stat<?> stat, int n) { values.put(stat, n); }
}
