/*
 * Declares the mod's custom packet payloads. Each is a record with a Type built from MelvoTix.id
 * and a StreamCodec whose writer and reader must handle the fields in the same order. Message
 * carries text and an error flag. OpenPost carries no data. Board wraps a list of QuestView
 * encoded through QuestView.write and read. Action carries a quest id and two bounded strings.
 * Post carries a new quest's texts, its mode and goal specs. Enums travel as ordinals and are
 * rebuilt through byId, so both sides need the same constant order.
 */
package dev.melvotix.net;

import dev.melvotix.MelvoTix;
import dev.melvotix.quest.GoalType;
import dev.melvotix.quest.QuestMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class Payloads {
    private Payloads() {}

    public record Message(String text, boolean error) implements CustomPacketPayload {
        public static final Type<Message> TYPE = new Type<>(MelvoTix.id("message"));

        /**
         * The text is written and read without an explicit limit, so the buffer's default string
         * maximum applies.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Message> CODEC = StreamCodec.of(
                (buf, v) -> { buf.writeUtf(v.text); buf.writeBoolean(v.error); },
                buf -> new Message(buf.readUtf(), buf.readBoolean()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record OpenPost() implements CustomPacketPayload {
        public static final OpenPost INSTANCE = new OpenPost();

        public static final Type<OpenPost> TYPE = new Type<>(MelvoTix.id("open_post"));

        /**
         * A unit codec writes no bytes, and decoding always returns the shared INSTANCE.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenPost> CODEC =
                StreamCodec.unit(INSTANCE);

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Board(boolean open, List<QuestView> quests) implements CustomPacketPayload {
        public static final Type<Board> TYPE = new Type<>(MelvoTix.id("board"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Board> CODEC = StreamCodec.of(
                (buf, v) -> {
                    buf.writeBoolean(v.open);
                    // Writes a count prefix and then each quest; the reader loops over that same
                    // count, calling QuestView.read once per quest.
                    buf.writeVarInt(v.quests.size());
                    for (QuestView q : v.quests) QuestView.write(buf, q);
                },
                buf -> {
                    boolean open = buf.readBoolean();
                    int n = buf.readVarInt();
                    List<QuestView> quests = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) quests.add(QuestView.read(buf));
                    return new Board(open, quests);
                });

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }


    public record Action(int questId, String action, String arg) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(MelvoTix.id("action"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.of(
                (buf, v) -> {
                    buf.writeVarInt(v.questId);
                    // Both sides use the same maximum lengths, 32 and 64. A longer string makes
                    // encoding fail, and a longer received string makes decoding fail.
                    buf.writeUtf(v.action, 32);
                    buf.writeUtf(v.arg, 64);
                },
                buf -> new Action(buf.readVarInt(), buf.readUtf(32), buf.readUtf(64)));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }


    /**
     * Not a payload itself; it is only carried inside Post.
     */
    public record GoalSpec(GoalType type, String target, int count) {}

    public record Post(String title, String description, String details, String forPlayers,
                       QuestMode mode, List<GoalSpec> goals) implements CustomPacketPayload {
        public static final Type<Post> TYPE = new Type<>(MelvoTix.id("post"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Post> CODEC = StreamCodec.of(
                (buf, v) -> {
                    buf.writeUtf(v.title, 64);
                    buf.writeUtf(v.description, 256);
                    // details has the largest limit, 32767, against 64 to 256 for the other texts;
                    // the reader uses the same limit for each field.
                    buf.writeUtf(v.details, 32767);
                    buf.writeUtf(v.forPlayers, 256);
                    // The mode is sent by ordinal and rebuilt with QuestMode.byId on read; goal
                    // types are handled the same way below.
                    buf.writeVarInt(v.mode.ordinal());
                    buf.writeVarInt(v.goals.size());
                    for (GoalSpec g : v.goals) {
                        buf.writeVarInt(g.type().ordinal());
                        buf.writeUtf(g.target(), 128);
                        buf.writeVarInt(g.count());
                    }
                },
                buf -> {
                    String title = buf.readUtf(64);
                    String description = buf.readUtf(256);
                    String details = buf.readUtf(32767);
                    String forPlayers = buf.readUtf(256);
                    QuestMode mode = QuestMode.byId(buf.readVarInt());
                    // At most 8 goals are read.
                    int n = Math.min(buf.readVarInt(), 8);
                    List<GoalSpec> goals = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        // Java evaluates these arguments left to right, so type, target and count
                        // are read in the order the writer emitted them.
                        goals.add(new GoalSpec(GoalType.byId(buf.readVarInt()), buf.readUtf(128), buf.readVarInt()));
                    }
                    return new Post(title, description, details, forPlayers, mode, goals);
                });

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
