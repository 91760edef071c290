// Stand-in for Minecraft: the client's connection, knowing the players online.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) { this.server = server; }

    /** The tab-list entry of an online player, or null. */
    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        return p == null ? null : new PlayerInfo(p.getGameProfile());
    }
}
