/*
 * Runs a server-side quest board where players post quests with goals and item rewards, other
 * players accept them, and rewards are paid out into per-player boxes that are claimed later.
 * post() checks the form and turns the PostQuestMenu contents into a Quest, and handleAction()
 * sends each board button to accept, deposit, turn-in, sign-off, cancel or dismiss logic. Progress
 * is measured from player stats against a baseline taken at accept time, from items deposited on
 * the quest, from position, or from the giver's approval. All state lives in one singleton's maps
 * and is written to a JSON file in the world folder. start() must run before anything else, tick()
 * drives progress checks, held-item delivery and deferred saves, and stop() saves and clears
 * everything.
 */
package dev.melvotix.quest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.melvotix.MelvoTix;
import dev.melvotix.menu.PostQuestMenu;
import dev.melvotix.net.Payloads;
import dev.melvotix.net.QuestView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.BossEvent;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Single shared instance reached through get(). post, handleAction, tick, onJoin and hold return
 * early while no server is set, that is before start() or after stop(). Helpers such as changed(),
 * give() and notify() dereference the server directly, so they must only run between those two
 * calls.
 */
public final class QuestManager {
    private static final QuestManager INSTANCE = new QuestManager();
    /**
     * Accepted spelling of a player name: 1 to 16 letters, digits or underscores. post() tests
     * each assignee token against it before storing the name.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{1,16}");

    /** Open quests a single player may have posted at once. */
    private static final int MAX_OPEN_PER_PLAYER = 20;
    /**
     * Upper bound on goals per quest, enforced in post() before any goal is built.
     */
    private static final int MAX_GOALS = 4;
    /** Longest details text kept on a quest. */
    public static final int DETAIL_LIMIT = 30000;

    /**
     * Pretty-printed so the quest file can be read by hand. It serialises the whole file and also
     * the baseline, done and message arrays.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null outside start()/stop(); the early-return guards test this field.
     */
    private MinecraftServer server;
    /**
     * Points at melvotix.json in the world root. save() and load() also use the .tmp, .bak and
     * .broken- siblings of this path.
     */
    private Path file;

    /**
     * Keyed by quest id. Insertion order decides the order quests are written to the file; views()
     * sorts its own copy newest first.
     */
    private final Map<Integer, Quest> quests = new LinkedHashMap<>();
    /** player -> the quest whose progress bar they see. */
    private final Map<UUID, Integer> tracked = new HashMap<>();
    /** Items held for players who had no room, or were offline. */
    private final Map<UUID, List<ItemStack>> pendingItems = new HashMap<>();
    /** Notices held for offline players. */
    private final Map<UUID, List<String>> pendingMessages = new HashMap<>();

    /**
     * One boss bar per online player showing their tracked quest. updateBar() creates the bar
     * lazily and drops it when there is nothing to track, and onLeave() drops it too.
     */
    private final Map<UUID, ServerBossEvent> bars = new HashMap<>();
    /**
     * Last "name|total" string pushed to each player's bar, so updateBar() can skip resending an
     * unchanged bar.
     */
    private final Map<UUID, String> barText = new HashMap<>();
    /**
     * Players already told that their inventory is full, so giveTo() warns only once.
     * deliverPending() clears the entry once the held pile is empty. This set is not saved.
     */
    private final Set<UUID> fullNotified = new HashSet<>();

    /**
     * Saved and reloaded with the quests, so ids keep increasing across restarts instead of
     * starting again at 1.
     */
    private int nextId = 1;

    /**
     * Counts tick() calls. Work runs on multiples of 20 (progress), 100 (held items) and 200
     * (deferred save).
     */
    private int ticks;
    /**
     * Set when progress() marks a sticky goal done or giveTo() holds leftovers. Both change saved
     * state without calling save(), so tick() saves within 200 ticks. save() clears the flag.
     */
    private boolean dirty;

    public static QuestManager get() {
        return INSTANCE;
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    public static void start(MinecraftServer server) {
        INSTANCE.server = server;
        // The file path must be set before load() reads it.
        INSTANCE.file = server.getWorldPath(LevelResource.ROOT).resolve("melvotix.json");
        INSTANCE.load();
    }

    public static void stop() {
        // stop() without a matching start() has nothing to save or clear.
        if (INSTANCE.server == null) {
            return;
        }
        // Players are still on while the server stops: an open form hands its rewards to hold()
        // now, so they are in the save.
        for (ServerPlayer p : INSTANCE.server.getPlayerList().getPlayers()) {
            if (p.containerMenu instanceof PostQuestMenu) p.closeContainer();
        }
        // Saving after the forms are closed means rewards handed to hold() during the close are
        // included in the file.
        INSTANCE.save();
        // Detach players from the bars before the map is cleared, so no bar stays on a client
        // after shutdown.
        INSTANCE.bars.values().forEach(ServerBossEvent::removeAllPlayers);
        INSTANCE.bars.clear();
        INSTANCE.barText.clear();
        INSTANCE.quests.clear();
        INSTANCE.tracked.clear();
        INSTANCE.pendingItems.clear();
        INSTANCE.pendingMessages.clear();
        // With the server unset, later calls into the guarded entry points do nothing until the
        // next start().
        INSTANCE.server = null;
    }

    // -------------------------------------------------------------------------
    // Opening screens
    // -------------------------------------------------------------------------

    /** Sends the board and asks the client to open it. */
    public void openBoard(ServerPlayer player) {
        // Passing true tells the client to open the board screen, not just update it.
        sendBoard(player, true);
    }

    public void openPostScreen(ServerPlayer player) {
        // The menu holds the reward items. post() refuses to work unless this menu is the player's
        // open container.
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new PostQuestMenu(id, inv),
                Component.translatable("container.melvotix.post")));
    }

    private void sendBoard(ServerPlayer player, boolean open) {
        // Clients without the Board channel get nothing on a silent refresh. They get a red chat
        // notice only when they explicitly asked to open the board.
        if (ServerPlayNetworking.canSend(player, Payloads.Board.TYPE)) {
            ServerPlayNetworking.send(player, new Payloads.Board(open, views(player)));
        } else if (open) {
            player.sendSystemMessage(prefix().append(Component.literal(
                    "Install the Quest Board mod to use the board.").withStyle(ChatFormatting.RED)));
        }
    }

    /**
     * Sends every online player a fresh board without opening it, so any screen already open stays
     * current.
     */
    private void refreshEveryone() {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            sendBoard(p, false);
        }
    }

    /**
     * Goes through the mod channel, so players without the client mod get no feedback from board
     * actions.
     */
    private void reply(ServerPlayer player, String text, boolean error) {
        if (ServerPlayNetworking.canSend(player, Payloads.Message.TYPE)) {
            ServerPlayNetworking.send(player, new Payloads.Message(text, error));
        }
    }

    // -------------------------------------------------------------------------
    // Posting
    // -------------------------------------------------------------------------

    public void post(ServerPlayer player, Payloads.Post form) {
        // Rewards come out of the open post form, so a Post payload arriving without that form
        // open is ignored. The pattern binding also gives the menu used later by takeRewards().
        if (server == null || !(player.containerMenu instanceof PostQuestMenu menu)) {
            return;
        }
        // Holds the first problem found. Each later check runs only while this is still null, so
        // the player sees one message.
        String error = null;
        String title = form.title().strip();
        if (title.isEmpty()) {
            error = "Give the quest a title.";
        } else if (title.length() > 48) {
            error = "Title is too long (48 max).";
        }

        List<Quest.Goal> goals = new ArrayList<>();
        if (error == null && form.goals().isEmpty()) {
            error = "Add at least one goal.";
        }
        if (error == null && form.goals().size() > MAX_GOALS) {
            error = "At most " + MAX_GOALS + " goals.";
        }
        // The loop stops at the first goal that fails. A goal is added even when it failed, but
        // the whole list is thrown away because an error returns before the quest is built.
        for (int i = 0; error == null && i < form.goals().size(); i++) {
            Payloads.GoalSpec spec = form.goals().get(i);
            Quest.Goal g = new Quest.Goal();
            g.type = spec.type();
            // Counted goal types are clamped to 1..9999: a count of 0 becomes 1 and 20000 becomes
            // 9999. Other types always get a count of 1.
            g.count = g.type.counted ? Math.max(1, Math.min(9_999, spec.count())) : 1;
            error = fillGoal(player, g, spec.target().strip());
            if (error != null) {
                error = "Goal " + (i + 1) + ": " + error;
            }
            goals.add(g);
        }

        List<String> assignees = new ArrayList<>();
        // Lower-cased so the giver's own name can be dropped from the assignee list whatever its
        // case.
        String myName = player.getGameProfile().name().toLowerCase(Locale.ROOT);
        // Splits on commas and whitespace, so "Alex, Steve  bob" gives three tokens. An empty
        // leading token and the word "everyone" are skipped, not treated as names.
        for (String n : form.forPlayers().split("[,\\s]+")) {
            if (error != null || n.isBlank() || n.equalsIgnoreCase("everyone")) {
                continue;
            }
            if (!NAME.matcher(n).matches()) {
                error = "\"" + n + "\" isn't a player name.";
            } else if (!n.equalsIgnoreCase(myName) && !assignees.contains(n.toLowerCase(Locale.ROOT))) {
                assignees.add(n.toLowerCase(Locale.ROOT));
            }
        }
        // Text that named only the giver leaves the list empty and is refused. A blank field, or
        // the bare word "everyone", also leaves the list empty but is accepted.
        if (error == null && !form.forPlayers().isBlank() && assignees.isEmpty()
                && !form.forPlayers().strip().equalsIgnoreCase("everyone")) {
            error = "You can't post a quest just for yourself.";
        }

        // Counted before the error check, but it only matters when every earlier check passed.
        long open = quests.values().stream()
                .filter(candidate -> candidate.status == QuestStatus.OPEN && player.getUUID().equals(candidate.giver))
                .count();
        if (error == null && open >= MAX_OPEN_PER_PLAYER) {
            error = "You already have " + MAX_OPEN_PER_PLAYER + " open quests.";
        }

        if (error != null) {
            reply(player, error, true);
            return;
        }

        // Nothing has been taken from the player up to this point, so every refusal above leaves
        // the form untouched.
        Quest q = new Quest();
        // The id is consumed here. nextId is saved below, so the id is not handed out again after
        // a restart.
        q.id = nextId++;
        q.title = title;
        q.description = form.description().strip();
        // Overlong description and details are cut to length rather than refused: 200 characters
        // and DETAIL_LIMIT respectively.
        if (q.description.length() > 200) {
            q.description = q.description.substring(0, 200);
        }
        q.details = form.details().strip();
        if (q.details.length() > DETAIL_LIMIT) {
            q.details = q.details.substring(0, DETAIL_LIMIT);
        }
        q.giver = player.getUUID();
        q.giverName = player.getGameProfile().name();
        q.assignees = assignees;
        q.mode = form.mode();
        q.goals = goals;
        // The reward stacks move from the form onto the quest. From here the quest owns them, and
        // the form's contents are what takeRewards() returned.
        q.rewards = menu.takeRewards();
        q.created = System.currentTimeMillis();
        quests.put(q.id, q);

        // The quest file is written first so the rewards are on disk with the quest. The player
        // save that follows records the form no longer holding them.
        save();
        // The rewards were taken out of the menu; get the changed inventories to disk.
        persistInventories();
        // Closing comes after takeRewards(), so the form no longer holds the rewards when it
        // closes.
        player.closeContainer();
        openBoard(player);
        playSound(player, SoundEvents.VILLAGER_WORK_CARTOGRAPHER, 1.0f);

        MutableComponent announce = prefix()
                .append(Component.literal(q.giverName).withStyle(ChatFormatting.AQUA))
                .append(Component.literal(" posted a quest: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW))
                .append(" ").append(boardLink());
        // Only online players the quest is addressed to are told, and never the poster.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p != player && q.isFor(p.getUUID(), p.getGameProfile().name())) {
                p.sendSystemMessage(announce);
                playSound(p, SoundEvents.BOOK_PAGE_TURN, 1.0f);
            }
        }
        // Every board is refreshed, including those of players the quest is not for, since views()
        // decides what each of them sees.
        refreshEveryone();
    }

    /**
     * Checks one goal's target text and writes the canonical form into the goal. Returns null on
     * success, or a message that post() prefixes with the goal number.
     */
    private String fillGoal(ServerPlayer player, Quest.Goal g, String target) {
        switch (g.type) {
            case MINE -> {
                // parseId lower-cases the text and turns spaces into underscores, so "Diamond Ore"
                // is looked up as diamond_ore. An empty target gives a null id.
                Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(parseId(target));
                // Air is refused as a target.
                if (block.isEmpty() || block.get() == Blocks.AIR) {
                    return "unknown block \"" + target + "\".";
                }
                // The registry key is stored instead of the typed text, so "stone" is saved as
                // "minecraft:stone" and later lookups match exactly.
                g.target = BuiltInRegistries.BLOCK.getKey(block.get()).toString();
            }
            case CRAFT, OBTAIN -> {
                Optional<Item> item = BuiltInRegistries.ITEM.getOptional(parseId(target));
                if (item.isEmpty() || item.get() == Items.AIR) {
                    return "unknown item \"" + target + "\".";
                }
                g.target = BuiltInRegistries.ITEM.getKey(item.get()).toString();
            }
            case VISIT -> {
                // The dimension is always the poster's current one, even when coordinates are
                // typed in.
                g.dimension = player.level().dimension().identifier().toString();
                if (target.isEmpty()) {
                    BlockPos pos = player.blockPosition();
                    g.x = pos.getX();
                    g.y = pos.getY();
                    g.z = pos.getZ();
                } else {
                    // Commas count as spaces, so "100, 64, -20" and "100 64 -20" both give three
                    // parts.
                    String[] parts = target.replace(",", " ").trim().split("\\s+");
                    if (parts.length != 3) {
                        return "use \"x y z\", or leave it blank for where you stand.";
                    }
                    try {
                        g.x = Integer.parseInt(parts[0]);
                        g.y = Integer.parseInt(parts[1]);
                        g.z = Integer.parseInt(parts[2]);
                    } catch (NumberFormatException e) {
                        return "coordinates must be whole numbers.";
                    }
                }
                // The coordinates are kept as "x y z" text in target as well as in the x, y and z
                // fields.
                g.target = g.x + " " + g.y + " " + g.z;
            }
            case BUILD, TASK -> {
                if (target.isEmpty()) {
                    return g.type == GoalType.BUILD ? "say what to build." : "describe the task.";
                }
                // Free-text goals are cut to 64 characters.
                g.target = target.length() > 64 ? target.substring(0, 64) : target;
            }
        }
        return null;
    }

    private static Identifier parseId(String s) {
        // Returns null for empty text, and tryParse yields null for text that is not a valid
        // identifier.
        return s.isEmpty() ? null : Identifier.tryParse(s.toLowerCase(Locale.ROOT).replace(' ', '_'));
    }

    // -------------------------------------------------------------------------
    // Board actions
    // -------------------------------------------------------------------------

    public void handleAction(ServerPlayer player, Payloads.Action act) {
        // The board can send actions while the server is stopping; with no server set they are
        // dropped.
        if (server == null) {
            return;
        }
        // Refresh needs no quest, so it is handled before the quest lookup.
        if (act.action().equals("refresh")) {
            sendBoard(player, false);
            return;
        }
        if (act.action().equals("dismiss_all")) {
            // Iterates over a copy because dismiss() can remove quests from the map during the
            // loop. The reply is sent even when nothing was dismissed.
            for (Quest q : new ArrayList<>(quests.values())) {
                dismiss(q, player.getUUID());
            }
            reply(player, "Cleared finished quests.", false);
            changed();
            return;
        }

        // Every remaining action refers to one quest. A missing quest gets a fresh board so the
        // stale entry disappears.
        Quest q = quests.get(act.questId());
        if (q == null) {
            reply(player, "That quest is gone.", true);
            sendBoard(player, false);
            return;
        }
        UUID me = player.getUUID();
        String name = player.getGameProfile().name();

        switch (act.action()) {
            case "accept" -> {
                // Checks run in a fixed order: open, not the giver, addressed to the player, not
                // already joined, and not held by someone else. The player sees the first check
                // that fails.
                if (q.status != QuestStatus.OPEN) {
                    reply(player, "That quest is closed.", true);
                    return;
                }
                if (me.equals(q.giver)) {
                    reply(player, "You can't take your own quest.", true);
                    return;
                }
                if (!q.isFor(me, name)) {
                    reply(player, "That quest is for someone else.", true);
                    return;
                }
                if (q.participants.containsKey(me)) {
                    reply(player, "You already took it.", true);
                    return;
                }
                if (q.takenBySomeoneElse(me)) {
                    // Names the first participant in iteration order as the holder.
                    reply(player, q.participants.values().iterator().next().name
                            + " has already taken this quest.", true);
                    return;
                }

                // The baseline and done arrays are sized to the goal list, and progress() indexes
                // them by goal position.
                Quest.Participant part = new Quest.Participant(name, q.goals.size());
                // Stats are cumulative. Whatever happened before the quest was accepted
                // does not count towards it.
                for (int i = 0; i < q.goals.size(); i++) {
                    // Example: a player who has mined 120 stone in total gets a baseline of 120,
                    // so a later stat of 150 counts as 30 toward the goal.
                    part.baseline[i] = statValue(player, q.goals.get(i));
                }
                q.participants.put(me, part);
                // Accepting starts tracking this quest and replaces whatever the player was
                // tracking before.
                tracked.put(me, q.id);

                notify(q.giver, prefix().append(Component.literal(name).withStyle(ChatFormatting.AQUA))
                        .append(Component.literal(" took your quest ").withStyle(ChatFormatting.GRAY))
                        .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW)));
                reply(player, "Quest accepted: " + q.title, false);
                playSound(player, SoundEvents.BOOK_PAGE_TURN, 1.2f);
                changed();
            }
            case "abandon" -> {
                // Deposits are handed back before the participant entry is removed.
                if (q.participants.containsKey(me)) {
                    refundDeposits(q, me);
                }
                if (q.participants.remove(me) != null) {
                    // The tracked entry is cleared only if it points at this quest.
                    if (Integer.valueOf(q.id).equals(tracked.get(me))) {
                        tracked.remove(me);
                    }
                    reply(player, "Quest abandoned.", false);
                    changed();
                }
            }
            case "track" -> {
                // Tracking toggles: a second "track" on the same quest turns the bar off.
                if (!q.participants.containsKey(me) || q.status != QuestStatus.OPEN) {
                    return;
                }
                if (Integer.valueOf(q.id).equals(tracked.get(me))) {
                    tracked.remove(me);
                } else {
                    tracked.put(me, q.id);
                }
                changed();
            }
            case "turnin" -> turnIn(player, q);
            case "deposit" -> deposit(player, q);
            case "take" -> take(player, q, act.arg());
            case "dismiss" -> {
                // The giver is still holding items the players gathered. Make them take it out
                // rather than quietly throwing the quest away.
                if (me.equals(q.giver) && !q.collection.isEmpty()) {
                    reply(player, "Take the gathered items out first.", true);
                    return;
                }
                if (q.hasUnclaimed(me)) {
                    reply(player, "Claim your reward first.", true);
                    return;
                }
                if (dismiss(q, me)) {
                    changed();
                }
            }
            case "cancel" -> {
                // The giver, or anyone with gamemaster permission, may take a quest down.
                if (!me.equals(q.giver) && !player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                    reply(player, "Only " + q.giverName + " can take this quest down.", true);
                    return;
                }
                // A closed quest is left alone, and no reply is sent.
                if (q.status == QuestStatus.OPEN) {
                    cancel(q);
                    reply(player, "Quest taken down; rewards returned.", false);
                }
            }
            case "submit" -> {
                // Submitting is only possible while the quest waits for sign-off. needsReview() is
                // not shown here, and a quest that is already approved cannot be submitted again.
                if (q.status != QuestStatus.OPEN || !q.participants.containsKey(me) || !q.needsReview()
                        || q.approved) {
                    return;
                }
                // Record who is asking to be looked at and where they were standing,
                // so the giver can go and see.
                BlockPos pos = player.blockPosition();
                // The spot is stored and saved so the giver can find it later through
                // reviewSpot().
                q.submitted = true;
                q.submittedBy = name;
                q.reviewDimension = player.level().dimension().identifier().toString();
                q.reviewX = pos.getX();
                q.reviewY = pos.getY();
                q.reviewZ = pos.getZ();

                notify(q.giver, prefix().append(Component.literal(name).withStyle(ChatFormatting.AQUA))
                        .append(Component.literal(" says ").withStyle(ChatFormatting.GRAY))
                        .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW))
                        .append(Component.literal(" is ready for you to look at, at "
                                + q.reviewSpot() + ". ").withStyle(ChatFormatting.GRAY))
                        .append(boardLink()));
                reply(player, "Sent to " + q.giverName + " for review.", false);
                changed();
            }
            case "approve", "reject" -> {
                // Only the giver, on an open quest that someone submitted, can answer. Any other
                // request is ignored without a reply.
                if (!me.equals(q.giver) || q.status != QuestStatus.OPEN || !q.submitted) {
                    return;
                }
                if (act.action().equals("reject")) {
                    // The submitted flag is cleared, so participants can submit again. approved
                    // stays false.
                    q.submitted = false;
                    for (UUID u : q.participants.keySet()) {
                        notify(u, prefix()
                                .append(Component.literal(q.giverName + " looked at ").withStyle(ChatFormatting.GRAY))
                                .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW))
                                .append(Component.literal(" — it needs more work.").withStyle(ChatFormatting.RED)));
                    }
                    changed();
                    return;
                }

                // Approval stays for the life of the quest. From now on progress() counts BUILD
                // and TASK goals as met.
                q.approved = true;
                q.submitted = false;

                // If an online participant now meets every goal, they finish the quest; the
                // submitter goes before the others who are ready.
                ServerPlayer finisher = null;
                // The first ready online participant is picked, and the submitter replaces them if
                // the submitter is also ready. With A and B both ready and B the submitter, B
                // finishes. isReady() can also record sticky goals as done along the way.
                for (UUID u : q.participants.keySet()) {
                    ServerPlayer p = server.getPlayerList().getPlayer(u);
                    if (p != null && isReady(p, q, q.participants.get(u))
                            && (finisher == null || q.participants.get(u).name.equals(q.submittedBy))) {
                        finisher = p;
                    }
                }
                if (finisher != null) {
                    complete(q, finisher.getUUID(), finisher.getGameProfile().name());
                    // complete() already saved and refreshed boards, so leaving the switch skips
                    // the approval notice below.
                    break;
                }

                // Every goal only needed sign-off, so the quest is done; the submitter gets the credit.
                // With nobody left on it, it stays open and approved for the next taker.
                if (!q.participants.isEmpty() && q.goals.stream().allMatch(g -> g.type.signOff())) {
                    // The submitter is matched by stored name. If no match is found, the first
                    // participant gets the credit.
                    UUID credited = q.participants.entrySet().stream()
                            .filter(e -> e.getValue().name.equals(q.submittedBy))
                            .map(Map.Entry::getKey).findFirst()
                            .orElse(q.participants.keySet().iterator().next());
                    complete(q, credited, q.participants.get(credited).name);
                    break;
                }

                // Reached when other goals are still unmet: the quest stays open and participants
                // are told to finish.
                for (UUID u : q.participants.keySet()) {
                    notify(u, prefix()
                            .append(Component.literal(q.giverName + " approved ").withStyle(ChatFormatting.GREEN))
                            .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW))
                            .append(Component.literal(". Finish the other goals and turn it in.")
                                    .withStyle(ChatFormatting.GRAY)));
                }
                changed();
            }
            default -> {
            }
        }
    }

    private void turnIn(ServerPlayer player, Quest q) {
        Quest.Participant part = q.participants.get(player.getUUID());
        // A closed quest and a player who is not on it get the same refusal.
        if (q.status != QuestStatus.OPEN || part == null) {
            reply(player, "You're not on that quest.", true);
            return;
        }
        // Readiness is measured again now, not taken from the last tick's result.
        if (!isReady(player, q, part)) {
            reply(player, "Not finished yet.", true);
            return;
        }
        complete(q, player.getUUID(), player.getGameProfile().name());
    }

    private void complete(Quest q, UUID finisher, String finisherName) {
        // The status is set first, so checks during the steps below already see a closed quest.
        q.status = QuestStatus.COMPLETED;
        q.completedBy = finisher;
        q.completedByName = finisherName;

        // RACE pays only the finisher. Other modes split between everyone who took part.
        List<UUID> team = q.mode == QuestMode.RACE ? List.of(finisher) : new ArrayList<>(q.participants.keySet());
        // Kept separate from the team so race losers can be told and untracked below.
        List<UUID> everyone = new ArrayList<>(q.participants.keySet());

        // Rewards are held, not handed over. A full inventory is not a loss.
        for (ItemStack reward : q.rewards) {
            int n = reward.getCount();
            int k = team.size();
            for (int i = 0; i < k; i++) {
                // The first team member gets the remainder: 10 diamonds over 3 players gives 4, 3,
                // 3. Two items over three players gives 2, 0, 0, and the zero shares are skipped.
                int amount = n / k + (i == 0 ? n % k : 0);
                if (amount > 0) {
                    // Payouts go into per-player boxes that are claimed at the board later, so a
                    // full inventory does not lose anything.
                    addMerged(q.rewardBoxes.computeIfAbsent(team.get(i), u -> new ArrayList<>()),
                            reward.copyWithCount(amount));
                }
            }
        }
        // Items gathered by those who get paid go to the giver's collection. Anyone else
        // gets their own items back.
        for (Quest.Deposit d : q.deposits) {
            // Items from paid players become the giver's collection. Race losers get their
            // deposits back through give(), which holds them if the player is offline or out of
            // room.
            if (team.contains(d.from())) {
                addMerged(q.collection, d.stack());
            } else {
                give(d.from(), d.stack());
            }
        }
        // Deposits have all been moved or returned, so they are cleared before the player files
        // are written.
        q.deposits.clear();
        persistInventories();

        String names = String.join(", ", team.stream().map(u -> q.participants.get(u).name).toList());
        // Players outside the team can exist only in a race. They are untracked and told who won.
        for (UUID u : everyone) {
            if (!team.contains(u)) {
                if (Integer.valueOf(q.id).equals(tracked.get(u))) {
                    tracked.remove(u);
                }
                notify(u, prefix()
                        .append(Component.literal(finisherName + " finished ").withStyle(ChatFormatting.GRAY))
                        .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW))
                        .append(Component.literal(" first and won the race.").withStyle(ChatFormatting.GRAY)));
                continue;
            }
            if (Integer.valueOf(q.id).equals(tracked.get(u))) {
                tracked.remove(u);
            }
            notify(u, prefix().append(Component.literal("Quest complete: ").withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal(q.rewards.isEmpty() ? ""
                            : (team.size() > 1 ? " — split between " + names + "." : ".")
                            + " Claim your reward at a quest board.").withStyle(ChatFormatting.GRAY)));
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p != null) {
                playSound(p, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0f);
            }
        }
        MutableComponent msg = prefix().append(Component.literal(names).withStyle(ChatFormatting.AQUA))
                .append(Component.literal(" completed your quest ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW));
        // The giver hears about gathered items only when deposits actually reached the collection.
        if (!q.collection.isEmpty()) {
            msg.append(Component.literal(". The gathered items are waiting on the quest board.")
                    .withStyle(ChatFormatting.GRAY));
        }
        notify(q.giver, msg);

        // The finisher may be offline when sign-off credits them.
        ServerPlayer p = server.getPlayerList().getPlayer(finisher);
        if (p != null) {
            reply(p, "Quest complete!", false);
        }
        changed();
    }

    private void cancel(Quest q) {
        // q.rewards is not emptied: copies go back to the giver and the list stays for display on
        // the closed quest.
        q.status = QuestStatus.CANCELLED;
        for (ItemStack reward : q.rewards) {
            give(q.giver, reward.copy());
        }
        // Every deposit returns to whoever made it; give() holds it if they are offline or out of
        // room.
        for (Quest.Deposit d : q.deposits) {
            give(d.from(), d.stack());
        }
        q.deposits.clear();
        persistInventories();
        for (UUID u : q.participants.keySet()) {
            if (Integer.valueOf(q.id).equals(tracked.get(u))) {
                tracked.remove(u);
            }
            notify(u, prefix().append(Component.literal(q.giverName + " took down ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW)));
        }
        changed();
    }

    /**
     * Hides a closed quest from one player's board. Returns true only when that player was newly
     * added to the dismissed set.
     */
    private boolean dismiss(Quest q, UUID who) {
        if (q.status == QuestStatus.OPEN) {
            return false;
        }
        // Only the giver or a participant can dismiss a quest.
        if (!who.equals(q.giver) && !q.participants.containsKey(who)) {
            return false;
        }
        // The giver is holding the items the players went and gathered. Until those have
        // been taken out, the giver cannot dismiss the quest.
        if (who.equals(q.giver) && !q.collection.isEmpty()) {
            return false;
        }
        // Unclaimed rewards block dismissal. Set.add returns false for a repeat, which is reported
        // as no change.
        if (q.hasUnclaimed(who) || !q.dismissed.add(who)) {
            return false;
        }
        // The quest is deleted once the giver and every participant have dismissed it. A quest
        // nobody accepted is deleted by the giver's dismissal alone.
        if (q.dismissed.contains(q.giver) && q.dismissed.containsAll(q.participants.keySet())) {
            quests.remove(q.id);
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Depositing items. Contributions are locked to the quest, so they cannot be
    // spent on something else or thrown away.
    // -------------------------------------------------------------------------

    private static int deposited(Quest q, UUID who, int goal) {
        // Counts items deposited for one goal. TEAM mode pools everyone's deposits, and other
        // modes count only this player's. With A depositing 10 and B depositing 5, a TEAM quest
        // counts 15 for both, while a RACE counts 10 for A.
        int n = 0;
        for (Quest.Deposit d : q.deposits) {
            if (d.goal() == goal && (q.mode == QuestMode.TEAM || d.from().equals(who))) {
                n += d.stack().getCount();
            }
        }
        return n;
    }

    private void deposit(ServerPlayer player, Quest q) {
        UUID me = player.getUUID();
        if (q.status != QuestStatus.OPEN || !q.participants.containsKey(me)) {
            return;
        }
        int moved = 0;
        // Only OBTAIN goals take deposits. Each goal takes at most what it still needs: with 64
        // needed, 40 deposited and 30 in the inventory, 24 are taken.
        for (int i = 0; i < q.goals.size(); i++) {
            Quest.Goal g = q.goals.get(i);
            if (g.type != GoalType.OBTAIN) {
                continue;
            }
            int need = g.count - deposited(q, me, i);
            if (need <= 0) {
                continue;
            }
            // removeItems may return several partial stacks. Each becomes its own deposit record
            // tied to the goal index.
            for (ItemStack s : removeItems(player, item(g), need)) {
                q.deposits.add(new Quest.Deposit(me, i, s));
                moved += s.getCount();
            }
        }
        // The message also covers a player whose goals were already full.
        if (moved == 0) {
            reply(player, "You don't have any of the items this quest needs.", true);
            return;
        }
        // The quest file is written before the player files, so the taken items are recorded on
        // the quest first.
        save();
        persistInventories();
        playSound(player, SoundEvents.BUNDLE_INSERT, 1.0f);
        reply(player, "Deposited " + moved + " item" + (moved == 1 ? "" : "s") + ".", false);
        changed();
    }

    /** Give a player's contributions back. Used when they abandon a quest. */
    private void refundDeposits(Quest q, UUID who) {
        // removeIf both drops this player's deposits and hands each one back through give() in a
        // single pass.
        boolean any = q.deposits.removeIf(d -> {
            if (!d.from().equals(who)) {
                return false;
            }
            give(who, d.stack());
            return true;
        });
        if (any) {
            persistInventories();
        }
    }

    /** Add to a list of stacks, merging into existing ones where they match. */
    private static void addMerged(List<ItemStack> into, ItemStack stack) {
        // Works on a copy, so the caller's stack is not changed. Matching stacks are topped up
        // first, then the rest is appended in full stacks. Example: 60 stone already there and 70
        // added gives 64, then new stacks of 64 and 2.
        ItemStack left = stack.copy();
        for (ItemStack s : into) {
            if (left.isEmpty()) {
                return;
            }
            if (ItemStack.isSameItemSameComponents(s, left) && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(left.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n);
                left.shrink(n);
            }
        }
        while (!left.isEmpty()) {
            into.add(left.split(Math.min(left.getCount(), left.getMaxStackSize())));
        }
    }

    /**
     * Take something stored on a quest: a participant taking their reward, or the giver taking
     * the gathered items. Nothing here goes missing; if it did not fit it stays.
     */
    private void take(ServerPlayer player, Quest q, String arg) {
        UUID me = player.getUUID();
        // The argument is "claim" or "collect", then a colon, then "all" or a box index, such as
        // "claim:all" or "collect:3".
        String[] parts = arg.split(":");
        if (parts.length != 2) {
            return;
        }
        List<ItemStack> box;
        if (parts[0].equals("claim")) {
            box = q.rewardBoxes.get(me);
        } else if (parts[0].equals("collect") && me.equals(q.giver) && q.status != QuestStatus.OPEN) {
            box = q.collection;
        } else {
            return;
        }
        if (box == null || box.isEmpty()) {
            return;
        }

        int from = 0;
        int to = box.size();
        if (!parts[1].equals("all")) {
            try {
                from = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                return;
            }
            // An index outside the box is ignored without a reply.
            if (from < 0 || from >= box.size()) {
                return;
            }
            to = from + 1;
        }

        int moved = 0;
        for (int i = from; i < to; i++) {
            ItemStack s = box.get(i);
            // Only hand over what fits; anything the inventory does not take goes back
            // into the box.
            int fit = Math.min(s.getCount(), roomFor(player.getInventory(), s));
            if (fit > 0) {
                // Inventory.add shrinks the stack it is given by what it accepted. Anything it
                // refused goes back into the box stack.
                ItemStack part = s.split(fit);
                player.getInventory().add(part);
                if (!part.isEmpty()) {
                    s.grow(part.getCount());
                }
                moved += fit - part.getCount();
            }
        }
        // Emptied stacks are removed, which shifts the indices of the ones after them.
        box.removeIf(ItemStack::isEmpty);
        // An empty claim box is removed, so hasUnclaimed() and the view no longer see it.
        if (box.isEmpty() && parts[0].equals("claim")) {
            q.rewardBoxes.remove(me);
        }
        if (moved == 0) {
            reply(player, "Your inventory is full.", true);
            return;
        }
        playSound(player, SoundEvents.ITEM_PICKUP, 1.0f);
        // The "rest is still here" notice is sent only for "all", because a single-index take that
        // moved something has nothing left to report.
        if (!box.isEmpty() && parts[1].equals("all")) {
            reply(player, "Your inventory is full; the rest is still here.", true);
        }
        persistInventories();
        changed();
    }

    /** Remove a quest and return everything on it. */
    public boolean remove(int id) {
        Quest q = quests.get(id);
        if (q == null) {
            return false;
        }
        if (q.status == QuestStatus.OPEN) {
            cancel(q);
        }
        for (ItemStack s : q.collection) {
            give(q.giver, s);
        }
        q.collection.clear();
        q.rewardBoxes.forEach((u, box) -> box.forEach(st -> give(u, st)));
        q.rewardBoxes.clear();
        quests.remove(id);
        changed();
        return true;
    }

    public List<Quest> all() {
        // Returns a copy of the list, but the Quest objects in it are the live ones.
        return new ArrayList<>(quests.values());
    }

    /**
     * The common tail of state changes: save, resend every board, then bring every boss bar up to
     * date.
     */
    private void changed() {
        save();
        refreshEveryone();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            updateBar(p);
        }
    }

    // -------------------------------------------------------------------------
    // Progress
    //
    // The stat totals below are cumulative per player, which is why every
    // {@link Quest.Participant} records a baseline at accept time.
    // -------------------------------------------------------------------------

    private static Item item(Quest.Goal g) {
        // An unknown target gives AIR, which countItem() treats as zero.
        return BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(g.target)).orElse(Items.AIR);
    }

    /**
     * Reads the player's lifetime stat for MINE and CRAFT goals. Other types and unknown targets
     * read 0, which keeps the baseline at 0 for them.
     */
    private static int statValue(ServerPlayer p, Quest.Goal g) {
        Identifier id = Identifier.tryParse(g.target);
        return switch (g.type) {
            case MINE -> BuiltInRegistries.BLOCK.getOptional(id)
                    .map(b -> p.getStats().getValue(Stats.BLOCK_MINED, b)).orElse(0);
            case CRAFT -> BuiltInRegistries.ITEM.getOptional(id)
                    .map(i -> p.getStats().getValue(Stats.ITEM_CRAFTED, i)).orElse(0);
            default -> 0;
        };
    }

    /** How many of this item are in a player's inventory. */
    private static int countItem(ServerPlayer p, Item item) {
        // AIR would match empty slots, so it counts as zero.
        if (item == Items.AIR) {
            return 0;
        }
        Inventory inv = p.getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(item)) {
                n += s.getCount();
            }
        }
        return n;
    }

    /**
     * Splits matching stacks out of the slots in slot order until the count is reached. It can
     * return less than asked for, or nothing.
     */
    private static List<ItemStack> removeItems(ServerPlayer p, Item item, int count) {
        List<ItemStack> out = new ArrayList<>();
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize() && count > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.is(item)) {
                continue;
            }
            int take = Math.min(count, s.getCount());
            out.add(s.split(take));
            count -= take;
        }
        inv.setChanged();
        return out;
    }

    /** Current count for one goal, clamped to its target. Sticky goals never go backwards. */
    private int progress(ServerPlayer p, Quest q, int i, Quest.Participant part) {
        // Goals already marked done report their full count without measuring again.
        Quest.Goal g = q.goals.get(i);
        if (part.done[i]) {
            return g.count;
        }
        int v = switch (g.type) {
            // A stat that drops below the baseline gives a negative value, which the clamp below
            // turns into 0.
            case MINE, CRAFT -> statValue(p, g) - part.baseline[i];
            case OBTAIN -> deposited(q, p.getUUID(), i);
            // The target is a horizontal circle of the goal's radius around the block centre,
            // within 24 blocks up or down. With radius 8 and a goal at x=100, z=100, a player at
            // x=105.5, z=100.5 is 5 blocks out (25 ≤ 64) and counts as there.
            case VISIT -> {
                String dim = p.level().dimension().identifier().toString();
                double dx = p.getX() - (g.x + 0.5);
                double dz = p.getZ() - (g.z + 0.5);
                boolean near = dim.equals(g.dimension)
                        && dx * dx + dz * dz <= g.radius * g.radius
                        && Math.abs(p.getY() - g.y) <= 24;
                yield near ? 1 : 0;
            }
            // These cannot be detected, so they wait for sign-off.
            case BUILD, TASK -> q.approved ? 1 : 0;
        };
        // Clamped to 0..count: with a count of 10, a measure of 13 shows as 10 and -2 shows as 0.
        v = Math.max(0, Math.min(g.count, v));
        // Sticky goal types keep their completion once reached. Setting dirty saves the done flag
        // on the next 200-tick save.
        if (v >= g.count && g.type.sticky()) {
            part.done[i] = true;
            dirty = true;
        }
        return v;
    }

    private int[] progressAll(ServerPlayer p, Quest q, Quest.Participant part) {
        int[] out = new int[q.goals.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = progress(p, q, i, part);
        }
        return out;
    }

    private boolean isReady(ServerPlayer p, Quest q, Quest.Participant part) {
        // progressAll() may mark sticky goals done, so even this check can change saved state.
        int[] prog = progressAll(p, q, part);
        for (int i = 0; i < prog.length; i++) {
            if (prog[i] < q.goals.get(i).count) {
                return false;
            }
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Ticking
    // -------------------------------------------------------------------------

    public void tick() {
        // The counter rises on every call, but progress runs once every 20 calls.
        if (server == null || ++ticks % 20 != 0) {
            return;
        }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            boolean changedForPlayer = false;
            for (Quest q : quests.values()) {
                if (q.status != QuestStatus.OPEN) {
                    continue;
                }
                Quest.Participant part = q.participants.get(p.getUUID());
                if (part == null) {
                    continue;
                }

                int[] prog = progressAll(p, q, part);
                // The Arrays.toString text of the progress array, for example "[3, 0, 1]". It is
                // compared against the last one to skip quests whose progress did not move.
                String sig = Arrays.toString(prog);
                if (sig.equals(part.lastProgress)) {
                    continue;
                }
                // Gives null on the first check after accepting or rejoining, because lastProgress
                // is empty then.
                int[] before = parse(part.lastProgress, prog.length);
                part.lastProgress = sig;
                changedForPlayer = true;

                boolean ready = true;
                for (int i = 0; i < prog.length; i++) {
                    Quest.Goal g = q.goals.get(i);
                    if (prog[i] < g.count) {
                        ready = false;
                    } else if (before != null && before[i] < g.count) {
                        p.sendOverlayMessage(Component.literal("✔ ").withStyle(ChatFormatting.GREEN)
                                .append(label(g, q)));
                    }
                }
                // readyNotified records the ready state. The giver's board is refreshed on each
                // change, so their participant list shows who is ready.
                if (ready && !part.readyNotified) {
                    part.readyNotified = true;
                    // The signature is empty until the first check after accepting or rejoining,
                    // so a goal that was already met is not announced as freshly finished.
                    if (before != null) {
                        p.sendSystemMessage(prefix()
                                .append(Component.literal(q.title).withStyle(ChatFormatting.YELLOW))
                                .append(Component.literal(" is ready to turn in! ").withStyle(ChatFormatting.GREEN))
                                .append(boardLink()));
                        playSound(p, SoundEvents.PLAYER_LEVELUP, 1.4f);
                    }
                    sendBoardTo(q.giver);
                } else if (!ready && part.readyNotified) {
                    part.readyNotified = false;
                    sendBoardTo(q.giver);
                }
            }
            if (changedForPlayer) {
                // One board resend per player, however many of their quests moved.
                sendBoard(p, false);
            }
            // Runs every 20 ticks for every online player, whether or not anything changed;
            // updateBar() itself skips unchanged bars.
            updateBar(p);
        }

        if (ticks % 100 == 0) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // Retries held items about every 100 ticks, so items wait only until the player
                // makes room.
                deliverPending(p);
            }
        }
        // A deferred save is needed only when dirty was set; any save() in between has already
        // cleared it.
        if (dirty && ticks % 200 == 0) {
            save();
        }
    }

    private static int[] parse(String sig, int n) {
        // Reads back the Arrays.toString form: "[3, 0, 1]" gives {3, 0, 1}. Empty text, or a
        // different number of entries, gives null.
        if (sig.isEmpty()) {
            return null;
        }
        String[] parts = sig.substring(1, sig.length() - 1).split(",\\s*");
        if (parts.length != n) {
            return null;
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = Integer.parseInt(parts[i].trim());
        }
        return out;
    }

    private void sendBoardTo(UUID uuid) {
        // Offline givers are skipped; they get a full board when they next open it.
        ServerPlayer p = server.getPlayerList().getPlayer(uuid);
        if (p != null) {
            sendBoard(p, false);
        }
    }

    // -------------------------------------------------------------------------
    // Boss bar
    // -------------------------------------------------------------------------

    private void updateBar(ServerPlayer p) {
        Integer id = tracked.get(p.getUUID());
        Quest q = id == null ? null : quests.get(id);
        Quest.Participant part = q == null ? null : q.participants.get(p.getUUID());
        // No tracked quest, not a participant, or a closed quest all remove the bar.
        if (q == null || part == null || q.status != QuestStatus.OPEN) {
            ServerBossEvent bar = bars.remove(p.getUUID());
            if (bar != null) {
                bar.removeAllPlayers();
            }
            barText.remove(p.getUUID());
            return;
        }

        int[] prog = progressAll(p, q, part);
        float total = 0;
        int next = -1;
        for (int i = 0; i < prog.length; i++) {
            int c = q.goals.get(i).count;
            // Each goal adds its completed fraction, capped at 1. Goals at 5/10 and 1/1 give 1.5,
            // and the bar shows 1.5 / 2 = 0.75.
            total += Math.min(1f, (float) prog[i] / c);
            // next is the first unmet goal; -1 means every goal is met.
            if (next < 0 && prog[i] < c) {
                next = i;
            }
        }

        MutableComponent name = Component.literal(q.title).withStyle(ChatFormatting.GOLD);
        if (next < 0) {
            name.append(Component.literal(" — ready to turn in!").withStyle(ChatFormatting.GREEN));
        } else {
            Quest.Goal g = q.goals.get(next);
            name.append(Component.literal(" — ").withStyle(ChatFormatting.GRAY))
                    .append(label(g, q).copy().withStyle(ChatFormatting.WHITE));
            if (g.count > 1) {
                name.append(Component.literal(" " + prog[next] + "/" + g.count).withStyle(ChatFormatting.YELLOW));
            }
        }

        // The bar is created once per player, with the first name it is given. The update below
        // sets the name, progress and colour.
        ServerBossEvent bar = bars.computeIfAbsent(p.getUUID(), u -> {
            ServerBossEvent b = new ServerBossEvent(UUID.randomUUID(), name,
                    BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
            b.addPlayer(p);
            return b;
        });
        // Puts the player back on an existing bar if they were taken off it.
        if (!bar.getPlayers().contains(p)) {
            bar.addPlayer(p);
        }

        // Only push an update to the bar when its text or progress actually changed.
        String text = name.getString() + "|" + total;
        if (!text.equals(barText.get(p.getUUID()))) {
            barText.put(p.getUUID(), text);
            bar.setName(name);
            bar.setProgress(total / prog.length);
            bar.setColor(next < 0 ? BossEvent.BossBarColor.GREEN : BossEvent.BossBarColor.YELLOW);
        }
    }

    // -------------------------------------------------------------------------
    // Views
    // -------------------------------------------------------------------------

    private List<QuestView> views(ServerPlayer viewer) {
        UUID me = viewer.getUUID();
        String myName = viewer.getGameProfile().name();
        List<QuestView> out = new ArrayList<>();
        int history = 0;
        List<Quest> sorted = new ArrayList<>(quests.values());
        // Highest id first, so the newest quests head the board.
        sorted.sort(Comparator.comparingInt((Quest candidate) -> candidate.id).reversed());
        for (Quest q : sorted) {
            boolean mine = me.equals(q.giver);
            Quest.Participant part = q.participants.get(me);

            // Closed quests are shown only to their giver and participants, are hidden once
            // dismissed, and are capped at 20 per viewer. Open quests are not capped.
            if (q.status != QuestStatus.OPEN) {
                if (!mine && !q.participants.containsKey(me)) {
                    continue;
                }
                if (q.dismissed.contains(me) || history >= 20) {
                    continue;
                }
                history++;
            }

            // Live progress is measured only for participants of open quests.
            int[] prog = part != null && q.status == QuestStatus.OPEN ? progressAll(viewer, q, part) : null;
            // Starts true only when progress exists, and becomes false on the first unmet goal
            // below.
            boolean ready = prog != null;

            List<QuestView.GoalView> goals = new ArrayList<>();
            for (int i = 0; i < q.goals.size(); i++) {
                Quest.Goal g = q.goals.get(i);
                // Without live progress, completed quests show full goals and others show zero.
                int v = prog != null ? prog[i]
                        : q.status == QuestStatus.COMPLETED ? g.count : 0;
                // For viewers not on the quest, show the most any participant has gathered.
                if (prog == null && q.status == QuestStatus.OPEN && g.type == GoalType.OBTAIN) {
                    for (UUID u : q.participants.keySet()) {
                        v = Math.max(v, Math.min(g.count, deposited(q, u, i)));
                    }
                }
                if (prog != null && v < g.count) {
                    ready = false;
                }
                goals.add(new QuestView.GoalView(g.type, g.count, v, label(g, q), icon(g)));
            }

            List<QuestView.ParticipantView> parts = new ArrayList<>();
            q.participants.forEach((member, participant) ->
                    parts.add(new QuestView.ParticipantView(member.toString(), participant.name, participant.readyNotified)));

            out.add(new QuestView(
                    q.id, q.title, q.description, q.details,
                    q.giver.toString(), q.giverName,
                    mine, q.status, q.forText(), q.mode,
                    goals, q.rewards.stream().map(ItemStack::copy).toList(), parts,
                    !mine && q.isFor(me, myName) && !q.takenBySomeoneElse(me),
                    part != null,
                    ready,
                    Integer.valueOf(q.id).equals(tracked.get(me)),
                    q.submitted,
                    q.submitted ? q.submittedBy + " at " + q.reviewSpot() : "",
                    q.approved,
                    q.completedByName,
                    canDeposit(viewer, q, prog),
                    mine ? q.collection.stream().map(ItemStack::copy).toList() : List.of(),
                    q.rewardBoxes.getOrDefault(me, List.of()).stream().map(ItemStack::copy).toList()
            ));
        }
        return out;
    }

    private static boolean canDeposit(ServerPlayer p, Quest q, int[] prog) {
        // Depositing needs live progress, so non-participants and closed quests get false.
        if (prog == null) {
            return false; // not on it, or it is closed
        }
        for (int i = 0; i < q.goals.size(); i++) {
            Quest.Goal g = q.goals.get(i);
            // True when any OBTAIN goal is still short and the player carries at least one of its
            // item.
            if (g.type == GoalType.OBTAIN && prog[i] < g.count && countItem(p, item(g)) > 0) {
                return true;
            }
        }
        return false;
    }

    private Component label(Quest.Goal g, Quest q) {
        Identifier id = Identifier.tryParse(g.target);
        return switch (g.type) {
            // An unknown block id falls back to showing the raw target text.
            case MINE -> Component.literal("Mine " + g.count + " ").append(BuiltInRegistries.BLOCK.getOptional(id)
                    .map(Block::getName).orElse(Component.literal(g.target)));
            case CRAFT -> Component.literal("Craft " + g.count + " ").append(item(g).getDefaultInstance().getHoverName());
            case OBTAIN -> Component.literal("Gather " + g.count + " ").append(item(g).getDefaultInstance().getHoverName());
            case VISIT -> Component.literal("Visit " + g.x + ", " + g.y + ", " + g.z + dimensionSuffix(g.dimension));
            case BUILD -> Component.literal("Build: " + g.target);
            case TASK -> Component.literal(g.target);
        };
    }

    /** Suffix naming the dimension; empty for the overworld. */
    static String dimensionSuffix(String dim) {
        // The three vanilla dimensions get short names. Any other dimension shows its full id in
        // brackets.
        return switch (dim) {
            case "minecraft:overworld" -> "";
            case "minecraft:the_nether" -> " (Nether)";
            case "minecraft:the_end" -> " (End)";
            default -> " (" + dim + ")";
        };
    }

    private static ItemStack icon(Quest.Goal g) {
        Identifier id = Identifier.tryParse(g.target);
        return switch (g.type) {
            case MINE -> {
                // Blocks without an item form, and unknown ids, fall back to an iron pickaxe icon.
                Item i = BuiltInRegistries.BLOCK.getOptional(id).map(Block::asItem).orElse(Items.AIR);
                yield new ItemStack(i == Items.AIR ? Items.IRON_PICKAXE : i);
            }
            case CRAFT, OBTAIN -> new ItemStack(item(g));
            case VISIT -> new ItemStack(Items.COMPASS);
            case BUILD -> new ItemStack(Items.BRICKS);
            case TASK -> new ItemStack(Items.WRITABLE_BOOK);
        };
    }

    // -------------------------------------------------------------------------
    // Players
    // -------------------------------------------------------------------------

    public void onJoin(ServerPlayer p) {
        if (server == null) {
            return;
        }
        // Stored names are refreshed on join, so a renamed player shows their current name on
        // quests.
        UUID u = p.getUUID();
        String name = p.getGameProfile().name();
        for (Quest q : quests.values()) {
            Quest.Participant part = q.participants.get(u);
            if (part != null) {
                part.name = name;
            }
            if (u.equals(q.giver)) {
                q.giverName = name;
            }
        }

        // Held notices are removed from the map as they are sent, so each one is shown once. They
        // are sent with the prefix again because notify() stored them without it.
        List<String> msgs = pendingMessages.remove(u);
        if (msgs != null) {
            for (String m : msgs) {
                p.sendSystemMessage(prefix().append(Component.literal(m).withStyle(ChatFormatting.GRAY)));
            }
        }

        // deliverPending() returns true only when it handed something over, and in that case it
        // has already saved.
        boolean items = deliverPending(p);

        // Counts open quests this player could still take: not their own, not already joined,
        // addressed to them and not a solo quest someone else holds.
        long waiting = quests.values().stream()
                .filter(candidate -> candidate.status == QuestStatus.OPEN && !u.equals(candidate.giver)
                        && !candidate.participants.containsKey(u) && candidate.isFor(u, name)
                        && !candidate.takenBySomeoneElse(u))
                .count();
        if (waiting > 0) {
            p.sendSystemMessage(prefix()
                    .append(Component.literal(waiting + (waiting == 1 ? " quest is" : " quests are")
                            + " waiting on the board. ").withStyle(ChatFormatting.YELLOW))
                    .append(boardLink()));
        }

        // Held notices were just handed out; save now unless delivering items already did.
        if (msgs != null && !items) {
            save();
        }
    }

    /**
     * Drops the player's bar and cached bar text; updateBar() builds a new bar on their return.
     */
    public void onLeave(ServerPlayer p) {
        ServerBossEvent bar = bars.remove(p.getUUID());
        if (bar != null) {
            bar.removeAllPlayers();
        }
        barText.remove(p.getUUID());
        // Re-measure from scratch on return rather than trusting a value from before they left.
        for (Quest q : quests.values()) {
            Quest.Participant part = q.participants.get(p.getUUID());
            if (part != null) {
                // An empty signature makes the next tick treat the quest as a first check, so
                // already-met goals are not announced as new.
                part.lastProgress = "";
            }
        }
    }

    // -------------------------------------------------------------------------
    // Items. Nothing is ever dropped. If a player's inventory is full the items are
    // held rather than thrown at their feet.
    // -------------------------------------------------------------------------

    /** Give items to a player who may or may not be online. */
    private void give(UUID uuid, ItemStack stack) {
        // Empty stacks are ignored. An offline player's stack is held whole and delivered on join
        // or on a later tick.
        if (stack.isEmpty()) {
            return;
        }
        ServerPlayer p = server.getPlayerList().getPlayer(uuid);
        if (p == null) {
            pendingItems.computeIfAbsent(uuid, k -> new ArrayList<>()).add(stack);
            return;
        }
        giveTo(p, stack);
    }

    /**
     * Hands over what fits and holds the rest. The stack passed in is changed and may itself end
     * up in the held list.
     */
    private void giveTo(ServerPlayer p, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        // Hand over only what fits. Whatever is left is held for the player and saved later.
        int fit = Math.min(stack.getCount(), roomFor(p.getInventory(), stack));
        if (fit > 0) {
            ItemStack part = stack.split(fit);
            p.getInventory().add(part);
            if (!part.isEmpty()) {
                // Whatever Inventory.add refused is put back onto the stack, which is then held
                // below.
                stack.grow(part.getCount());
            }
        }
        if (stack.isEmpty()) {
            return;
        }
        List<ItemStack> waiting = pendingItems.computeIfAbsent(p.getUUID(), k -> new ArrayList<>());
        waiting.add(stack);
        // Warns once until the held pile is fully delivered.
        if (fullNotified.add(p.getUUID())) {
            p.sendSystemMessage(prefix().append(Component.literal(
                    "Your inventory is full. The rest of your quest items are being held for you and "
                            + "will be handed over as soon as you make room.").withStyle(ChatFormatting.YELLOW)));
        }
        dirty = true;
    }

    /** Items this inventory can take without dropping anything. */
    private static int roomFor(Inventory inv, ItemStack stack) {
        // Counts how many of the stack fit. Each empty slot counts as a full stack, and matching
        // stacks count their free space. Damaged items fit only into empty slots. With a max of
        // 64, two empty slots and one matching slot holding 50, room is 64 + 64 + 14 = 142.
        int room = 0;
        int max = stack.getMaxStackSize();
        for (ItemStack s : inv.getNonEquipmentItems()) {
            if (s.isEmpty()) {
                room += max;
            } else if (!stack.isDamaged() && ItemStack.isSameItemSameComponents(s, stack)) {
                room += Math.max(0, Math.min(max, s.getMaxStackSize()) - s.getCount());
            }
        }
        return room;
    }

    /** @return true if anything was handed over. */
    private boolean deliverPending(ServerPlayer p) {
        // The list is removed first, so anything giveTo() holds again lands in a fresh list.
        List<ItemStack> waiting = pendingItems.remove(p.getUUID());
        if (waiting == null || waiting.isEmpty()) {
            return false;
        }
        int before = waiting.stream().mapToInt(ItemStack::getCount).sum();
        for (ItemStack s : waiting) {
            giveTo(p, s);
        }
        // giveTo() puts back whatever did not fit, so the held pile is now smaller by
        // however much was handed over.
        List<ItemStack> left = pendingItems.get(p.getUUID());
        int after = left == null ? 0 : left.stream().mapToInt(ItemStack::getCount).sum();
        // If the held count did not change, nothing fitted, and no message or save follows.
        if (after == before) {
            return false;
        }
        // Only a fully delivered pile resets the one-time "inventory full" warning.
        if (after == 0) {
            fullNotified.remove(p.getUUID());
        }
        p.sendSystemMessage(prefix().append(Component.literal(after == 0
                ? "Quest items that were waiting for you are now in your inventory."
                : "Some waiting quest items were handed over; the rest will follow when you have room.")
                .withStyle(ChatFormatting.GREEN)));
        // The inventory and the held items both changed; write both to disk.
        persistInventories();
        save();
        return true;
    }

    /**
     * Adds items straight to a player's held pile without trying their inventory; they arrive on
     * join or on the next 100-tick delivery.
     */
    public void hold(UUID player, List<ItemStack> items) {
        if (server == null || items.isEmpty()) {
            return;
        }
        pendingItems.computeIfAbsent(player, k -> new ArrayList<>()).addAll(items);
        // Save at once so the held items survive a crash.
        save();
    }

    /**
     * A player's saved state is cached in memory and written out on the autosave schedule.
     * Write it now so inventory changes reach disk together with the quest file.
     */
    private void persistInventories() {
        // Writes every online player's data through the server's player list.
        server.getPlayerList().saveAll();
    }

    /**
     * Online players get the message now. Offline players get plain text held until they join.
     */
    private void notify(UUID uuid, Component msg) {
        ServerPlayer p = server.getPlayerList().getPlayer(uuid);
        if (p != null) {
            p.sendSystemMessage(msg);
        } else {
            String text = msg.getString();
            // "[Quest Board] " is 14 characters. It is cut off here because onJoin() adds it back
            // when the notice is delivered.
            if (text.startsWith("[Quest Board] ")) {
                text = text.substring(14);
            }
            pendingMessages.computeIfAbsent(uuid, k -> new ArrayList<>()).add(text);
        }
    }

    private static MutableComponent prefix() {
        return Component.literal("[Quest Board] ").withStyle(ChatFormatting.GOLD);
    }

    private static Component boardLink() {
        // Clicking runs /quests for the player.
        return Component.literal("[Open Board]")
                .withStyle(s -> s.withColor(ChatFormatting.GREEN).withUnderlined(true)
                        .withClickEvent(new ClickEvent.RunCommand("/quests"))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal("Open the quest board"))));
    }

    private static void playSound(ServerPlayer p, SoundEvent sound, float pitch) {
        // A null player source makes the sound play for everyone nearby, including the player
        // themself.
        p.level().playSound(null, p.blockPosition(), sound, SoundSource.PLAYERS, 0.8f, pitch);
    }

    // -------------------------------------------------------------------------
    // Persistence
    // -------------------------------------------------------------------------

    private RegistryOps<JsonElement> ops() {
        // Registry-aware ops let the item codec write components that refer to registry entries.
        return server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
    }

    /**
     * Empty stacks are skipped. A stack the codec cannot encode is left out of the array without
     * any log line.
     */
    private JsonArray writeItems(List<ItemStack> items) {
        JsonArray arr = new JsonArray();
        for (ItemStack s : items) {
            if (s.isEmpty()) {
                continue;
            }
            ItemStack.CODEC.encodeStart(ops(), s).result().ifPresent(arr::add);
        }
        return arr;
    }

    /**
     * A missing or non-array element reads as an empty list. Partially decoded stacks are kept,
     * and anything the codec rejects is logged and skipped.
     */
    private List<ItemStack> readItems(JsonElement el) {
        List<ItemStack> out = new ArrayList<>();
        if (el == null || !el.isJsonArray()) {
            return out;
        }
        for (JsonElement e : el.getAsJsonArray()) {
            ItemStack.CODEC.parse(ops(), e)
                    .resultOrPartial(err -> MelvoTix.LOG.warn("Dropped a quest item: {}", err))
                    .ifPresent(out::add);
        }
        return out;
    }

    private void save() {
        if (server == null) {
            return;
        }
        // Cleared up front: this save covers every change the flag stood for.
        dirty = false;
        JsonObject root = new JsonObject();
        root.addProperty("nextId", nextId);

        JsonArray qs = new JsonArray();
        for (Quest q : quests.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", q.id);
            o.addProperty("title", q.title);
            o.addProperty("description", q.description);
            o.addProperty("details", q.details);
            o.addProperty("giver", q.giver.toString());
            o.addProperty("giverName", q.giverName);
            o.addProperty("status", q.status.name());
            o.addProperty("mode", q.mode.name());
            JsonArray dis = new JsonArray();
            q.dismissed.forEach(u -> dis.add(u.toString()));
            o.add("dismissed", dis);
            o.addProperty("created", q.created);
            if (q.completedBy != null) {
                o.addProperty("completedBy", q.completedBy.toString());
            }
            o.addProperty("completedByName", q.completedByName);
            o.addProperty("submitted", q.submitted);
            o.addProperty("submittedBy", q.submittedBy);
            o.addProperty("approved", q.approved);
            // The sign-off spot is saved as one "dimension x y z" string, which loadFrom() splits
            // on spaces.
            o.addProperty("reviewAt", q.reviewDimension + " " + q.reviewX + " " + q.reviewY + " " + q.reviewZ);

            JsonArray as = new JsonArray();
            q.assignees.forEach(as::add);
            o.add("for", as);

            JsonArray gs = new JsonArray();
            for (Quest.Goal g : q.goals) {
                JsonObject go = new JsonObject();
                go.addProperty("type", g.type.name());
                go.addProperty("target", g.target);
                go.addProperty("count", g.count);
                if (g.type == GoalType.VISIT) {
                    go.addProperty("dimension", g.dimension);
                    go.addProperty("x", g.x);
                    go.addProperty("y", g.y);
                    go.addProperty("z", g.z);
                    go.addProperty("radius", g.radius);
                }
                gs.add(go);
            }
            o.add("goals", gs);

            o.add("rewards", writeItems(q.rewards));
            o.add("collection", writeItems(q.collection));

            JsonObject boxes = new JsonObject();
            q.rewardBoxes.forEach((u, box) -> boxes.add(u.toString(), writeItems(box)));
            o.add("rewardBoxes", boxes);

            JsonArray deps = new JsonArray();
            for (Quest.Deposit d : q.deposits) {
                // A deposit whose stack cannot be encoded is left out rather than written without
                // an item.
                JsonArray one = writeItems(List.of(d.stack()));
                if (one.isEmpty()) {
                    continue;
                }
                JsonObject dep = new JsonObject();
                dep.addProperty("from", d.from().toString());
                dep.addProperty("goal", d.goal());
                dep.add("item", one.get(0));
                deps.add(dep);
            }
            o.add("deposits", deps);

            JsonObject ps = new JsonObject();
            q.participants.forEach((u, p) -> {
                JsonObject po = new JsonObject();
                po.addProperty("name", p.name);
                // The baseline and done arrays are saved by position, matching the goal list
                // order.
                po.add("baseline", GSON.toJsonTree(p.baseline));
                po.add("done", GSON.toJsonTree(p.done));
                ps.add(u.toString(), po);
            });
            o.add("participants", ps);
            qs.add(o);
        }
        root.add("quests", qs);

        JsonObject tr = new JsonObject();
        tracked.forEach((u, id) -> tr.addProperty(u.toString(), id));
        root.add("tracked", tr);

        JsonObject mail = new JsonObject();
        pendingItems.forEach((u, items) -> mail.add(u.toString(), writeItems(items)));
        root.add("pendingItems", mail);

        JsonObject msgs = new JsonObject();
        pendingMessages.forEach((u, list) -> msgs.add(u.toString(), GSON.toJsonTree(list)));
        root.add("pendingMessages", msgs);

        // Most of what this mod holds here leaves an inventory before it lands in the file.
        // If the write dies halfway those items are gone, so keep the previous state until
        // the new one is complete.
        try {
            // The new state is written in full to a temporary file first, so a failed write leaves
            // the current file as it was. The old file is copied to .bak, then the temporary file
            // replaces it in one atomic move.
            Path tmp = file.resolveSibling("melvotix.json.tmp");
            Files.writeString(tmp, GSON.toJson(root), StandardCharsets.UTF_8);
            if (Files.exists(file)) {
                Files.copy(file, file.resolveSibling("melvotix.json.bak"),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            MelvoTix.LOG.error("Could not save quests", e);
        }
    }

    private void load() {
        // No file means a fresh board.
        if (!Files.exists(file)) {
            return;
        }
        try {
            loadFrom(file);
        } catch (Exception e) {
            // Keep a copy of the unreadable file before anything can overwrite it, then
            // fall back to the backup.
            Path broken = file.resolveSibling("melvotix.json.broken-" + System.currentTimeMillis());
            MelvoTix.LOG.error("Could not read {}; kept a copy as {} and trying the backup",
                    file, broken.getFileName(), e);
            try {
                Files.copy(file, broken, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
            Path bak = file.resolveSibling("melvotix.json.bak");
            try {
                // loadFrom() clears the maps first, so anything half-read from the failed file is
                // gone before the backup is read.
                loadFrom(bak);
                MelvoTix.LOG.warn("Recovered quests from {}", bak.getFileName());
            } catch (Exception e2) {
                MelvoTix.LOG.error("The backup is unreadable too; starting with an empty board. "
                        + "Your old data is in {}", broken.getFileName(), e2);
                // Clear whatever half-loaded so a later save does not write partial data.
                quests.clear();
                tracked.clear();
                pendingItems.clear();
                pendingMessages.clear();
                nextId = 1;
            }
        }
    }

    private void loadFrom(Path path) throws IOException {
        // Starts from empty state. A failure part-way through this method can then be followed by
        // another attempt without leftovers.
        quests.clear();
        tracked.clear();
        pendingItems.clear();
        pendingMessages.clear();
        nextId = 1;
        JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
        // Fields read with get() without a has() check must be present; a missing one ends the
        // load with an exception.
        nextId = root.get("nextId").getAsInt();

        for (JsonElement el : root.getAsJsonArray("quests")) {
            JsonObject o = el.getAsJsonObject();
            Quest q = new Quest();
            q.id = o.get("id").getAsInt();
            q.title = o.get("title").getAsString();
            q.description = o.get("description").getAsString();
            if (o.has("details")) {
                q.details = o.get("details").getAsString();
            }
            q.giver = UUID.fromString(o.get("giver").getAsString());
            q.giverName = o.get("giverName").getAsString();
            q.status = QuestStatus.valueOf(o.get("status").getAsString());
            if (o.has("mode")) {
                q.mode = QuestMode.valueOf(o.get("mode").getAsString());
            }
            if (o.has("dismissed")) {
                for (JsonElement d : o.getAsJsonArray("dismissed")) {
                    q.dismissed.add(UUID.fromString(d.getAsString()));
                }
            }
            q.created = o.get("created").getAsLong();
            if (o.has("completedBy")) {
                q.completedBy = UUID.fromString(o.get("completedBy").getAsString());
            }
            q.completedByName = o.get("completedByName").getAsString();
            // All sign-off fields are read only when "approved" is present; if it is, the other
            // four must be there too.
            if (o.has("approved")) {
                q.submitted = o.get("submitted").getAsBoolean();
                q.submittedBy = o.get("submittedBy").getAsString();
                q.approved = o.get("approved").getAsBoolean();
                String[] at = o.get("reviewAt").getAsString().split(" ");
                q.reviewDimension = at[0];
                q.reviewX = Integer.parseInt(at[1]);
                q.reviewY = Integer.parseInt(at[2]);
                q.reviewZ = Integer.parseInt(at[3]);
            }

            for (JsonElement a : o.getAsJsonArray("for")) {
                q.assignees.add(a.getAsString());
            }
            for (JsonElement ge : o.getAsJsonArray("goals")) {
                JsonObject go = ge.getAsJsonObject();
                Quest.Goal g = new Quest.Goal();
                g.target = go.get("target").getAsString();
                g.count = go.get("count").getAsInt();
                // Goal types that no longer exist are converted rather than silently
                // dropped. A quest with fewer goals than it promised is wrong.
                String type = go.get("type").getAsString();
                // Old goal types are mapped onto current ones. A KILL goal on "minecraft:zombie"
                // with count 5 becomes the TASK "Kill 5 zombie" with count 1, and DELIVER becomes
                // OBTAIN. Any other unknown name makes valueOf throw.
                switch (type) {
                    case "KILL" -> {
                        g.type = GoalType.TASK;
                        g.target = "Kill " + g.count + " " + g.target.replace("minecraft:", "")
                                .replace('_', ' ');
                        g.count = 1;
                    }
                    case "ADVANCEMENT" -> {
                        g.type = GoalType.TASK;
                        g.target = "Earn the advancement " + g.target.replace("minecraft:", "");
                        g.count = 1;
                    }
                    case "DELIVER" -> g.type = GoalType.OBTAIN;
                    default -> g.type = GoalType.valueOf(type);
                }
                // Only VISIT goals were saved with these fields, so their presence marks one.
                if (go.has("dimension")) {
                    g.dimension = go.get("dimension").getAsString();
                    g.x = go.get("x").getAsInt();
                    g.y = go.get("y").getAsInt();
                    g.z = go.get("z").getAsInt();
                    g.radius = go.get("radius").getAsInt();
                }
                q.goals.add(g);
            }
            q.rewards = readItems(o.get("rewards"));
            if (o.has("collection")) {
                q.collection = readItems(o.get("collection"));
            }
            if (o.has("rewardBoxes")) {
                for (var e : o.getAsJsonObject("rewardBoxes").entrySet()) {
                    List<ItemStack> box = readItems(e.getValue());
                    if (!box.isEmpty()) {
                        q.rewardBoxes.put(UUID.fromString(e.getKey()), box);
                    }
                }
            }
            if (o.has("deposits")) {
                for (JsonElement de : o.getAsJsonArray("deposits")) {
                    JsonObject dep = de.getAsJsonObject();
                    JsonArray one = new JsonArray();
                    one.add(dep.get("item"));
                    for (ItemStack st : readItems(one)) {
                        q.deposits.add(new Quest.Deposit(UUID.fromString(dep.get("from").getAsString()),
                                dep.get("goal").getAsInt(), st));
                    }
                }
            }

            for (var pe : o.getAsJsonObject("participants").entrySet()) {
                JsonObject po = pe.getValue().getAsJsonObject();
                Quest.Participant p = new Quest.Participant(po.get("name").getAsString(), q.goals.size());
                int[] base = GSON.fromJson(po.get("baseline"), int[].class);
                boolean[] done = GSON.fromJson(po.get("done"), boolean[].class);
                // Copies only as many entries as both arrays hold. Extra goals start with a zero
                // baseline and not done, and surplus saved entries are dropped.
                System.arraycopy(base, 0, p.baseline, 0, Math.min(base.length, p.baseline.length));
                System.arraycopy(done, 0, p.done, 0, Math.min(done.length, p.done.length));
                q.participants.put(UUID.fromString(pe.getKey()), p);
            }
            quests.put(q.id, q);
        }

        // Tracked ids are restored as saved, even for quests that no longer exist; updateBar()
        // treats those as nothing to track.
        for (var e : root.getAsJsonObject("tracked").entrySet()) {
            tracked.put(UUID.fromString(e.getKey()), e.getValue().getAsInt());
        }
        for (var e : root.getAsJsonObject("pendingItems").entrySet()) {
            pendingItems.put(UUID.fromString(e.getKey()), readItems(e.getValue()));
        }
        for (var e : root.getAsJsonObject("pendingMessages").entrySet()) {
            List<String> list = new ArrayList<>();
            for (JsonElement m : e.getValue().getAsJsonArray()) {
                list.add(m.getAsString());
            }
            pendingMessages.put(UUID.fromString(e.getKey()), list);
        }
        MelvoTix.LOG.info("Loaded {} quests", quests.size());
    }
}
