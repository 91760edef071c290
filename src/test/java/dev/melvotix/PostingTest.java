/*
 * Drives the quest posting form through a simulated client and checks what the server stores and
 * shows. Tests start in openForm, which opens the board with /quests and presses "+ Post Quest",
 * and then type, press keys and click at screen positions. The server's own rules are tested apart
 * from the form through answer, which sends a Payloads.Post as the player and reads the error the
 * open form shows. The last test follows rewards left in an abandoned form back to the inventory.
 */
package dev.melvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvotix.client.BoardScreen;
import dev.melvotix.client.PostQuestScreen;
import dev.melvotix.net.Payloads;
import dev.melvotix.quest.GoalType;
import dev.melvotix.quest.Quest;
import dev.melvotix.quest.QuestManager;
import dev.melvotix.quest.QuestMode;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Jobs 11 to 13: opening the form, filling it and pinning the quest. The form lies at (112, 60). */
class PostingTest extends GameTest {
    /**
     * GLFW key codes; the first two equal InputConstants.KEY_ESCAPE and KEY_TAB.
     */
    static final int ESCAPE = 256, TAB = 258, BACKSPACE = 259;

    /**
     * Fails the calling test at once if the form did not open, so callers can type the title
     * straight away without clicking a field.
     */
    ServerPlayer openForm(String name) {
        ServerPlayer p = join(name);
        run(p, "/quests");
        click(p, "+ Post Quest");
        assertInstanceOf(PostQuestScreen.class, p.client.gui.screen());
        return p;
    }

    @Test
    void aPlayerFillsTheFormAndPinsTheQuest() {
        // Sam joins first so that he is online for the announcement checked at the end.
        ServerPlayer sam = join("Sam");
        ServerPlayer alex = openForm("Alex");
        alex.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 10));
        alex.client.type("Bread run");
        click(alex, "Build");
        click(alex, "e.g. oak_log");
        alex.client.type("brea");
        GuiGraphicsExtractor g = alex.client.render();
        // The incomplete id "brea" is drawn in the same colour the next test expects for the
        // unknown "oak_logx".
        assertTrue(g.texts.stream().anyMatch(t -> t.text().equals("brea") && t.color() == 0xFF9A2010), g.screenText());
        alex.client.key(TAB, false);
        // Clicks the count field, erases once and types "12x"; the stored count of 12 shows the
        // letter is dropped.
        alex.client.click(283, 122, 0, false);
        alex.client.key(BACKSPACE, false);
        alex.client.type("12x");
        // The flagged click at (132, 284) moves the hotbar's ten diamonds into the form menu's
        // slot 0, which makes them the quest reward.
        alex.client.click(132, 284, 0, true);
        assertEquals(10, menu(alex).getSlot(0).getItem().getCount());
        click(alex, "Pin to the Board");

        Quest q = QuestManager.get().all().getLast();
        assertEquals("Bread run", q.title);
        assertEquals(GoalType.OBTAIN, q.goals.getFirst().type);
        assertEquals("minecraft:bread", q.goals.getFirst().target);
        assertEquals(12, q.goals.getFirst().count);
        assertEquals("10 minecraft:diamond", q.rewards.getFirst().toString());
        // Pinning closes the form's menu and goes back to the board.
        assertNull(alex.containerMenu);
        assertInstanceOf(BoardScreen.class, alex.client.gui.screen());
        assertTrue(screen(alex).contains("Bread run"), screen(alex));
        assertTrue(chat(sam).contains("[Quest Board] Alex posted a quest: Bread run [Open Board]"), chat(sam));
    }

    /** Sends what the form would send, and returns the error the form then shows. */
    String answer(ServerPlayer p, Payloads.Post post) {
        Launcher.as(p);
        ClientPlayNetworking.send(post);
        settle();
        return screen(p).replace('\n', ' ');
    }

    /**
     * The two blank strings leave the fields between title and forText empty.
     */
    static Payloads.Post post(String title, String forText, Payloads.GoalSpec... goals) {
        return new Payloads.Post(title, "", "", forText, QuestMode.TEAM, List.of(goals));
    }

    @Test
    void theServerChecksEachRuleAndTheFormShowsTheError() {
        ServerPlayer alex = openForm("Alex");
        Payloads.GoalSpec task = goal(GoalType.TASK, "dig", 1);
        assertTrue(answer(alex, post(" ", "", task)).contains("Give the quest a title."));
        // 49 characters, one over the limit.
        assertTrue(answer(alex, post("x".repeat(49), "", task)).contains("Title is too long (48 max)."));
        assertTrue(answer(alex, post("T", "")).contains("Add at least one goal."));
        assertTrue(answer(alex, post("T", "", task, task, task, task, task)).contains("At most 4 goals."));
        // Goals are counted from 1, so the second goal is reported as Goal 2.
        assertTrue(answer(alex, post("T", "", task, goal(GoalType.CRAFT, "nope", 2))).contains("Goal 2: unknown item \"nope\"."));
        assertTrue(answer(alex, post("T", "", goal(GoalType.MINE, "stick", 2))).contains("Goal 1: unknown block \"stick\"."));
        assertTrue(answer(alex, post("T", "", goal(GoalType.VISIT, "1 2", 1))).contains("Goal 1: use \"x y z\", or leave it blank for where you stand."));
        assertTrue(answer(alex, post("T", "", goal(GoalType.VISIT, "1 b 3", 1))).contains("Goal 1: coordinates must be whole numbers."));
        assertTrue(answer(alex, post("T", "", goal(GoalType.BUILD, " ", 1))).contains("Goal 1: say what to build."));
        assertTrue(answer(alex, post("T", "Sam, bad-name!", task)).contains("\"bad-name!\" isn't a player name."));
        // Alex's name in lower case still counts as the poster.
        assertTrue(answer(alex, post("T", "alex", task)).contains("You can't post a quest just for yourself."));
        assertTrue(QuestManager.get().all().isEmpty());

        // A good post: targets and counts are cleaned, names lowercased, the poster left out.
        answer(alex, post(" Trip ", "Sam alex, everyone", goal(GoalType.VISIT, "10, 64, -3", 5), goal(GoalType.OBTAIN, "Oak Log", 50000)));
        // From the good post: the title is trimmed, only sam is kept of three names, the
        // coordinate commas are dropped, the VISIT count of 5 is forced to 1 and 50000 is capped
        // at 9999.
        Quest q = QuestManager.get().all().getFirst();
        assertEquals("Trip", q.title);
        assertEquals(List.of("sam"), q.assignees);
        assertEquals("10 64 -3", q.goals.get(0).target);
        assertEquals(1, q.goals.get(0).count);
        assertEquals("minecraft:oak_log", q.goals.get(1).target);
        assertEquals(9999, q.goals.get(1).count);

        // Nineteen more quests plus Trip make 20 open quests; reopening the form gives the refusal
        // a screen to show on.
        for (int i = 1; i < 20; i++) post(alex, "Q" + i, "", QuestMode.TEAM, List.of(), task);
        QuestManager.get().openPostScreen(alex);
        settle();
        assertTrue(answer(alex, post("T", "", task)).contains("You already have 20 open quests."));
    }

    @Test
    void theFormChecksNameAndGoalsCompletesIdsAndEscapeCollapsesTheInstructions() {
        ServerPlayer alex = openForm("Alex");
        click(alex, "Pin to the Board");
        assertTrue(screen(alex).contains("Your quest needs a name."));
        click(alex, "Name your quest");
        alex.client.type("Walls");
        // Clicking every goal type tag still adds no goal, so pinning is refused again.
        for (String tag : new String[]{"Build", "Gather", "Visit", "Craft", "Mine", "Task"}) click(alex, tag);
        click(alex, "Pin to the Board");
        assertTrue(screen(alex).contains("Add at least one goal."));

        click(alex, "+ goal");
        click(alex, "Build");
        click(alex, "e.g. oak_log");
        alex.client.type("oak_l");
        alex.client.key(TAB, false);
        assertTrue(screen(alex).contains("oak_log"));
        alex.client.type("x");
        // Typing after the TAB completion turns "oak_log" into an unknown id, which is drawn in
        // the marking colour.
        assertTrue(alex.client.render().texts.stream().anyMatch(t -> t.text().equals("oak_logx") && t.color() == 0xFF9A2010));

        click(alex, "Expand");
        settle();
        assertTrue(screen(alex).contains("~ Instructions for Walls ~"), screen(alex));
        alex.client.type("Stone walls please");
        assertTrue(screen(alex).contains("3 words"));
        // Escape in the instructions editor goes back to the form instead of closing the screen,
        // and the form keeps the text collapsed.
        alex.client.key(ESCAPE, false);
        settle();
        assertInstanceOf(PostQuestScreen.class, alex.client.gui.screen());
        assertTrue(!screen(alex).contains("~ Instructions for Walls ~") && screen(alex).contains("Stone walls please"));
    }

    @Test
    void leavingTheFormWithoutPostingGivesTheRewardsBack() {
        ServerPlayer alex = openForm("Alex");
        alex.getInventory().setItem(0, new ItemStack(Items.EMERALD, 7));
        alex.client.click(132, 284, 0, true);
        assertEquals(0, count(alex, Items.EMERALD));
        alex.client.key(ESCAPE, false);
        settle();
        assertNull(alex.client.gui.screen());
        // The seven emeralds are checked only after 100 ticks, together with the notice about
        // waiting items.
        Launcher.tick(100);
        assertEquals(7, count(alex, Items.EMERALD));
        assertTrue(chat(alex).endsWith("Quest items that were waiting for you are now in your inventory."));

        // Rewards still in the form when the server stops come back after a restart.
        run(alex, "/quests");
        click(alex, "+ Post Quest");
        alex.client.click(132, 284, 0, true);
        // The restart comes while the emeralds are still in the open form.
        restart();
        assertEquals(7, count(join("Alex"), Items.EMERALD));
    }
}
