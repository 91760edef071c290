package dev.melvotix.quest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/** A single quest. Mutable POJO. */
public class Quest {
    public int id;
    public String title = "";
    public String description = "";
    /** Free-form reference details. */
    public String details = "";
    public UUID giver;
    public String giverName = "";
    /** Lowercased names this quest is for. Empty means everyone sees it. */
    public List<String> assignees = new ArrayList<>();
    public QuestMode mode = QuestMode.TEAM;
    /** Players who dismissed this quest. */
    public Set<UUID> dismissed = new HashSet<>();
    /** Stacks handed in toward goals, by player and goal index. */
    public List<Deposit> deposits = new ArrayList<>();
    /** Items gathered from turn-ins. */
    public List<ItemStack> collection = new ArrayList<>();
    /** Per-player rewards waiting to be claimed. */
    public Map<UUID, List<ItemStack>> rewardBoxes = new LinkedHashMap<>();

    /** True if this player has an unclaimed reward waiting. */
    public boolean hasUnclaimed(UUID who) {
        List<ItemStack> box = rewardBoxes.get(who);
        // A missing box and an emptied box both mean nothing to claim.
        return box != null && !box.isEmpty();
    }

    /** One stack handed in by a player toward a goal. */
    public record Deposit(UUID from, int goal, ItemStack stack) {
    }

    public QuestStatus status = QuestStatus.OPEN;
    public List<Goal> goals = new ArrayList<>();
    /** Reward items held in escrow until the quest completes. */
    public List<ItemStack> rewards = new ArrayList<>();
    public Map<UUID, Participant> participants = new LinkedHashMap<>();
    public UUID completedBy;
    public String completedByName = "";
    public long created;
    /** A player reported this quest done and is waiting on an admin to sign it off. */
    public boolean submitted;
    public String submittedBy = "";
    /** An admin signed this quest off. */
    public boolean approved;
    /** Where a build/task goal is to be judged. */
    public String reviewDimension = "minecraft:overworld";
    public int reviewX;
    public int reviewY;
    public int reviewZ;

    /**
     * True if any goal is BUILD or TASK, even when the other goals are measured.
     */
    public boolean needsReview() {
        return goals.stream().anyMatch(g -> g.type.signOff());
    }

    public String reviewSpot() {
        // For example, 10, 64, -3 followed by the dimension suffix.
        return reviewX + ", " + reviewY + ", " + reviewZ
                + QuestManager.dimensionSuffix(reviewDimension);
    }

    /** True while someone else has taken this to themselves. */
    public boolean takenBySomeoneElse(UUID player) {
        // Only SOLO quests can be taken. With no participants a solo quest is still free, and the
        // holder is never blocked.
        return mode == QuestMode.SOLO && !participants.isEmpty() && !participants.containsKey(player);
    }

    /** Whether this quest should appear and be takeable for the given player. */
    public boolean isFor(UUID player, String name) {
        // The giver always qualifies. The name is lowercased with Locale.ROOT before lookup, so
        // assignees must be stored lowercase or they never match.
        return player.equals(giver) || assignees.isEmpty() || assignees.contains(name.toLowerCase(Locale.ROOT));
    }

    /** "everyone", or the assignee names joined by commas. */
    public String forText() {
        return assignees.isEmpty() ? "everyone" : String.join(", ", assignees);
    }

    public static class Goal {
        public GoalType type;
        /** Item or block id, or the text of the goal. */
        public String target = "";
        public int count = 1;
        public String dimension = "minecraft:overworld";
        public int x, y, z;
        public int radius = 8;
    }

    public static class Participant {
        public String name = "";
        /** Stat baseline per goal. */
        public int[] baseline;
        /** Per goal: whether it has been reached. */
        public boolean[] done;
        /** Runtime-only state for progress messages; not saved. */
        public transient boolean readyNotified;
        /**
         * Transient, so both reset to defaults after a reload.
         */
        public transient String lastProgress = "";

        public Participant() {
        }

        /**
         * Both arrays are sized to the goal count at join time, and index i matches goals index i.
         * The no-arg constructor leaves them null until they are filled in.
         */
        public Participant(String name, int goals) {
            this.name = name;
            this.baseline = new int[goals];
            this.done = new boolean[goals];
        }
    }
}
