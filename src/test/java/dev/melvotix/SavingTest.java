/*
 * Checks that the quest board's saved state in the world folder survives a server restart. dump
 * turns every non-static, non-transient field of a quest into text by reflection, so the list from
 * quests() taken before a restart must equal the one taken after. The first test builds quests in
 * several states, with an offline player owed a notice and an item. The others rewrite
 * melvotix.json by hand to check the fallback to the backup and the conversion of old goal types.
 */
package dev.melvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvotix.quest.GoalType;
import dev.melvotix.quest.Quest;
import dev.melvotix.quest.QuestManager;
import dev.melvotix.quest.QuestMode;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Job 26: quests and what waits for players are saved in the world folder and come back. */
class SavingTest extends GameTest {
    /** Every saved field of a quest, nested goals and participants included. */
    static String dump(Object o) {
        // Leaf values, records and ItemStacks are compared by their text; collections and map
        // values are dumped in turn.
        if (o == null || o instanceof CharSequence || o instanceof Number || o instanceof Boolean || o instanceof Enum<?>
                || o instanceof java.util.UUID || o instanceof ItemStack || o instanceof Record) return String.valueOf(o);
        if (o instanceof Collection<?> c) return c.stream().map(SavingTest::dump).toList().toString();
        if (o instanceof Map<?, ?> m) return m.entrySet().stream().map(e -> e.getKey() + "=" + dump(e.getValue())).toList().toString();
        StringBuilder sb = new StringBuilder("{");
        // Arrays print each element with String.valueOf rather than dump, so a boolean done array
        // of true, false, false gives "{true,false,false,}".
        if (o.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(o); i++) sb.append(Array.get(o, i)).append(',');
            return sb.append('}').toString();
        }
        // Only fields declared on the object's own class are read, and static and transient ones
        // are skipped; a field that reflection cannot read fails the test.
        for (Field f : o.getClass().getDeclaredFields()) {
            if (Modifier.isTransient(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) continue;
            try {
                sb.append(f.getName()).append('=').append(dump(f.get(o))).append(' ');
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return sb.append('}').toString();
    }

    static List<String> quests() {
        return QuestManager.get().all().stream().map(SavingTest::dump).toList();
    }

    @Test
    void questsTrackingHeldItemsAndNoticesComeBackAfterARestart() {
        ServerPlayer alex = join("Alex");
        ServerPlayer bob = join("Bob");
        // A VISIT goal with a blank target uses the spot where Alex stands, so moving Bob there
        // and ticking completes goal 1, as the check before the restart confirms.
        alex.teleportTo(server.overworld(), 5, 70, 6);
        Quest open = post(alex, "Trip", "bob", QuestMode.RACE, List.of(new ItemStack(Items.DIAMOND, 3)),
                goal(GoalType.VISIT, "", 1), goal(GoalType.OBTAIN, "bread", 4), goal(GoalType.BUILD, "a hut", 1));
        act(bob, open.id, "accept", "");
        // Bob holds two of the four bread needed before he deposits.
        bob.getInventory().setItem(1, new ItemStack(Items.BREAD, 2));
        act(bob, open.id, "deposit", "");
        act(bob, open.id, "submit", "");
        bob.teleportTo(server.overworld(), 5, 70, 6);
        Launcher.tick(20);
        Quest done = post(alex, "Done", "", QuestMode.TEAM, List.of(new ItemStack(Items.EMERALD, 2)), goal(GoalType.OBTAIN, "bread", 1));
        act(bob, done.id, "accept", "");
        act(bob, done.id, "deposit", "");
        act(bob, done.id, "turnin", "");
        Quest gone = post(alex, "Gone", "", QuestMode.TEAM, List.of(new ItemStack(Items.STICK, 4)), goal(GoalType.TASK, "x", 1));
        act(bob, gone.id, "accept", "");
        // Tracking is saved too: after the restart Bob's first boss bar names Trip.
        act(bob, open.id, "track", "");
        // With Bob offline, the cancel notice for Gone and the held compass have to wait in the
        // save until he rejoins.
        Launcher.leave(bob);
        act(alex, done.id, "take", "collect:all");
        act(alex, done.id, "dismiss", "");
        act(alex, gone.id, "cancel", "");
        alex.getInventory().setItem(0, ItemStack.EMPTY);
        QuestManager.get().hold(bob.getUUID(), List.of(new ItemStack(Items.COMPASS, 1)));
        List<String> before = quests();
        // Makes sure the snapshot holds real progress, not only empty goals.
        assertTrue(open.participants.get(bob.getUUID()).done[0]);

        restart();
        assertEquals(before, quests());
        // A backup copy exists beside the main file after the restart.
        assertTrue(Files.exists(world.resolve("melvotix.json.bak")));
        bob = join("Bob");
        assertTrue(chat(bob).contains("[Quest Board] Alex took down Gone"), chat(bob));
        assertEquals(1, count(bob, Items.COMPASS));
        Launcher.tick(20);
        assertTrue(bob.bossBars.iterator().next().getName().getString().startsWith("Trip"));
        alex = join("Alex");
        // Ids 1 to 3 were used, so the saved next id gives 4.
        assertEquals(4, post(alex, "Next", "", QuestMode.TEAM, List.of(), goal(GoalType.TASK, "y", 1)).id);
    }

    @Test
    void aBrokenFileIsKeptAsideAndTheBackupLoadedOrTheBoardStartsEmpty() throws Exception {
        ServerPlayer alex = join("Alex");
        post(alex, "One", "", QuestMode.TEAM, List.of(), goal(GoalType.TASK, "x", 1));
        post(alex, "Two", "", QuestMode.TEAM, List.of(), goal(GoalType.TASK, "x", 1));
        Launcher.stopServer();
        // With an unreadable main file both quests still load from the backup, and the bad file is
        // kept under a name starting melvotix.json.broken-.
        Files.writeString(world.resolve("melvotix.json"), "{ not json");
        server = Launcher.startServer(world);
        assertEquals(List.of("One", "Two"), QuestManager.get().all().stream().map(q -> q.title).toList());
        try (var files = Files.list(world)) {
            assertTrue(files.map(Path::getFileName).anyMatch(f -> f.toString().startsWith("melvotix.json.broken-")));
        }

        Launcher.stopServer();
        // Valid JSON of the wrong shape in both files leaves the board empty.
        Files.writeString(world.resolve("melvotix.json"), "[]");
        Files.writeString(world.resolve("melvotix.json.bak"), "{}");
        server = Launcher.startServer(world);
        assertTrue(QuestManager.get().all().isEmpty());
    }

    @Test
    void oldGoalTypesAreConverted() throws Exception {
        Launcher.stopServer();
        List<String> goals = new ArrayList<>();
        for (String g : new String[]{"KILL minecraft:cave_spider 5", "ADVANCEMENT minecraft:story/mine_diamond 1", "DELIVER minecraft:bread 7"}) {
            String[] p = g.split(" ");
            goals.add("{\"type\":\"" + p[0] + "\",\"target\":\"" + p[1] + "\",\"count\":" + p[2] + "}");
        }
        // goals is a List of JSON object strings, and its toString wraps them in brackets
        // separated by ", ", which makes a valid JSON array.
        Files.writeString(world.resolve("melvotix.json"), "{\"nextId\":2,\"quests\":[{\"id\":1,\"title\":\"Old\",\"description\":\"\","
                + "\"giver\":\"00000000-0000-0000-0000-000000000001\",\"giverName\":\"Ann\",\"status\":\"OPEN\",\"created\":0,"
                + "\"completedByName\":\"\",\"for\":[],\"goals\":" + goals + ",\"rewards\":[],\"participants\":{}}],"
                + "\"tracked\":{},\"pendingItems\":{},\"pendingMessages\":{}}");
        server = Launcher.startServer(world);
        List<Quest.Goal> loaded = QuestManager.get().all().getFirst().goals;
        // KILL and ADVANCEMENT become free-text TASK goals with count 1, for example "KILL
        // minecraft:cave_spider 5" gives "Kill 5 cave spider"; DELIVER becomes OBTAIN and keeps
        // its target and count.
        assertEquals(List.of("TASK Kill 5 cave spider 1", "TASK Earn the advancement story/mine_diamond 1", "OBTAIN minecraft:bread 7"),
                loaded.stream().map(g -> g.type + " " + g.target + " " + g.count).toList());
    }
}
