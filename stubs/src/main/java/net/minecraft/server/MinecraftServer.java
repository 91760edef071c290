// Stand-in for Minecraft: the integrated server, its world folder, levels, players, commands and ticks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /** What commands run from the console answered. */
    public final List<Component> console = new ArrayList<>();

    /** Opens (or creates) the world folder. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            java.nio.file.Files.createDirectories(worldDir);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot create the world folder " + worldDir, e);
        }
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(key));
    }

    /** Commands are registered, then SERVER_STARTED fires. */
    public void start() {
        CommandRegistrationCallback.EVENT.fire(c -> c.register(commands.getDispatcher(), new CommandBuildContext(), Commands.CommandSelection.INTEGRATED));
        ServerLifecycleEvents.SERVER_STARTED.fire(l -> l.onServerStarted(this));
    }

    /** SERVER_STOPPING fires while the players are still on, then they leave and their data is saved. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.fire(l -> l.onServerStopping(this));
        playerList.getPlayers().forEach(this::disconnect);
    }

    /** A player logs in at 0.5, 0, 0.5 in the overworld; JOIN fires. */
    public ServerPlayer connect(String name) {
        ServerPlayer p = new ServerPlayer(this, overworld(), new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        p.setPos(0.5, 0, 0.5);
        p.connection = new ServerGamePacketListenerImpl(p);
        playerList.add(p);
        ServerPlayConnectionEvents.JOIN.fire(l -> l.onPlayReady(p.connection, new PacketSender(p), this));
        return p;
    }

    public void disconnect(ServerPlayer p) {
        p.doCloseContainer();
        ServerPlayConnectionEvents.DISCONNECT.fire(l -> l.onPlayDisconnect(p.connection, this));
        playerList.remove(p);
        p.client = null;
    }

    /** One tick: queued packets, the levels' block ticks, then END_SERVER_TICK. */
    public void tickServer() {
        // No autosave runs in this tick, so player files are written only by disconnect, stop or
        // saveAll, while Minecraft's tick also saves on a fixed interval.
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        levels.values().forEach(Level::tick);
        ServerTickEvents.END_SERVER_TICK.fire(l -> l.onEndTick(this));
    }

    /**
     * Always queues the task for the next tickServer, whereas Minecraft's execute runs it at once
     * when called on the server thread.
     */
    public void execute(Runnable task) { tasks.add(task); }
    public boolean hasPendingTasks() { return !tasks.isEmpty(); }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public PlayerList getPlayerList() { return playerList; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Commands getCommands() { return commands; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null); }
}
