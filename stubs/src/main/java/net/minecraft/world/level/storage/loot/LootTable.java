// Stand-in for Minecraft: a block's loot table, read from data/<namespace>/loot_table/blocks/<path>.json.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class LootTable {
    private final JsonObject json;

    private LootTable(JsonObject json) { this.json = json; }

    /** The table of a block; a block without a file drops nothing. */
    public static LootTable forBlock(Identifier block) {
        var in = LootTable.class.getClassLoader().getResourceAsStream("data/" + block.getNamespace() + "/loot_table/blocks/" + block.getPath() + ".json");
        if (in == null) return new LootTable(new JsonObject());
        try (var r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new LootTable(JsonParser.parseReader(r).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pools of item entries, each with rolls and with conditions on the pool and on its entries. */
    public List<ItemStack> drops(BlockState state) {
        List<ItemStack> out = new ArrayList<>();
        if (!json.has("pools")) return out;
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!passes(pool, state)) continue;
            // Only a plain number of rolls is read; the game also takes number providers and
            // bonus_rolls.
            int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
            // Each roll adds every entry whose conditions pass; the game picks one passing entry
            // per roll by weight.
            for (int i = 0; i < rolls; i++) {
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    if (!entry.get("type").getAsString().equals("minecraft:item")) throw new IllegalStateException("Unsupported loot entry " + entry);
                    // Entry functions are not applied here, unlike the game.
                    if (passes(entry, state)) out.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()))));
                }
            }
        }
        return out;
    }

    private static boolean passes(JsonObject o, BlockState state) {
        if (!o.has("conditions")) return true;
        for (JsonElement c : o.getAsJsonArray("conditions")) {
            JsonObject cond = c.getAsJsonObject();
            switch (cond.get("condition").getAsString()) {
                case "minecraft:block_state_property" -> {
                    if (!BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(Identifier.parse(cond.get("block").getAsString()))) return false;
                    for (var prop : cond.getAsJsonObject("properties").entrySet()) {
                        if (!prop.getValue().getAsString().equals(state.valueName(prop.getKey()))) return false;
                    }
                }
                default -> throw new IllegalStateException("Unsupported loot condition " + cond);
            }
        }
        return true;
    }
}
