// Stand-in for Minecraft: the players online, and saving their inventories to <world>/playerdata and their
// statistics to <world>/stats, read back when they join.
package net.minecraft.server.players;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /**
     * Returns a copy, so stop can disconnect players while looping over it, whereas Minecraft's
     * getPlayers hands out its live list.
     */
    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public void add(ServerPlayer p) { load(p); players.add(p); }
    public void remove(ServerPlayer p) { save(p); players.remove(p); }
    public void saveAll() { players.forEach(this::save); }

    /** The player's file in this folder of the world: its inventory in playerdata, its statistics in stats. */
    private Path file(LevelResource dir, ServerPlayer p) { return server.getWorldPath(dir).resolve(p.getUUID() + ".json"); }

    /**
     * Writes only the non-empty inventory slots as JSON keyed by slot number, while Minecraft
     * saves the whole player as NBT in a .dat file.
     */
    private void save(ServerPlayer p) {
        JsonObject o = new JsonObject();
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            String slot = Integer.toString(i);
            if (!inv.getItem(i).isEmpty()) ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, inv.getItem(i)).result().ifPresent(e -> o.add(slot, e));
        }
        write(file(LevelResource.PLAYER_DATA_DIR, p), o);
        write(file(LevelResource.PLAYER_STATS_DIR, p), p.getStats().toJson());
    }

    private void load(ServerPlayer p) {
        JsonObject inv = read(file(LevelResource.PLAYER_DATA_DIR, p));
        if (inv != null) for (var e : inv.entrySet()) {
            ItemStack.CODEC.parse(JsonOps.INSTANCE, e.getValue()).result().ifPresent(s -> p.getInventory().setItem(Integer.parseInt(e.getKey()), s));
        }
        JsonObject stats = read(file(LevelResource.PLAYER_STATS_DIR, p));
        if (stats != null) p.getStats().load(stats);
    }

    private static void write(Path file, JsonObject o) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, o.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file's object, or null when there is no file. */
    private static JsonObject read(Path file) {
        if (!Files.exists(file)) return null;
        try {
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
