package dev.melvotix.quest;

/** What a quest goal tracks. Stat-backed types read the player's stats / inventory. */
public enum GoalType {
    BUILD("Build", "What to build", false),
    OBTAIN("Gather", "e.g. oak_log", true),
    VISIT("Visit", "x y z, or blank = here", false),
    CRAFT("Craft", "e.g. bread", true),
    MINE("Mine", "e.g. diamond_ore", true),
    TASK("Task", "Describe the task", false);

    public final String label;
    /** Placeholder text describing what to enter as the goal's target. */
    public final String hint;
    /** Whether the goal has an amount to reach. */
    public final boolean counted;

    GoalType(String label, String hint, boolean counted) {
        this.label = label;
        this.hint = hint;
        this.counted = counted;
    }

    /**
     * Only mine and craft read stat counters. OBTAIN is counted but not stat-backed.
     */
    public boolean usesStats() {
        return this == MINE || this == CRAFT;
    }

    /** Judged by an admin rather than measured -- sign-off goals gate submission. */
    public boolean signOff() {
        return this == BUILD || this == TASK;
    }

    /** Recorded once reached (cumulative counters only go up). Obtain and sign-off are live. */
    public boolean sticky() {
        // True for VISIT, CRAFT and MINE only.
        return this != OBTAIN && !signOff();
    }

    /**
     * Ids are ordinals, so reordering or inserting constants changes what stored ids mean. Any id
     * outside the range reads as TASK.
     */
    public static GoalType byId(int id) {
        GoalType[] v = values();
        return id >= 0 && id < v.length ? v[id] : TASK;
    }
}
