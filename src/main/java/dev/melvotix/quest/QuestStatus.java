/*
 * Quest lifecycle states; byId maps an ordinal back, falling back to OPEN when out of range.
 */
package dev.melvotix.quest;

public enum QuestStatus {
    OPEN,
    COMPLETED,
    CANCELLED;

    public static QuestStatus byId(int id) {
        QuestStatus[] v = values();
        return id >= 0 && id < v.length ? v[id] : OPEN;
    }
}
