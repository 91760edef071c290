/*
 * These tests cover the quests command. Run by a player, the bare command opens the board screen;
 * run from the console, it fails. The list and remove subcommands need permission level 2. Remove
 * returns the giver's rewards and the participants' deposits, and rewards for an offline giver are
 * held until they join again.
 */
package dev.melvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvotix.client.BoardScreen;
import dev.melvotix.quest.GoalType;
import dev.melvotix.quest.Quest;
import dev.melvotix.quest.QuestManager;
import dev.melvotix.quest.QuestMode;
import dev.melvotix.quest.QuestStatus;

import java.util.List;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Jobs 8 to 10: /quests, /quests list and /quests remove. */
class CommandsTest extends GameTest {
    @Test
    void questsOpensTheBoardForThePlayerAndFailsFromTheConsole() {
        ServerPlayer p = join("Alex");
        run(p, "/quests");
        assertInstanceOf(BoardScreen.class, p.client.gui.screen());
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/quests");
        // The console source has no player, so the command fails with the game's standard error
        // text.
        assertEquals("A player is required to run this command here", server.console.getLast().getString());
    }

    @Test
    void listShowsEveryQuestToGamemastersOnly() {
        ServerPlayer alex = join("Alex");
        Quest dig = post(alex, "Dig", "", QuestMode.TEAM, List.of(), goal(GoalType.TASK, "dig", 1));
        Quest done = post(alex, "Old", "", QuestMode.TEAM, List.of(), goal(GoalType.TASK, "old", 1));
        act(alex, done.id, "cancel", "");
        run(alex, "/quests list");
        // Below permission level 2, the list word is not accepted, so the input fails as an
        // incorrect argument.
        assertEquals("Incorrect argument for command", alex.chat.getLast().getString());

        alex.setPermissionLevel(2);
        alex.chat.clear();
        run(alex, "/quests list");
        // Each line reads id, title, an em dash, the giver's name and the status in brackets, in
        // posting order. Open lines are yellow and cancelled lines gray.
        assertEquals(List.of("#" + dig.id + " Dig \u2014 Alex [OPEN]", "#" + done.id + " Old \u2014 Alex [CANCELLED]"),
                alex.chat.stream().map(Component::getString).toList());
        assertEquals(ChatFormatting.YELLOW, alex.chat.get(0).getStyle().color());
        assertEquals(ChatFormatting.GRAY, alex.chat.get(1).getStyle().color());
    }

    @Test
    void removeReturnsRewardsAndItemsAndRefusesUnknownIdsAndNonGamemasters() {
        ServerPlayer alex = join("Alex");
        ServerPlayer sam = join("Sam");
        Quest q = post(alex, "Gems", "", QuestMode.TEAM, List.of(new ItemStack(Items.DIAMOND, 5)),
                goal(GoalType.OBTAIN, "bread", 10));
        // The second player takes the quest and deposits 4 bread. The giver then leaves, so the 5
        // diamonds cannot go straight back.
        act(sam, q.id, "accept", "");
        sam.getInventory().setItem(3, new ItemStack(Items.BREAD, 4));
        act(sam, q.id, "deposit", "");
        Launcher.leave(alex);

        run(sam, "/quests remove " + q.id);
        // This is refused the same way as list is for a non-gamemaster.
        assertTrue(chat(sam).endsWith("Incorrect argument for command"), chat(sam));
        sam.setPermissionLevel(2);
        run(sam, "/quests remove " + q.id);
        assertEquals("Removed quest #" + q.id + "; open rewards went back to the giver.", sam.chat.getLast().getString());
        assertTrue(QuestManager.get().all().isEmpty());
        // The 4 deposited bread come back to the depositor along with the removal.
        assertEquals(4, count(sam, Items.BREAD));
        run(sam, "/quests remove 42");
        assertEquals("No quest #42", sam.chat.getLast().getString());
        run(sam, "/quests remove 0");
        // 0 is refused by the id argument's lower bound before the command runs.
        assertEquals("Integer must not be less than 1, found 0", sam.chat.getLast().getString());

        // The giver was offline: the rewards were held and come at join.
        alex = join("Alex");
        // On rejoin, the held 5 diamonds arrive, and the removed quest object itself is left as
        // CANCELLED.
        assertEquals(5, count(alex, Items.DIAMOND));
        assertEquals(QuestStatus.CANCELLED, q.status);
    }
}
