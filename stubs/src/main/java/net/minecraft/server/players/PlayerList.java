// Stand-in for Minecraft: the players online, and saving their inventories to <world>/playerdata.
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

    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public void add(ServerPlayer p) { load(p); players.add(p); }
    public void remove(ServerPlayer p) { save(p); players.remove(p); }
    public void saveAll() { players.forEach(this::save); }

    private Path file(ServerPlayer p) { return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(p.getUUID() + ".json"); }

    private void save(ServerPlayer p) {
        JsonObject o = new JsonObject();
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            String slot = Integer.toString(i);
            if (!inv.getItem(i).isEmpty()) ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, inv.getItem(i)).result().ifPresent(e -> o.add(slot, e));
        }
        try {
            Files.createDirectories(file(p).getParent());
            Files.writeString(file(p), o.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(ServerPlayer p) {
        if (!Files.exists(file(p))) return;
        try {
            for (var e : JsonParser.parseString(Files.readString(file(p))).getAsJsonObject().entrySet()) {
                ItemStack.CODEC.parse(JsonOps.INSTANCE, e.getValue()).result().ifPresent(s -> p.getInventory().setItem(Integer.parseInt(e.getKey()), s));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
