/*
 * Describes one quest as seen by one player, with static write and read that serialize every field
 * by hand in component order. Payloads.Board calls these once per quest in its list. Nested goal
 * and participant views are written inline. Item lists go through ItemStack.OPTIONAL_STREAM_CODEC,
 * which also accepts empty stacks. collectable and claimable total the stack counts of their
 * lists, and needsReview checks the goal types.
 */
package dev.melvotix.net;

import dev.melvotix.quest.GoalType;
import dev.melvotix.quest.QuestMode;
import dev.melvotix.quest.QuestStatus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.item.ItemStack;

/**
 * Network snapshot of a quest, as seen by one player.
 */
public record QuestView(
        int id,
        String title,
        String description,
        String details,
        String giverUuid,
        String giverName,
        boolean mine,
        QuestStatus status,
        String forText,
        QuestMode mode,
        List<QuestView.GoalView> goals,
        List<ItemStack> rewards,
        List<QuestView.ParticipantView> participants,
        boolean canAccept,
        boolean accepted,
        boolean ready,
        boolean tracked,
        boolean submitted,
        String reviewText,
        boolean approved,
        String completedBy,
        boolean canDeposit,
        List<ItemStack> collectItems,
        List<ItemStack> claimItems
) {
    /**
     * Counts items, not stacks: collect stacks of 16 and 5 give 21.
     */
    public int collectable() { return itemTotal(collectItems); }
    public int claimable() { return itemTotal(claimItems); }

    /**
     * An empty list gives 0.
     */
    private static int itemTotal(List<ItemStack> items) {
        return items.stream().mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Writes a count prefix, then each stack; readItems mirrors this. rewards uses the same format
     * written inline in write.
     */
    private static void writeItems(RegistryFriendlyByteBuf buf, List<ItemStack> items) {
        buf.writeVarInt(items.size());
        for (ItemStack s : items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, s);
    }

    private static List<ItemStack> readItems(RegistryFriendlyByteBuf buf) {
        int n = buf.readVarInt();
        List<ItemStack> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        return out;
    }

    /**
     * label travels through ComponentSerialization.TRUSTED_STREAM_CODEC, and icon through the
     * optional item codec, so it may be an empty stack.
     */
    public record GoalView(GoalType type, int count, int progress, Component label, ItemStack icon) {}
    public record ParticipantView(String uuid, String name, boolean ready) {}

    /** True when any goal of the quest needs a sign-off. */
    public boolean needsReview() {
        // Returns false when there are no goals.
        return goals.stream().anyMatch(g -> g.type().signOff());
    }

    public static void write(RegistryFriendlyByteBuf buf, QuestView v) {
        buf.writeVarInt(v.id);
        // These strings have no explicit limit, so the buffer's default maximum applies on both
        // sides.
        buf.writeUtf(v.title); buf.writeUtf(v.description); buf.writeUtf(v.details);
        buf.writeUtf(v.giverUuid); buf.writeUtf(v.giverName);
        buf.writeBoolean(v.mine);
        buf.writeVarInt(v.status.ordinal());
        buf.writeUtf(v.forText);
        buf.writeVarInt(v.mode.ordinal());
        buf.writeVarInt(v.goals.size());
        for (GoalView g : v.goals) {
            buf.writeVarInt(g.type().ordinal());
            buf.writeVarInt(g.count());
            buf.writeVarInt(g.progress());
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, g.label());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, g.icon());
        }
        buf.writeVarInt(v.rewards.size());
        for (ItemStack s : v.rewards) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, s);
        buf.writeVarInt(v.participants.size());
        for (ParticipantView p : v.participants) {
            buf.writeUtf(p.uuid()); buf.writeUtf(p.name()); buf.writeBoolean(p.ready());
        }
        // The trailing flags, strings and item lists must stay in exactly this order, because read
        // consumes them directly as constructor arguments.
        buf.writeBoolean(v.canAccept);
        buf.writeBoolean(v.accepted);
        buf.writeBoolean(v.ready);
        buf.writeBoolean(v.tracked);
        buf.writeBoolean(v.submitted);
        buf.writeUtf(v.reviewText);
        buf.writeBoolean(v.approved);
        buf.writeUtf(v.completedBy);
        buf.writeBoolean(v.canDeposit);
        writeItems(buf, v.collectItems);
        writeItems(buf, v.claimItems);
    }

    public static QuestView read(RegistryFriendlyByteBuf buf) {
        int id = buf.readVarInt();
        String title = buf.readUtf(), desc = buf.readUtf(), details = buf.readUtf();
        String giverUuid = buf.readUtf(), giverName = buf.readUtf();
        boolean mine = buf.readBoolean();
        // Status and mode are rebuilt from ordinals, so their enum order must match the writer's
        // side.
        QuestStatus status = QuestStatus.byId(buf.readVarInt());
        String forText = buf.readUtf();
        QuestMode mode = QuestMode.byId(buf.readVarInt());
        int gn = buf.readVarInt();
        List<GoalView> goals = new ArrayList<>(gn);
        for (int i = 0; i < gn; i++) {
            GoalType type = GoalType.byId(buf.readVarInt());
            int count = buf.readVarInt(), progress = buf.readVarInt();
            Component label = ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf);
            ItemStack icon = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            goals.add(new GoalView(type, count, progress, label, icon));
        }
        int rn = buf.readVarInt();
        List<ItemStack> rewards = new ArrayList<>(rn);
        for (int i = 0; i < rn; i++) rewards.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        int pn = buf.readVarInt();
        List<ParticipantView> parts = new ArrayList<>(pn);
        for (int i = 0; i < pn; i++) parts.add(new ParticipantView(buf.readUtf(), buf.readUtf(), buf.readBoolean()));
        // Constructor arguments are evaluated left to right, so the inline readBoolean, readUtf
        // and readItems calls consume the buffer in record component order, matching write.
        // Reordering components requires changing both methods.
        return new QuestView(id, title, desc, details, giverUuid, giverName, mine, status, forText, mode,
                goals, rewards, parts,
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readUtf(), buf.readBoolean(),
                buf.readUtf(), buf.readBoolean(),
                readItems(buf), readItems(buf));
    }
}
