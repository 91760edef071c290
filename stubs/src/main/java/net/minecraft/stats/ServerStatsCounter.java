// Stand-in for Minecraft: a player's statistics, kept in the world folder between sessions.
package net.minecraft.stats;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public <T> int getValue(StatType<T> type, T value) { return values.getOrDefault(type.get(value), 0); }
    public void increment(Player player, Stat<?> stat, int n) { values.merge(stat, n, Integer::sum); }
    public void setValue(Player player, Stat<?> stat, int n) { values.put(stat, n); }

    /** The counts as saved: {"mined": {"minecraft:stone": 7}, "crafted": {...}}. */
    public JsonObject toJson() {
        // Minecraft's stats file nests the types under a stats object with keys such as
        // minecraft:mined and adds DataVersion, while here they sit at the top level as mined or
        // crafted.
        JsonObject o = new JsonObject();
        values.forEach((stat, n) -> {
            if (!o.has(stat.type().toString())) o.add(stat.type().toString(), new JsonObject());
            o.getAsJsonObject(stat.type().toString()).addProperty(stat.id().toString(), n);
        });
        return o;
    }

    /** Reads back the counts toJson saved. */
    public void load(JsonObject o) {
        for (StatType<?> type : List.of(Stats.BLOCK_MINED, Stats.ITEM_CRAFTED)) {
            if (!o.has(type.toString())) continue;
            o.getAsJsonObject(type.toString()).entrySet().forEach(e -> values.put(type.byId(Identifier.parse(e.getKey())), e.getValue().getAsInt()));
        }
    }
}
