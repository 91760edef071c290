package dev.melvotix;

import dev.melvotix.menu.PostQuestMenu;
import dev.melvotix.net.Payloads;
import dev.melvotix.quest.GoalType;
import dev.melvotix.quest.Quest;
import dev.melvotix.quest.QuestManager;
import dev.melvotix.quest.QuestMode;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server on a fresh world folder for each test, as the launcher does. */
abstract class GameTest {
    static {
        Launcher.loadMods();
    }

    @TempDir
    Path world;
    MinecraftServer server;

    @BeforeEach
    void startServer() {
        server = Launcher.startServer(world);
    }

    @AfterEach
    void stopServer() {
        if (Launcher.server() != null) Launcher.stopServer();
    }

    void restart() {
        Launcher.stopServer();
        server = Launcher.startServer(world);
    }

    static ServerPlayer join(String name) {
        ServerPlayer p = Launcher.join(name, true);
        settle();
        return p;
    }

    static void settle() {
        Launcher.settle();
    }

    static void run(ServerPlayer p, String command) {
        p.server.getCommands().performPrefixedCommand(new CommandSourceStack(p.server, p), command);
        settle();
    }

    static String screen(ServerPlayer p) {
        return p.client.render().screenText();
    }

    static String chat(ServerPlayer p) {
        return p.chat.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    /** Clicks the text drawn last with this label on the player's screen (what lies on top). */
    static void click(ServerPlayer p, String label) {
        click(p, label, false);
    }

    /** The same, for a label that only starts with the text, such as a board tab with its count. */
    static void click(ServerPlayer p, String label, boolean prefix) {
        GuiGraphicsExtractor g = p.client.render();
        GuiGraphicsExtractor.DrawnText t = g.texts.stream().filter(d -> prefix ? d.text().startsWith(label) : d.text().equals(label)).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError("No \"" + label + "\" on the screen:\n" + g.screenText()));
        p.client.click(t.x() + 2, t.y() + 3, 0, false);
        settle();
    }

    /** Posts through the open form as the client sends it, with these stacks in the reward slots. */
    static Quest post(ServerPlayer p, String title, String forText, QuestMode mode, List<ItemStack> rewards,
                      Payloads.GoalSpec... goals) {
        return post(p, rewards, new Payloads.Post(title, "", "", forText, mode, List.of(goals)));
    }

    static Quest post(ServerPlayer p, List<ItemStack> rewards, Payloads.Post post) {
        QuestManager.get().openPostScreen(p);
        settle();
        for (int i = 0; i < rewards.size(); i++) p.containerMenu.getSlot(i).set(rewards.get(i));
        Launcher.as(p);
        ClientPlayNetworking.send(post);
        settle();
        return QuestManager.get().all().getLast();
    }

    static Payloads.GoalSpec goal(GoalType type, String target, int count) {
        return new Payloads.GoalSpec(type, target, count);
    }

    /** A board action as the board screen sends it. */
    static void act(ServerPlayer p, int id, String action, String arg) {
        Launcher.as(p);
        ClientPlayNetworking.send(new Payloads.Action(id, action, arg));
        settle();
    }

    static int count(ServerPlayer p, net.minecraft.world.item.Item item) {
        return p.getInventory().getNonEquipmentItems().stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    static PostQuestMenu menu(ServerPlayer p) {
        return (PostQuestMenu) p.containerMenu;
    }
}
