// Stand-in for Minecraft: a boss bar shown to a set of players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) { super(id, name, color, overlay); }

    public void addPlayer(ServerPlayer p) {
        if (!players.contains(p)) { players.add(p); p.bossBars.add(this); }
    }

    public void removePlayer(ServerPlayer p) { players.remove(p); p.bossBars.remove(this); }
    public void removeAllPlayers() { List.copyOf(players).forEach(this::removePlayer); }
    /**
     * Returns a snapshot copy, so later joins or removals are not seen in it, while Minecraft
     * returns a live unmodifiable view of its player set.
     */
    public Collection<ServerPlayer> getPlayers() { return List.copyOf(players); }
}
