// Stand-in for the game's start and Fabric Loader: loads the mods named by fabric.mod.json files on the
// classpath (main, then client, then JEI plugins), starts the integrated server on a world folder, lets a
// player join with the client connected, runs each line typed on standard input as that player would
// (chat commands, or the stand-in's directives: join, as, leave, op, tick, click, drag, hover, key, type,
// scroll, give, use, break, setblock, tp, face, stat) and prints what the player receives, the particles and
// sounds its client showed, and the open screen's texts and stacks with their positions.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

import mezz.jei.api.IModPlugin;
import mezz.jei.library.JeiStarter;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Launcher {
    private static boolean loaded;
    private static MinecraftServer server;
    private static final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private static ServerPlayer current;

    private Launcher() {}

    /** Once per process: each mod's main entrypoints, then client ones, then its JEI plugins through JEI. */
    public static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        List<JsonObject> mods = new ArrayList<>();
        try {
            // Every fabric.mod.json on the classpath counts as a mod, taken in classpath order.
            // Fabric Loader also reads nested jars and rejects duplicate mod ids, which is not
            // done here.
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (var r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
            for (JsonObject mod : mods) for (Object o : create(mod, "main")) ((ModInitializer) o).onInitialize();
            for (JsonObject mod : mods) for (Object o : create(mod, "client")) ((ClientModInitializer) o).onInitializeClient();
            List<IModPlugin> plugins = new ArrayList<>();
            for (JsonObject mod : mods) for (Object o : create(mod, "jei_mod_plugin")) plugins.add((IModPlugin) o);
            JeiStarter.start(plugins);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load mods", e);
        }
    }

    private static List<Object> create(JsonObject mod, String entrypoint) throws ReflectiveOperationException {
        List<Object> out = new ArrayList<>();
        JsonObject eps = mod.getAsJsonObject("entrypoints");
        if (eps == null || !eps.has(entrypoint)) return out;
        // Each entry is taken as a bare class name and built through its no-argument constructor.
        // Fabric Loader also accepts an object with an adapter and a value, and Class::member
        // references, which getAsString or Class.forName reject here.
        for (JsonElement e : eps.getAsJsonArray(entrypoint)) out.add(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance());
        return out;
    }

    public static MinecraftServer startServer(Path world) {
        loadMods();
        server = new MinecraftServer(world);
        server.start();
        return server;
    }

    public static void stopServer() {
        server.stop();
        players.clear();
        current = null;
        server = null;
    }

    public static MinecraftServer server() { return server; }

    /** A player joins; withMod gives it a client with the mods loaded, which becomes the current client. */
    public static ServerPlayer join(String name, boolean withMod) {
        ServerPlayer p = server.connect(name);
        if (withMod) {
            p.client = new Minecraft(p);
            Minecraft.use(p.client);
        }
        players.put(name, p);
        current = p;
        return p;
    }

    public static void leave(ServerPlayer p) {
        server.disconnect(p);
        players.values().remove(p);
    }

    /** Makes this player's client the current one. */
    public static void as(ServerPlayer p) {
        current = p;
        if (p.client != null) Minecraft.use(p.client);
    }

    /** n game ticks: the server's, then each client's. */
    public static void tick(int n) {
        // The server and each client tick in turn on this one thread, in lockstep. In the game the
        // integrated server runs on its own thread, so its ticks and a client's interleave in no
        // fixed order.
        for (int i = 0; i < n; i++) {
            server.tickServer();
            for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.client != null) p.client.tick();
        }
    }

    /** Ticks until no payload waits on either side (at most 20). */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            boolean pending = server.hasPendingTasks();
            for (ServerPlayer p : server.getPlayerList().getPlayers()) pending |= p.client != null && p.client.hasPendingTasks();
            if (!pending && i > 0) return;
            tick(1);
        }
    }

    public static void main(String[] args) throws Exception {
        startServer(Path.of(args.length > 0 ? args[0] : "world"));
        join("Player", true);
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        String end = new String("end");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            lines.add(end);
        });
        reader.setDaemon(true);
        reader.start();
        String shown = "";
        while (true) {
            long t0 = System.nanoTime();
            String line = lines.poll();
            if (line == end) break;
            if (line != null && !line.isBlank()) {
                System.out.println("> " + line);
                try {
                    run(line.strip());
                } catch (RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                }
                settle();
                shown = print(null);
            } else {
                tick(1);
                shown = print(shown);
            }
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - t0) / 1_000_000));
        }
        stopServer();
    }

    private static final Map<ServerPlayer, int[]> seen = new java.util.HashMap<>();
    private static final Map<Level, Integer> seenDrops = new java.util.HashMap<>();
    private static final Pattern DECIMAL = Pattern.compile("-?\\d+\\.\\d+");

    /**
     * New chat and action-bar lines of the current player and drops in its level; after a line, the particles and
     * sounds its client showed since the last line, counted by kind and place (to two decimals); then its boss
     * bars and screen (each text and drawn stack with its top-left corner, then the tooltip's lines) when they
     * changed.
     */
    private static String print(String shown) {
        ServerPlayer p = current;
        int[] n = seen.computeIfAbsent(p, k -> new int[2]);
        for (; n[0] < p.chat.size(); n[0]++) System.out.println("[chat] " + p.chat.get(n[0]).getString());
        for (; n[1] < p.actionBar.size(); n[1]++) System.out.println("[action bar] " + p.actionBar.get(n[1]).getString());
        var dropped = p.level().entities;
        for (int i = seenDrops.getOrDefault(p.level(), 0); i < dropped.size(); i++) {
            if (dropped.get(i) instanceof ItemEntity e) System.out.println("[dropped] " + e.getItem() + " at " + e.blockPosition());
        }
        seenDrops.put(p.level(), dropped.size());
        if (shown == null && p.client != null) {
            Map<String, Integer> effects = new LinkedHashMap<>();
            for (String e : p.client.level().effects) {
                effects.merge(DECIMAL.matcher(e).replaceAll(m -> String.format(Locale.ROOT, "%.2f", Double.parseDouble(m.group()))), 1, Integer::sum);
            }
            p.client.level().effects.clear();
            effects.forEach((e, count) -> System.out.println("[effects] " + count + " x " + e));
        }
        StringBuilder sb = new StringBuilder();
        p.bossBars.forEach(b -> sb.append("[boss bar] ").append(b.getName().getString()).append(" (").append(Math.round(b.getProgress() * 100)).append("%, ").append(b.getColor()).append(")\n"));
        if (p.client != null && p.client.gui.screen() != null) {
            GuiGraphicsExtractor g = p.client.render();
            sb.append("[screen ").append(p.client.gui.screen().getClass().getSimpleName()).append("]\n");
            g.texts.forEach(t -> sb.append(t.text()).append(" @").append(t.x()).append(',').append(t.y()).append('\n'));
            g.items.forEach(i -> sb.append("[stack] ").append(i.stack()).append(" @").append(i.x()).append(',').append(i.y()).append('\n'));
            g.tooltip.forEach(line -> sb.append(line).append('\n'));
        }
        String now = sb.toString();
        if (!now.equals(shown)) System.out.print(now.isEmpty() ? "[no screen]\n" : now);
        return now;
    }

    private static void run(String line) {
        String[] a = line.split("\\s+");
        ServerPlayer p = current;
        Minecraft mc = p.client;
        switch (a[0]) {
            case "join" -> join(a[1], !(a.length > 2 && a[2].equals("nomod")));
            case "as" -> as(players.get(a[1]));
            case "leave" -> { leave(players.get(a[1])); if (current == null || !players.containsValue(current)) current = players.values().iterator().next(); }
            case "op" -> players.get(a[1]).setPermissionLevel(Integer.parseInt(a.length > 2 ? a[2] : "4"));
            case "tick" -> tick(Integer.parseInt(a[1]));
            case "click" -> mc.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 && a[3].equals("right") ? 1 : 0, a.length > 3 && a[3].equals("shift"));
            case "hover" -> mc.moveMouse(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "key" -> mc.key(Integer.parseInt(a[1]), a.length > 2 && a[2].equals("shift"));
            case "type" -> mc.type(line.substring(5));
            case "scroll" -> mc.scroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "give" -> p.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(a[1])), a.length > 2 ? Integer.parseInt(a[2]) : 1));
            case "use" -> System.out.println(p.useItemOn(pos(a), Direction.valueOf(a[4].toUpperCase()), a.length > 5));
            case "break" -> System.out.println(p.destroyBlock(pos(a)));
            case "setblock" -> p.level().setBlock(pos(a), BuiltInRegistries.BLOCK.getValue(Identifier.parse(a[4])).defaultBlockState(), 3);
            case "tp" -> p.teleportTo(server.getLevel(a.length > 4 ? switch (a[4]) { case "the_nether" -> Level.NETHER; case "the_end" -> Level.END; default -> Level.OVERWORLD; } : p.level().dimension()),
                    Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "face" -> p.setYRot(Float.parseFloat(a[1]));
            case "drag" -> mc.drag(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "stat" -> p.awardStat(a[1].equals("mined") ? Stats.BLOCK_MINED.get(BuiltInRegistries.BLOCK.getValue(Identifier.parse(a[2])))
                    : Stats.ITEM_CRAFTED.get(BuiltInRegistries.ITEM.getValue(Identifier.parse(a[2]))), Integer.parseInt(a[3]));
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown line: " + line);
                server.getCommands().performPrefixedCommand(new net.minecraft.commands.CommandSourceStack(server, p), line);
            }
        }
    }

    private static BlockPos pos(String[] a) { return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); }
}
