/*
 * These tests follow quests on the board from posting to removal, driven by a giver and two or
 * three other players. Actions reach the server either as button clicks on a player's rendered
 * board or as the action payloads the board sends. Each test checks quest fields, chat and screen
 * text, boss bars and inventory counts. The helpers post bread-gathering quests, open a quest's
 * sheet from the right tab, and take a quest and deposit bread. Ticks are run where progress and
 * boss bars are only updated over time.
 */
package dev.melvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvotix.client.BoardScreen;
import dev.melvotix.net.Payloads;
import dev.melvotix.quest.GoalType;
import dev.melvotix.quest.Quest;
import dev.melvotix.quest.QuestManager;
import dev.melvotix.quest.QuestMode;
import dev.melvotix.quest.QuestStatus;

import java.util.List;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.BossEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 14 to 25: the quest on the board, from taking it to clearing it away. */
class LifecycleTest extends GameTest {
    ServerPlayer alex, bob, sam;

    @BeforeEach
    void players() {
        // The first player joined acts as the giver in most tests; the other two take quests.
        alex = join("Alex");
        bob = join("Bob");
        sam = join("Sam");
        // Each client starts with the board screen open, so press and screen have something to
        // read.
        for (ServerPlayer p : List.of(alex, bob, sam)) run(p, "/quests");
    }

    Quest gather(String title, QuestMode mode, int count, ItemStack... rewards) {
        // Each quest asks for count bread, with the given stacks placed in the reward slots of the
        // post form.
        Quest q = post(alex, title, "", mode, List.of(rewards), goal(GoalType.OBTAIN, "bread", count));
        // After posting through the form, the giver's board is opened again so later presses find
        // it.
        run(alex, "/quests");
        return q;
    }

    /**
     * Opens the quest's sheet on the player's board, from the tab it is listed under, and clicks one
     * of its buttons. The stand-in's clients share one process, so the board's remembered tab is shared.
     */
    void press(ServerPlayer p, Quest q, String button) {
        // The giver's name appears on an open sheet, so its presence means the sheet is already
        // showing and no tab needs to be chosen.
        if (!screen(p).contains("Posted by " + q.giverName)) {
            // Open quests are listed under Board. Other quests are listed under Posted for the
            // giver and My Quests for anyone else. A prefix match is used because the tab labels
            // carry counts.
            click(p, q.status == QuestStatus.OPEN ? "Board" : p.getUUID().equals(q.giver) ? "Posted" : "My Quests", true);
            click(p, q.title);
        }
        click(p, button);
    }

    /** The player takes the quest and hands in this much bread. */
    static void takeAndDeposit(ServerPlayer p, Quest q, int bread) {
        act(p, q.id, "accept", "");
        // The bread replaces whatever was in slot 1, so the player holds exactly this much before
        // depositing.
        p.getInventory().setItem(1, new ItemStack(Items.BREAD, bread));
        act(p, q.id, "deposit", "");
    }

    static ServerBossEvent bar(ServerPlayer p) {
        // Only the first boss bar is read; null means no quest is tracked.
        return p.bossBars.isEmpty() ? null : p.bossBars.iterator().next();
    }

    @Test
    void acceptAndJoinWithEachRefusalAndTheGiverIsTold() {
        Quest logs = gather("Logs", QuestMode.TEAM, 10);
        Quest solo = post(alex, "Solo", "", QuestMode.SOLO, List.of(), goal(GoalType.TASK, "dig", 1));
        Quest mine = post(alex, "Mine", "sam", QuestMode.TEAM, List.of(), goal(GoalType.TASK, "dig", 1));
        run(bob, "/quests");
        press(bob, logs, "Accept");
        assertTrue(screen(bob).contains("Quest accepted: Logs"));
        // Taking a quest sends the giver a chat line naming the taker.
        assertTrue(chat(alex).endsWith("[Quest Board] Bob took your quest Logs"));
        run(sam, "/quests");
        press(sam, logs, "Join");
        // Participants are kept in the order they took the quest.
        assertEquals(List.of("Bob", "Sam"), logs.participants.values().stream().map(p -> p.name).toList());

        act(bob, logs.id, "accept", "");
        assertTrue(screen(bob).contains("You already took it."));
        act(alex, logs.id, "accept", "");
        assertTrue(screen(alex).contains("You can't take your own quest."));
        act(bob, mine.id, "accept", "");
        // The third quest was posted for another player, so this taker is refused.
        assertTrue(screen(bob).contains("That quest is for someone else."));
        act(bob, solo.id, "accept", "");
        act(sam, solo.id, "accept", "");
        // In SOLO mode, the first taker holds the quest and every later taker is refused.
        assertTrue(screen(sam).contains("Bob has already taken this quest."));
        act(alex, solo.id, "cancel", "");
        act(sam, solo.id, "accept", "");
        // Once the giver cancels, the quest is closed to everyone.
        assertTrue(screen(sam).contains("That quest is closed."));
    }

    @Test
    void leavingGivesTheDepositsBackAndTrackingDrivesTheBossBar() {
        Quest q = gather("Bread", QuestMode.TEAM, 10);
        act(bob, q.id, "accept", "");
        // The boss bar shows after ticks have run, at 0 of 10 and yellow.
        Launcher.tick(20);
        assertEquals("Bread \u2014 Gather 10 Bread 0/10", bar(bob).getName().getString());
        assertEquals(BossEvent.BossBarColor.YELLOW, bar(bob).getColor());
        bob.getInventory().setItem(5, new ItemStack(Items.BREAD, 12));
        run(bob, "/quests");
        press(bob, q, "Deposit");
        // Of 12 bread, only the 10 still missing are taken, leaving 2.
        assertEquals(2, count(bob, Items.BREAD));
        Launcher.tick(20);
        assertEquals("Bread \u2014 ready to turn in!", bar(bob).getName().getString());
        assertEquals(BossEvent.BossBarColor.GREEN, bar(bob).getColor());
        // Progress 1.0 turns the bar green with the ready text.
        assertEquals(1.0f, bar(bob).getProgress());
        press(bob, q, "Untrack");
        assertNull(bar(bob));
        press(bob, q, "Track");
        assertEquals("Bread \u2014 ready to turn in!", bar(bob).getName().getString());
        press(bob, q, "Leave");
        // Leaving returns all 10 deposited bread, so the count is back to 12. It also drops the
        // bar and the player's entries.
        assertEquals(12, count(bob, Items.BREAD));
        assertNull(bar(bob));
        assertTrue(q.participants.isEmpty() && q.deposits.isEmpty());
    }

    @Test
    void progressCountsStatsFromAcceptVisitsInTheRightDimensionAndStaysDone() {
        Quest q = post(alex, "Trip", "", QuestMode.TEAM, List.of(), goal(GoalType.MINE, "diamond_ore", 3),
                goal(GoalType.CRAFT, "bread", 2), goal(GoalType.VISIT, "100 64 100", 1));
        // Mining done before taking the quest does not count: these 5 are the baseline.
        bob.awardStat(Stats.BLOCK_MINED.get(Blocks.DIAMOND_ORE), 5);
        act(bob, q.id, "accept", "");
        Launcher.tick(20);
        bob.awardStat(Stats.BLOCK_MINED.get(Blocks.DIAMOND_ORE), 2);
        Launcher.tick(20);
        // Only the 2 mined after accepting count, giving 2 of 3.
        assertEquals("Trip \u2014 Mine 3 Diamond Ore 2/3", bar(bob).getName().getString());
        bob.awardStat(Stats.BLOCK_MINED.get(Blocks.DIAMOND_ORE), 1);
        bob.awardStat(Stats.ITEM_CRAFTED.get(Items.BREAD), 2);
        Launcher.tick(20);
        // One more mined and 2 breads crafted finish two goals, and each one gets a check-marked
        // action bar line.
        assertEquals(List.of("\u2714 Mine 3 Diamond Ore", "\u2714 Craft 2 Bread"), bob.actionBar.stream().map(c -> c.getString()).toList());
        bob.teleportTo(server.getLevel(Level.NETHER), 103.5, 64, 103.5);
        Launcher.tick(20);
        // At the right coordinates but in the Nether, the visit goal stays unmet.
        assertEquals("Trip \u2014 Visit 100, 64, 100", bar(bob).getName().getString());
        bob.teleportTo(server.overworld(), 103.5, 70, 103.5);
        Launcher.tick(20);
        // Back in the overworld near the target, the last goal is met and the ready notice is
        // sent.
        assertTrue(chat(bob).endsWith("[Quest Board] Trip is ready to turn in! [Open Board]"));
        // Done goals stay done: the stats fall and the player walks away.
        bob.getStats().setValue(bob, Stats.BLOCK_MINED.get(Blocks.DIAMOND_ORE), 0);
        bob.teleportTo(server.overworld(), 0, 0, 0);
        // After the stats drop and the player walks away, no goal is undone. The ready notice is
        // not repeated, and the action bar has only the three done-goal lines.
        Launcher.tick(40);
        assertEquals(1, bob.chat.stream().filter(c -> c.getString().contains("is ready to turn in")).count());
        assertEquals(3, bob.actionBar.size());
        assertEquals("Trip \u2014 ready to turn in!", bar(bob).getName().getString());
    }

    @Test
    void depositTakesOnlyTheShortfallAndATeamSharesOneTotal() {
        Quest q = gather("Bread", QuestMode.TEAM, 10);
        act(bob, q.id, "accept", "");
        act(sam, q.id, "accept", "");
        bob.getInventory().setItem(1, new ItemStack(Items.BREAD, 6));
        sam.getInventory().setItem(1, new ItemStack(Items.BREAD, 8));
        act(bob, q.id, "deposit", "");
        act(sam, q.id, "deposit", "");
        assertEquals(0, count(bob, Items.BREAD));
        // The team shares one total of 10: the first player gives all 6, and the second gives only
        // the missing 4, keeping 4.
        assertEquals(4, count(sam, Items.BREAD));
        assertTrue(screen(sam).contains("Deposited 4 items."));
        act(sam, q.id, "deposit", "");
        // Nothing more is needed, so a further deposit is refused with this message.
        assertTrue(screen(sam).contains("You don't have any of the items this quest needs."));
    }

    @Test
    void turningInSplitsATeamRewardPaysARaceWinnerAndGivesGatheredItemsToTheGiver() {
        Quest team = gather("Team", QuestMode.TEAM, 2, new ItemStack(Items.DIAMOND, 10));
        for (ServerPlayer p : List.of(bob, sam)) act(p, team.id, "accept", "");
        act(bob, team.id, "turnin", "");
        // Turning in before every goal is met is refused.
        assertTrue(screen(bob).contains("Not finished yet."));
        bob.getInventory().setItem(1, new ItemStack(Items.BREAD, 2));
        act(bob, team.id, "deposit", "");
        run(sam, "/quests");
        press(sam, team, "Turn In");
        assertEquals(QuestStatus.COMPLETED, team.status);
        assertEquals("Sam", team.completedByName);
        // 10 diamonds split between 2 team members gives 5 each in their reward boxes. The 2 bread
        // go to the quest's collection for the giver.
        assertEquals(5, team.rewardBoxes.get(bob.getUUID()).getFirst().getCount());
        assertEquals("2 minecraft:bread", team.collection.getFirst().toString());
        assertTrue(chat(alex).contains("Bob, Sam completed your quest Team. The gathered items are waiting on the quest board."));

        ServerPlayer cat = join("Cat");
        Quest three = gather("Three", QuestMode.TEAM, 1, new ItemStack(Items.DIAMOND, 10));
        for (ServerPlayer p : List.of(bob, sam, cat)) act(p, three.id, "accept", "");
        bob.getInventory().setItem(1, new ItemStack(Items.BREAD, 1));
        act(bob, three.id, "deposit", "");
        act(cat, three.id, "turnin", "");
        // 10 split three ways gives 3 each with 1 left over, and the leftover goes to the first
        // participant: 4, 3, 3.
        assertEquals(List.of(4, 3, 3), List.of(bob, sam, cat).stream()
                .map(p -> three.rewardBoxes.get(p.getUUID()).getFirst().getCount()).toList());

        Quest race = gather("Race", QuestMode.RACE, 3, new ItemStack(Items.DIAMOND, 4));
        for (ServerPlayer p : List.of(bob, sam)) {
            act(p, race.id, "accept", "");
            p.getInventory().setItem(1, new ItemStack(Items.BREAD, 3));
        }
        // This replaces the 3 bread given just before, so the second racer deposits only 2, short
        // of the 3 needed.
        sam.getInventory().setItem(1, new ItemStack(Items.BREAD, 2));
        act(sam, race.id, "deposit", "");
        act(bob, race.id, "deposit", "");
        act(bob, race.id, "turnin", "");
        assertEquals(List.of(bob.getUUID()), List.copyOf(race.rewardBoxes.keySet()));
        assertEquals(4, race.rewardBoxes.get(bob.getUUID()).getFirst().getCount());
        // In a race, only the winner's box is filled. The loser's 2 deposited bread come back, and
        // only the winner's 3 reach the collection.
        assertEquals(2, count(sam, Items.BREAD));
        assertEquals("3 minecraft:bread", race.collection.getFirst().toString());
        assertTrue(chat(sam).endsWith("Bob finished Race first and won the race."));
    }

    @Test
    void reviewSubmitNeedsWorkAndApprove() {
        Quest task = post(alex, "Tower", "", QuestMode.TEAM, List.of(), goal(GoalType.BUILD, "a tower", 1));
        act(bob, task.id, "accept", "");
        bob.teleportTo(server.overworld(), 10, 64, -3);
        run(bob, "/quests");
        press(bob, task, "Ready for Review");
        // The review notice gives the submitter's block position at the time of sending.
        assertTrue(chat(alex).endsWith("Bob says Tower is ready for you to look at, at 10, 64, -3. [Open Board]"));
        run(alex, "/quests");
        press(alex, task, "Needs Work");
        assertTrue(chat(bob).endsWith("Alex looked at Tower \u2014 it needs more work."));
        act(bob, task.id, "submit", "");
        // After Needs Work, submitting again sets the pending flag once more.
        assertTrue(task.submitted);
        run(alex, "/quests");
        press(alex, task, "Approve");
        assertEquals(QuestStatus.COMPLETED, task.status);
        assertEquals("Bob", task.completedByName);

        // Approved after its only participant left, a sign-off quest waits for the next taker.
        Quest talk = post(alex, "Talk", "", QuestMode.TEAM, List.of(), goal(GoalType.TASK, "talk", 1));
        act(bob, talk.id, "accept", "");
        act(bob, talk.id, "submit", "");
        act(bob, talk.id, "abandon", "");
        act(alex, talk.id, "approve", "");
        act(sam, talk.id, "accept", "");
        // Approval stayed with the quest after the only participant left, so the next taker can
        // turn it in at once.
        act(sam, talk.id, "turnin", "");
        assertEquals("Sam", talk.completedByName);

        // In a race the approved submitter wins, though another racer took the quest first.
        Quest race = post(alex, "Race", "", QuestMode.RACE, List.of(), goal(GoalType.TASK, "talk", 1));
        act(bob, race.id, "accept", "");
        act(sam, race.id, "accept", "");
        act(sam, race.id, "submit", "");
        act(alex, race.id, "approve", "");
        // In a race, the approved submitter is credited, not the first taker.
        assertEquals("Sam", race.completedByName);

        Quest mixed = post(alex, "Mixed", "", QuestMode.TEAM, List.of(), goal(GoalType.TASK, "talk", 1), goal(GoalType.OBTAIN, "bread", 1));
        act(bob, mixed.id, "accept", "");
        act(bob, mixed.id, "submit", "");
        act(alex, mixed.id, "approve", "");
        // Approving the task goal alone does not complete a quest that still has an unmet bread
        // goal.
        assertEquals(QuestStatus.OPEN, mixed.status);
        // Approval settles the submission: the note reads APPROVED and Needs Work no longer applies.
        act(alex, mixed.id, "reject", "");
        // The reject after approval changes nothing: the last chat line is still the approval
        // notice.
        assertTrue(chat(bob).endsWith("Alex approved Mixed. Finish the other goals and turn it in."));
        run(bob, "/quests");
        click(bob, "Board", true);
        assertTrue(screen(bob).contains("APPROVED"), screen(bob));
        bob.getInventory().setItem(1, new ItemStack(Items.BREAD, 1));
        act(bob, mixed.id, "deposit", "");
        act(bob, mixed.id, "turnin", "");
        assertEquals(QuestStatus.COMPLETED, mixed.status);
    }

    @Test
    void takeDownByTheGiverOrAGamemasterReturnsRewardsAndDeposits() {
        Quest q = gather("Bread", QuestMode.TEAM, 10, new ItemStack(Items.DIAMOND, 3));
        takeAndDeposit(bob, q, 4);
        act(sam, q.id, "cancel", "");
        // Only the giver, or a gamemaster as shown below, may take a quest down.
        assertTrue(screen(sam).contains("Only Alex can take this quest down."));
        press(alex, q, "Take Down");
        assertEquals(QuestStatus.CANCELLED, q.status);
        assertEquals(3, count(alex, Items.DIAMOND));
        // Taking a quest down returns the 3 reward diamonds to the giver and the 4 deposited bread
        // to the participant.
        assertEquals(4, count(bob, Items.BREAD));
        assertTrue(chat(bob).endsWith("Alex took down Bread"));
        // It stays on the participant's My Quests until removed there and by the giver.
        run(bob, "/quests");
        press(bob, q, "Remove");
        act(alex, q.id, "dismiss", "");
        // The quest is deleted only after both the participant has removed it and the giver has
        // dismissed it.
        assertFalse(QuestManager.get().all().contains(q));

        Quest other = gather("Other", QuestMode.TEAM, 1);
        sam.setPermissionLevel(2);
        act(sam, other.id, "cancel", "");
        // Permission level 2 lets a non-giver take another player's quest down.
        assertEquals(QuestStatus.CANCELLED, other.status);
    }

    @Test
    void claimAndCollectTakeWhatFitsAndKeepTheRest() {
        Quest q = gather("Big", QuestMode.TEAM, 1, new ItemStack(Items.DIAMOND, 64), new ItemStack(Items.DIAMOND, 64), new ItemStack(Items.STICK, 5));
        takeAndDeposit(bob, q, 1);
        act(bob, q.id, "turnin", "");
        // Slots 0 to 34 are filled with dirt, leaving one free slot among the 36.
        for (int i = 0; i < 35; i++) bob.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        act(bob, q.id, "take", "claim:2");
        // claim:2 takes the third reward stack, the 5 sticks, into that one free slot.
        assertEquals(5, count(bob, Items.STICK));
        act(bob, q.id, "take", "claim:all");
        // With no free slot left, claiming everything gets the full-inventory message.
        assertTrue(screen(bob).contains("Your inventory is full."));
        bob.getInventory().setItem(1, ItemStack.EMPTY);
        run(bob, "/quests");
        press(bob, q, "Collect All");
        assertTrue(screen(bob).contains("Your inventory is full; the rest is still here."));
        assertEquals(64, count(bob, Items.DIAMOND));
        // Freeing one slot lets one 64-diamond stack in, and the other stays in the box.
        assertEquals(1, q.rewardBoxes.get(bob.getUUID()).size());

        run(alex, "/quests");
        press(alex, q, "Collect All");
        assertEquals(1, count(alex, Items.BREAD));
        // The giver's collection held the 1 deposited bread, which now moves into the giver's
        // inventory.
        assertTrue(q.collection.isEmpty());
    }

    @Test
    void removeAndClearFinishedDeleteAQuestOnlyWhenEveryoneRemovedIt() {
        Quest q = gather("Done", QuestMode.TEAM, 1, new ItemStack(Items.DIAMOND, 1));
        takeAndDeposit(bob, q, 1);
        act(bob, q.id, "turnin", "");
        act(bob, q.id, "dismiss", "");
        // Removing a quest is refused while a reward is still unclaimed.
        assertTrue(screen(bob).contains("Claim your reward first."));
        act(alex, q.id, "dismiss", "");
        // Dismissing is refused while gathered items still sit in the collection.
        assertTrue(screen(alex).contains("Take the gathered items out first."));
        act(bob, q.id, "take", "claim:all");
        act(alex, q.id, "take", "collect:all");
        run(bob, "/quests");
        click(bob, "My Quests (1)");
        press(bob, q, "Remove");
        assertFalse(screen(bob).contains("Done"));
        // After the participant removes it, the quest still exists until the giver clears it.
        assertEquals(1, QuestManager.get().all().size());
        run(alex, "/quests");
        click(alex, "Posted (1)");
        click(alex, "Clear finished");
        assertTrue(screen(alex).contains("Cleared finished quests."));
        assertTrue(QuestManager.get().all().isEmpty());
    }

    @Test
    void awayPlayersGetNoticesAndHeldItemsAtJoinAndWhenThereIsRoom() {
        Quest q = gather("Bread", QuestMode.TEAM, 10, new ItemStack(Items.DIAMOND, 2));
        act(bob, q.id, "accept", "");
        Launcher.leave(bob);
        act(alex, q.id, "cancel", "");
        gather("Another", QuestMode.TEAM, 1);
        gather("Third", QuestMode.TEAM, 1);
        act(sam, post(alex, "Solo", "", QuestMode.SOLO, List.of(), goal(GoalType.TASK, "dig", 1)).id, "accept", "");
        bob = join("Bob");
        assertTrue(chat(bob).contains("[Quest Board] Alex took down Bread"), chat(bob));
        // Notices for the away player are kept and sent at join. The count is 2 because the
        // cancelled quest and the solo quest already taken do not count.
        assertTrue(chat(bob).endsWith("[Quest Board] 2 quests are waiting on the board. [Open Board]"));

        for (int i = 0; i < 36; i++) alex.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        Quest full = gather("Full", QuestMode.TEAM, 1, new ItemStack(Items.DIAMOND, 3));
        // Slot 0 is filled again so that every main slot is full when the cancel returns the
        // rewards.
        alex.getInventory().setItem(0, new ItemStack(Items.DIRT, 64));
        act(alex, full.id, "cancel", "");
        assertTrue(chat(alex).contains("Your inventory is full. The rest of your quest items are being held for you"));
        alex.getInventory().setItem(7, ItemStack.EMPTY);
        Launcher.tick(100);
        // Once slot 7 is free, the held 3 diamonds are handed over within the 100 ticks.
        assertEquals(3, count(alex, Items.DIAMOND));
    }

    @Test
    void theBoardScreenShowsTabsPagesAndTheSheetViews() {
        Quest detailed = post(alex, List.of(new ItemStack(Items.EMERALD, 1)), new Payloads.Post("Quest 1", "", "Bring the stone to the old mill.",
                "", QuestMode.TEAM, List.of(goal(GoalType.TASK, "job 1", 1))));
        for (int i = 2; i <= 9; i++) post(alex, "Quest " + i, "", QuestMode.TEAM, List.of(new ItemStack(Items.EMERALD, 1)), goal(GoalType.TASK, "job " + i, 1));
        run(bob, "/quests");
        click(bob, "Board", true);
        String board = screen(bob);
        // With 9 quests there are two pages. The first page shows Quest 9 but no line that is
        // exactly Quest 1.
        assertTrue(board.contains("Board (9)") && board.contains("1 / 2") && board.contains("Quest 9") && !board.contains("Quest 1\n"), board);
        bob.client.scroll(300, 150, -1);
        // A downward scroll moves to page 2, where Quest 1 is listed.
        assertTrue(screen(bob).contains("2 / 2") && screen(bob).contains("Quest 1"));
        click(bob, "Quest 1");
        assertTrue(screen(bob).contains("Posted by Alex"));
        click(bob, "Instructions");
        assertTrue(screen(bob).contains("Bring the stone to the old mill."));
        act(bob, detailed.id, "accept", "");
        act(alex, detailed.id, "approve", "");
        assertFalse(detailed.approved); // only a pending submission can be answered
        act(bob, detailed.id, "submit", "");
        // Approval counts only after a submission, so this second approve completes the one-goal
        // quest.
        act(alex, detailed.id, "approve", "");
        run(bob, "/quests");
        click(bob, "My Quests (1)");
        click(bob, "Quest 1");
        click(bob, "Items");
        assertTrue(screen(bob).contains("Your reward"));
        // 256 is GLFW's Escape key: it closes the sheet view but leaves the board screen open.
        bob.client.key(256, false);
        assertInstanceOf(BoardScreen.class, bob.client.gui.screen());
        assertFalse(screen(bob).contains("Your reward"));
        // The inventory key closes the board screen entirely.
        bob.client.key(bob.client.options.keyInventory.key(), false);
        assertNull(bob.client.gui.screen());
    }
}
