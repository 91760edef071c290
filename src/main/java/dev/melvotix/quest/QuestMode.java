/*
 * Lists the three ways a quest is shared among players, each with a label and tooltip text, and
 * steps through or decodes them by ordinal.
 */
package dev.melvotix.quest;

/**
 * How a quest plays out among its players.
 */
public enum QuestMode {
    TEAM("Team", "Team: any number of players can take it together and share the reward."),
    SOLO("Solo", "Solo: the first player to accept has it to themselves. It reopens if they leave it."),
    RACE("Race", "Race: anyone can accept, and the first to finish takes the whole reward.");

    public final String label;
    public final String tooltip;

    QuestMode(String label, String tooltip) {
        this.label = label;
        this.tooltip = tooltip;
    }

    public QuestMode next() {
        // The modulo wraps the last mode back to the first, so RACE cycles to TEAM.
        return values()[(ordinal() + 1) % values().length];
    }

    public static QuestMode byId(int id) {
        QuestMode[] v = values();
        return id >= 0 && id < v.length ? v[id] : TEAM;
    }
}
