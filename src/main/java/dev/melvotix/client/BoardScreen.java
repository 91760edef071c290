/*
 * Draws a paged quest board and, when a note is clicked, a detail sheet for that quest. Each quest
 * action is sent to the server as a payload. Every frame, extractRenderState rebuilds the
 * clickable areas in the hits list as it draws. mouseClicked then runs the first area under the
 * pointer, so clicks always act on what the previous frame drew. Fields such as selectedId,
 * showItems, showDetails and the scroll offsets are shared between rendering and input and carry
 * the sheet's state. update replaces the quest list when new data arrives; the current page is
 * clamped to the new list on the next render, and the selection is dropped if its quest is gone.
 */
package dev.melvotix.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.melvotix.MelvoTix;
import dev.melvotix.net.Payloads;
import dev.melvotix.net.QuestView;
import dev.melvotix.quest.QuestMode;
import dev.melvotix.quest.QuestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;

public class BoardScreen extends Screen {

    private static final Identifier BOARD = MelvoTix.id("textures/gui/board.png");
    private static final Identifier[] NOTES = {
            MelvoTix.id("textures/gui/note_0.png"),
            MelvoTix.id("textures/gui/note_1.png"),
            MelvoTix.id("textures/gui/note_2.png")
    };
    private static final Identifier SHEET = MelvoTix.id("textures/gui/sheet.png");

    /**
     * Board texture size; the board is centred on it and notes, tabs and the footer are placed
     * relative to it.
     */
    private static final int W = 336, H = 232;
    private static final int NOTE_W = 72, NOTE_H = 88;
    /**
     * Eight notes per page, in a four by two grid.
     */
    private static final int COLS = 4, ROWS = 2, PER_PAGE = COLS * ROWS;
    private static final int INK = 0xFF2E1E10, INK_SOFT = 0xFF5E4630, WOOD_TEXT = 0xFFD8C39A;
    private static final String[] TABS = {"Board", "My Quests", "Posted"};

    // Remembered across openings of the screen.
    private static int tab = 0;

    /**
     * Replaced wholesale by update; the code only reads from it.
     */
    private List<QuestView> quests;
    private int page;
    /**
     * Id of the quest whose sheet is open, or -1 when the board itself has the pointer.
     */
    private int selectedId = -1;
    private boolean showDetails;
    private boolean showItems;
    private int boxScroll;
    private int detailScroll;
    /**
     * Wrapped instructions text, cached for the quest id in wrappedFor and the text in
     * wrappedText, so drawDetails re-splits only when either one changes.
     */
    private List<FormattedCharSequence> wrapped = List.of();
    private int wrappedFor = -1;
    private String wrappedText = "";
    /**
     * Static, so the cache is shared by every instance of the screen: one unresolved profile per
     * player UUID, created the first time that face is drawn without tab-list info.
     */
    private static final Map<UUID, ResolvableProfile> PROFILES = new HashMap<>();
    private String flash = "";
    private boolean flashError;
    /**
     * Wall-clock time in milliseconds until which the flash message stays visible.
     */
    private long flashUntil;

    private int left, top;
    private final List<Hit> hits = new ArrayList<>();

    /**
     * Clickable rectangle with half-open bounds: x0 and y0 are inside, x1 and y1 are not, so
     * neighbouring slots that share an edge never both match a point.
     */
    private record Hit(int x0, int y0, int x1, int y1, Runnable action) {
        boolean contains(double x, double y) { return x >= x0 && x < x1 && y >= y0 && y < y1; }
    }

    public BoardScreen(List<QuestView> quests) {
        super(Component.literal("Quest Board"));
        this.quests = quests;
    }

    /**
     * Also clears the selection when the selected quest is missing from the new list, so the sheet
     * closes instead of showing stale data.
     */
    public void update(List<QuestView> quests) {
        this.quests = quests;
        if (selectedId >= 0 && quests.stream().noneMatch(q -> q.id() == selectedId)) selectedId = -1;
    }

    /** Shows a transient message on the board, errors in red. */
    public void flash(String text, boolean error) {
        this.flash = text;
        this.flashError = error;
        // The message stays up for four seconds. It is checked against the clock in each frame, so
        // no timer is needed.
        this.flashUntil = System.currentTimeMillis() + 4000;
    }

    // --- layout helpers ---

    @Override
    protected void init() {
        // Centres the board; for example, a 427-pixel-wide window gives left = (427 - 336) / 2 =
        // 45.
        left = (width - W) / 2;
        top = (height - H) / 2;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // --- filtering ---

    private List<QuestView> tabQuests(int t) {
        // Tab 0 shows every open quest. Tab 1 shows other players' quests that are accepted and
        // still open, plus any closed ones (completed or taken down). Tab 2 and above show every
        // quest of your own, in any status.
        return quests.stream().filter(q -> switch (t) {
            case 0 -> q.status() == QuestStatus.OPEN;
            case 1 -> !q.mine() && ((q.accepted() && q.status() == QuestStatus.OPEN)
                    || q.status() != QuestStatus.OPEN);
            default -> q.mine();
        }).toList();
    }

    /**
     * Searches the full list, not the current tab, so a sheet stays open even when its quest
     * leaves the shown tab. Returns null when no quest has selectedId.
     */
    private QuestView selected() {
        for (QuestView q : quests) if (q.id() == selectedId) return q;
        return null;
    }

    // --- rendering ---

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        super.extractRenderState(g, mx, my, partialTick);
        // Clickable areas are rebuilt from scratch each frame as controls are drawn, so the list
        // always matches the current layout.
        hits.clear();

        g.blit(RenderPipelines.GUI_TEXTURED, BOARD, left, top, 0, 0, W, H, W, H);

        // Name banner across the top of the frame.
        String name = "~ Quest Board ~";
        // The banner is the text width plus 12 pixels of padding on each side, centred on the
        // board; the small dark squares drawn next are nail heads at both ends.
        int sw = font.width(name) + 24;
        int sx0 = left + (W - sw) / 2;
        g.fill(sx0, top + 1, sx0 + sw, top + 15, 0xFF140A04);
        g.fill(sx0 + 1, top + 2, sx0 + sw - 1, top + 14, 0xFF5E3E22);
        g.horizontalLine(sx0 + 1, sx0 + sw - 2, top + 2, 0xFF7E5630);
        g.horizontalLine(sx0 + 1, sx0 + sw - 2, top + 13, 0xFF3A2414);
        g.fill(sx0 + 3, top + 7, sx0 + 5, top + 9, 0xFF2A2A2E);
        g.fill(sx0 + sw - 5, top + 7, sx0 + sw - 3, top + 9, 0xFF2A2A2E);
        // The same text drawn one pixel lower in a dark colour first acts as a drop shadow for the
        // gold text above it.
        g.text(font, name, sx0 + 12, top + 5, 0xFF140A04, false);
        g.text(font, name, sx0 + 12, top + 4, 0xFFE3C170, false);

        // The open sheet owns the pointer, so the notes behind it hold still.
        QuestView sel = selected();
        boolean overlay = sel != null;
        // With the sheet open, the board behind it gets -1 as its pointer position, above and left
        // of a board that fits the window, so its tabs and notes show no hover.
        int hmx = overlay ? -1 : mx, hmy = overlay ? -1 : my;

        // Tabs, with the count carved into each one.
        int x = left + 14;
        for (int t = 0; t < TABS.length; t++) {
            // Filtered per tab every frame, so each count shown on a tab is live.
            int n = tabQuests(t).size();
            String label = TABS[t] + (n > 0 ? " (" + n + ")" : "");
            int w = font.width(label) + 10;
            int tt = t;
            // plaque returns the tab's width; adding it plus a 3-pixel gap flows the tabs left to
            // right. The copy tt gives the lambda a fixed tab index.
            x += plaque(g, x, top + 16, w, 16, label, t == tab, hmx, hmy, () -> {
                tab = tt;
                page = 0;
            }) + 3;
        }

        // "Post a quest" stays pinned to the top right; posting is always available.
        plaque(g, left + W - 14 - 72, top + 16, 72, 16, "+ Post Quest", false, hmx, hmy,
                () -> ClientPlayNetworking.send(Payloads.OpenPost.INSTANCE));

        // Paging, only when there is more than will fit.
        List<QuestView> shown = tabQuests(tab);
        // Ceiling division with a floor of one page: 9 quests give (9 + 7) / 8 = 2 pages, and 0
        // quests give 1 page, so page 0 is always valid.
        int pages = Math.max(1, (shown.size() + PER_PAGE - 1) / PER_PAGE);
        // Pulls the page back when the list has shrunk, for example after an update or a tab
        // switch.
        page = Math.min(page, pages - 1);
        int by = top + H - 12;
        if (pages > 1) {
            String label = (page + 1) + " / " + pages;
            // The page label is drawn at 0.75 scale, so its box is sized from the scaled width
            // plus 10 pixels.
            int lw = (int) (font.width(label) * 0.75f) + 10;
            int px = left + (W - lw) / 2;
            plaque(g, px - 14, by, 12, 10, "<", false, hmx, hmy, 0.75f, () -> page = Math.max(0, page - 1));
            g.fill(px, by, px + lw, by + 10, 0xFF140A04);
            g.fill(px + 1, by + 1, px + lw - 1, by + 9, 0xFF3E2716);
            small(g, label, px + lw / 2, by + 2, WOOD_TEXT, true);
            plaque(g, px + lw + 2, by, 12, 10, ">", false, hmx, hmy, 0.75f,
                    () -> page = Math.min(pages - 1, page + 1));
        }

        // Outside the board tab, finished or taken-down quests can be cleared in one go.
        if (tab != 0 && shown.stream().anyMatch(q -> q.status() != QuestStatus.OPEN)) {
            String label = "Clear finished";
            int cw = (int) (font.width(label) * 0.75f) + 10;
            plaque(g, left + W - 14 - cw, by, cw, 10, label, false, hmx, hmy, 0.75f,
                    () -> ClientPlayNetworking.send(new Payloads.Action(0, "dismiss_all", "")));
        }

        // The second hint line is shown on every tab, not only on tab 0.
        if (shown.isEmpty()) {
            String msg = switch (tab) {
                case 0 -> "The board is empty.";
                case 1 -> "You haven't taken any quests.";
                default -> "You haven't posted any quests.";
            };
            g.centeredText(font, msg, left + W / 2, top + H / 2 - 4, WOOD_TEXT);
            g.centeredText(font, "Click \"+ Post Quest\" to pin one up.", left + W / 2, top + H / 2 + 8, 0xFFB8A27A);
        }

        // Draw the notes, remembering the hovered one; its tooltip comes last so it sits on top.
        QuestView hovered = null;
        for (int i = 0; i < PER_PAGE; i++) {
            // Slot i on page p shows quest p * 8 + i; the loop stops at the end of the list, so
            // the last page may be partly filled.
            int idx = page * PER_PAGE + i;
            if (idx >= shown.size()) break;
            QuestView q = shown.get(idx);
            // The steps of 77 and 94 are the note size plus gaps of 5 and 6 pixels. Slot 5, for
            // example, is column 1, row 1, at left + 92, top + 132.
            int nx = left + 15 + (i % COLS) * 77;
            int ny = top + 38 + (i / COLS) * 94;
            boolean hover = hmx >= nx && hmx < nx + NOTE_W && hmy >= ny && hmy < ny + NOTE_H;
            // The bottom 12 pixels of a note hold the participant faces, which set their own name
            // tooltips, so the description tooltip only applies above that strip.
            if (hover && my < ny + NOTE_H - 12) hovered = q;
            // A hovered note is drawn two pixels higher to look lifted. Its hit area below still
            // uses the unshifted position.
            drawNote(g, q, nx, hover ? ny - 2 : ny, hmx, hmy);
            // Opening a note resets the sheet to its first view: overview, or the items tab when
            // something is waiting, with the item grid scrolled to the top.
            hits.add(new Hit(nx, ny, nx + NOTE_W, ny + NOTE_H, () -> {
                selectedId = q.id();
                showDetails = false;
                // Open on the stuff waiting for you rather than the brief.
                showItems = q.claimable() > 0 || q.collectable() > 0;
                boxScroll = 0;
            }));
        }
        if (hovered != null && !hovered.description().isEmpty()) {
            g.setTooltipForNextFrame(font,
                    font.split(Component.literal(hovered.description()), 180), mx, my);
        }

        if (overlay) {
            // While the sheet is up, nothing else on the board reacts to the pointer.
            hits.clear();
            g.fill(left + 10, top + 10, left + W - 10, top + H - 10, 0x88000000);
            drawSheet(g, sel, mx, my);
        }

        if (!flash.isEmpty() && System.currentTimeMillis() < flashUntil) {
            int w = font.width(flash) + 12;
            // The message bar sits four pixels below the board, outside its frame.
            int fx = left + (W - w) / 2, fy = top + H + 4;
            g.fill(fx, fy, fx + w, fy + 14, 0xDD1A120A);
            g.centeredText(font, flash, left + W / 2, fy + 3, flashError ? 0xFFFF7766 : 0xFF88EE88);
        }
    }

    private void drawNote(GuiGraphicsExtractor g, QuestView q, int x, int y, int mx, int my) {
        g.fill(x + 2, y + 3, x + NOTE_W + 1, y + NOTE_H + 1, 0x40000000); // shadow
        // floorMod picks one of the three note textures by quest id and never goes negative: id 7
        // gives note_1 and id -1 gives note_2.
        g.blit(RenderPipelines.GUI_TEXTURED, NOTES[Math.floorMod(q.id(), NOTES.length)], x, y, 0, 0,
                NOTE_W, NOTE_H, NOTE_W, NOTE_H);

        // Title, wrapped to two lines.
        List<FormattedCharSequence> lines =
                font.split(Component.literal(q.title()), NOTE_W - 8);
        // Only the first two wrapped lines of the title are drawn; the rest is dropped.
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            g.text(font, lines.get(i), x + (NOTE_W - font.width(lines.get(i))) / 2, y + 11 + i * 9, INK, false);
        }

        // Who asked: face plus name on one line.
        int sy = y + 30;
        // The name is trimmed to the note width at full scale but drawn at 0.75 scale. gw adds 9
        // pixels for the 8-pixel face and its gap, so face and name are centred together.
        String giver = font.plainSubstrByWidth(q.giverName(), NOTE_W - 2);
        int gw = 9 + (int) (font.width(giver) * 0.75f);
        int gx0 = x + (NOTE_W - gw) / 2;
        face(g, q.giverUuid(), gx0, sy, 8);
        small(g, giver, gx0 + 10, sy + 1, INK_SOFT, false);

        // Up to four goal icons, checked off once done.
        int n = Math.min(4, q.goals().size());
        // Each icon is 16 pixels wide on a 17-pixel stride, so n icons span n * 17 - 1 pixels;
        // three icons span 50 pixels, which starts them at x + 11.
        int gx = x + (NOTE_W - (n * 17 - 1)) / 2;
        for (int i = 0; i < n; i++) {
            QuestView.GoalView goal = q.goals().get(i);
            g.item(goal.icon(), gx + i * 17, y + 41);
            // Check marks appear only on quests the viewer has accepted, so the board does not
            // mark another player's progress.
            if (q.accepted() && goal.progress() >= goal.count()) {
                small(g, "\u2714", gx + i * 17 + 13, y + 51, 0xFF1E7A1E, false);
            }
        }

        // Rewards, with a "+N" when there are more than fit.
        if (!q.rewards().isEmpty()) {
            g.horizontalLine(x + 8, x + NOTE_W - 9, y + 59, 0x60654A30);
            int total = q.rewards().size();
            // Up to three rewards are all shown; with more, only two icons are drawn, followed by
            // "+N" for the rest. Five rewards, for example, show two icons and "+3".
            int rn = total > 3 ? 2 : total;
            String more = total > 3 ? "+" + (total - 2) : "";
            // Centre the icons together with the "+N".
            int moreW = more.isEmpty() ? 0 : font.width(more) + 2;
            int rx = x + (NOTE_W - (rn * 17 - 1 + moreW)) / 2;
            for (int i = 0; i < rn; i++) {
                g.item(q.rewards().get(i), rx + i * 17, y + 61);
                g.itemDecorations(font, q.rewards().get(i), rx + i * 17, y + 61);
            }
            if (!more.isEmpty()) {
                g.text(font, more, rx + rn * 17 + 1, y + 65, INK_SOFT, false);
            }
        }

        // Faces of up to four participants.
        int hx = x + 5;
        List<QuestView.ParticipantView> team = q.participants();
        for (int i = 0; i < Math.min(4, team.size()); i++) {
            QuestView.ParticipantView p = team.get(i);
            face(g, p.uuid(), hx, y + NOTE_H - 11, 8);
            // Each face has its own 8 by 8 hover box, which shows that participant's name.
            if (mx >= hx && mx < hx + 8 && my >= y + NOTE_H - 11 && my < y + NOTE_H - 3) {
                g.setTooltipForNextFrame(font, Component.literal(p.name()), mx, my);
            }
            hx += 9;
        }
        // hx has already moved past the fourth face, so the overflow count follows straight after
        // it.
        if (team.size() > 4) small(g, "+" + (team.size() - 4), hx, y + NOTE_H - 9, INK_SOFT, false);

        String stamp = stamp(q);
        if (!stamp.isEmpty()) {
            int w = (int) (font.width(stamp) * 0.75f);
            small(g, stamp, x + NOTE_W - 5 - w, y + NOTE_H - 9, stampColor(q), false);
        }
    }

    /**
     * Checks are in priority order and the first match wins: items to take outrank closed states,
     * and closed states outrank review and readiness. Solo quests held by someone are TAKEN; other
     * quests this viewer cannot accept are RESERVED.
     */
    private static String stamp(QuestView q) {
        if (q.claimable() > 0) return "CLAIM";
        if (q.collectable() > 0) return "COLLECT";
        if (q.status() == QuestStatus.COMPLETED) return "DONE";
        if (q.status() == QuestStatus.CANCELLED) return "TAKEN DOWN";
        if (q.mine() && q.submitted()) return "REVIEW!"; // something is waiting on you
        if (q.ready()) return "READY!";
        if (q.submitted()) return "IN REVIEW";
        if (q.approved()) return "APPROVED";
        if (q.mine()) return "YOURS";
        if (!q.canAccept() && !q.accepted()) {
            return q.mode() == QuestMode.SOLO && !q.participants().isEmpty() ? "TAKEN" : "RESERVED";
        }
        return "";
    }

    /**
     * Follows roughly the same priority as stamp, but checks cancellation first, and it groups
     * every state that needs attention under one amber colour.
     */
    private static int stampColor(QuestView q) {
        if (q.status() == QuestStatus.CANCELLED) return 0xFF7A2A2A;
        if ((q.mine() && q.submitted()) || q.ready() || q.collectable() > 0 || q.claimable() > 0) {
            return 0xFFB07A00;
        }
        if (q.status() == QuestStatus.COMPLETED || q.approved()) return 0xFF2A6A2A;
        if (q.mine()) return 0xFF2A4A7A;
        return INK_SOFT;
    }

    // Draws a player head: from the tab list when the player is known to the connection,
    // otherwise from a cached unresolved profile.
    private void face(GuiGraphicsExtractor g, String uuid, int x, int y, int size) {
        // A uuid string that does not parse draws no face at all, instead of throwing during
        // rendering.
        UUID id;
        try {
            id = UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            return;
        }
        // A player in the connection's tab list is drawn with their loaded skin; everyone else is
        // drawn from the cached unresolved profile, so the same profile object is reused across
        // frames.
        PlayerInfo info = minecraft.getConnection() == null ? null : minecraft.getConnection().getPlayerInfo(id);
        if (info != null) {
            PlayerFaceExtractor.extractRenderState(g, info.getSkin(), x, y, size);
        } else {
            PlayerFaceExtractor.extractRenderState(g,
                    PROFILES.computeIfAbsent(id, ResolvableProfile::createUnresolved), x, y, size);
        }
    }

    private void drawSheet(GuiGraphicsExtractor g, QuestView q, int mx, int my) {
        // The sheet is 248 by 200 pixels at the board's left + 44, top + 20. Content starts 14
        // pixels in, and width 220 is the sheet minus that margin on both sides.
        int sx = left + 44, sy = top + 16 + 4, cx = sx + 14, width = 220;
        g.blit(RenderPipelines.GUI_TEXTURED, SHEET, sx, sy, 0, 0, 248, 200, 248, 200);

        plaque(g, sx + 248 - 26, sy + 11, 13, 13, "\u2715", false, mx, my, () -> selectedId = -1);

        // Items has its own tab, so it only exists once there is something to show.
        boolean hasItems = q.claimable() > 0 || q.collectable() > 0;
        // Closes the items view once the quest no longer has anything to take, for example after
        // an update following a take.
        if (!hasItems) showItems = false;

        // Tabs are laid out right to left, each one moving tx left by its width plus a 4-pixel
        // gap. With all three tabs, tabsWidth is 40 + 60 + 44 = 144.
        int tabsWidth = 0;
        if (!q.details().isEmpty() || hasItems) {
            int tx = sx + 248 - 30;
            if (hasItems) {
                tx -= plaque(g, tx - 36, sy + 11, 36, 13, "Items", showItems, mx, my, 0.75f, () -> {
                    showItems = true;
                    showDetails = false;
                }) + 4;
            }
            if (!q.details().isEmpty()) {
                tx -= plaque(g, tx - 56, sy + 11, 56, 13, "Instructions", showDetails && !showItems, mx, my, 0.75f,
                        () -> {
                            showDetails = true;
                            showItems = false;
                            detailScroll = 0;
                        }) + 4;
            }
            // Overview is only added when there is another tab to switch to, so a plain quest
            // shows no tab row.
            tx -= plaque(g, tx - 44, sy + 11, 44, 13, "Overview", !showDetails && !showItems, mx, my, 0.75f,
                    () -> {
                        showDetails = false;
                        showItems = false;
                    });
            tabsWidth = sx + 248 - 30 - tx;
        }

        // The title gives way to the tabs rather than running under them.
        int maxTitle = width - 16 - tabsWidth;
        String title = q.title();
        while (font.width(Component.literal(title).withStyle(ChatFormatting.BOLD)) > maxTitle
                && title.length() > 1) {
            // Each pass drops two characters and adds an ellipsis, a net loss of one: "Hello"
            // becomes "Hel…" and then "He…". The length check stops the loop at "…".
            title = title.substring(0, title.length() - 2) + "\u2026";
        }
        g.text(font, Component.literal(title).withStyle(ChatFormatting.BOLD), cx, sy + 14, INK, false);
        face(g, q.giverUuid(), cx, sy + 25, 8);
        small(g, "Posted by " + q.giverName() + "  \u00b7  for " + q.forText() + "  \u00b7  " + q.mode().label.toLowerCase(),
                cx + 11, sy + 26, INK_SOFT, false);

        // The items view shows the reward box while any claimable reward is left, and the gathered
        // items after that; the same kind string is used in the take action.
        if (showItems) {
            if (q.claimable() > 0) {
                drawBox(g, q, "Your reward", "claim", q.claimItems(), cx, sy + 38, width, mx, my);
            } else {
                drawBox(g, q, "Gathered items", "collect", q.collectItems(), cx, sy + 38, width, mx, my);
            }
        } else if (showDetails && !q.details().isEmpty()) {
            drawDetails(g, q, cx, sy + 38, width);
        } else {
            drawOverview(g, q, cx, sy + 38, width, mx, my);
        }

        // Actions are drawn last, so their hits are added after the close button and the tab
        // plaques.
        drawActions(g, q, sx, sy, mx, my);
    }

    private void drawDetails(GuiGraphicsExtractor g, QuestView q, int cx, int y, int width) {
        // Wrapping is re-done only when the quest or its text changes, not every frame.
        if (wrappedFor != q.id() || !q.details().equals(wrappedText)) {
            wrapped = font.split(Component.literal(q.details()), width);
            wrappedFor = q.id();
            wrappedText = q.details();
        }
        List<FormattedCharSequence> lines = wrapped;
        int visible = 14;
        // Clamps scrolling, which mouseScrolled changes without bounds. With 20 lines, the offset
        // stays between 0 and 6; with fewer than 14 lines it stays at 0.
        detailScroll = Math.max(0, Math.min(detailScroll, lines.size() - visible));
        for (int i = 0; i < visible && detailScroll + i < lines.size(); i++) {
            g.text(font, lines.get(detailScroll + i), cx, y + i * 9, 0xFF3A2A1A, false);
        }
        if (lines.size() > visible) {
            // Shows the visible range, for example "1–14 of 20 lines".
            small(g, (detailScroll + 1) + "\u2013" + Math.min(lines.size(), detailScroll + visible) + " of " +
                    lines.size() + " lines \u00b7 scroll", cx, y + visible * 9 + 1, INK_SOFT, false);
        }
    }

    /** Description, goals with progress, rewards, participants and review state. */
    private void drawOverview(GuiGraphicsExtractor g, QuestView q, int cx, int y, int width, int mx, int my) {
        if (!q.description().isEmpty()) {
            List<FormattedCharSequence> lines =
                    font.split(Component.literal(q.description()), width);
            // The overview shows at most two lines of the description; the instructions tab holds
            // the long text.
            for (int i = 0; i < Math.min(2, lines.size()); i++) {
                g.text(font, lines.get(i), cx, y, 0xFF4A3828, false);
                y += 9;
            }
            y += 2;
        }

        for (QuestView.GoalView goal : q.goals()) {
            g.item(goal.icon(), cx, y);
            // Sign-off goals also count as done once approved.
            boolean done = goal.progress() >= goal.count()
                    && (q.accepted() || q.status() == QuestStatus.COMPLETED
                    || (goal.type().signOff() && q.approved()));
            // Progress is shown for the viewer's own accepted quests, for completed ones, and for
            // any goal that has already moved.
            boolean showProgress = q.accepted() || q.status() == QuestStatus.COMPLETED
                    || goal.progress() > 0;
            // A sign-off goal ends at a check mark; a count shows its number.
            String p = !showProgress ? ""
                    : goal.type().signOff()
                    ? (done ? "\u2714" : q.submitted() ? "in review" : "\u2026")
                    : (goal.count() > 1 ? goal.progress() + "/" + goal.count()
                    : (done ? "\u2714" : "\u2026"));
            // The label keeps 20 pixels for the icon and leaves room on the right for the progress
            // text and a 6-pixel gap.
            int labelWidth = width - 20 - (p.isEmpty() ? 0 : font.width(p) + 6);
            g.text(font, font.substrByWidth(goal.label(), labelWidth).getString(),
                    cx + 20, y + 1, done ? 0xFF1E6A1E : INK, false);
            if (showProgress) {
                g.text(font, p, cx + width - font.width(p), y + 1, done ? 0xFF1E6A1E : INK_SOFT, false);
                // Progress bar under the label.
                int bw = width - 20;
                // The bar's fill is the progress fraction, capped at full: with a 200-pixel bar
                // and 3 of 4 done, 150 pixels are filled.
                int fillW = (int) (bw * Math.min(1f, goal.progress() / (float) goal.count()));
                g.fill(cx + 20, y + 11, cx + 20 + bw, y + 13, 0x40000000);
                g.fill(cx + 20, y + 11, cx + 20 + fillW, y + 13, done ? 0xFF3A9A3A : 0xFFC08A2A);
            }
            // The full label is shown as a tooltip anywhere on the 16-pixel row, since the drawn
            // label may be cut short.
            if (mx >= cx && mx < cx + width && my >= y && my < y + 16) {
                g.setTooltipForNextFrame(font, goal.label(), mx, my);
            }
            y += 17;
        }

        if (!q.rewards().isEmpty()) {
            g.text(font, "Reward", cx, y + 4, INK, false);
            // Reward icons start after the word "Reward" on an 18-pixel stride, with no limit on
            // how many are drawn.
            int rx = cx + font.width("Reward") + 6;
            for (ItemStack s : q.rewards()) {
                g.item(s, rx, y);
                g.itemDecorations(font, s, rx, y);
                if (mx >= rx && mx < rx + 16 && my >= y && my < y + 16) {
                    g.setTooltipForNextFrame(font, s, mx, my);
                }
                rx += 18;
            }
            String note = q.mode() == QuestMode.RACE ? "first to finish takes it all"
                    : q.mode() == QuestMode.TEAM && q.participants().size() > 1 ? "split between the team" : "";
            y += 18;
            if (!note.isEmpty()) {
                // y has already moved down 18 pixels, so y - 13 puts the note beside the icons on
                // their row. If it would overrun the width, it moves to its own line below.
                if (rx + 2 + font.width(note) * 0.75f <= cx + width) {
                    small(g, note, rx + 2, y - 13, INK_SOFT, false);
                } else {
                    small(g, note, cx, y, INK_SOFT, false);
                    y += 8;
                }
            }
        } else {
            small(g, "No reward \u2014 just glory.", cx, y + 2, INK_SOFT, false);
            y += 10;
        }

        // Everyone on the quest, as far as fits on one line.
        if (!q.participants().isEmpty()) {
            String who = q.status() == QuestStatus.OPEN ? "On it:" : "Done by:";
            small(g, who, cx, y + 3, INK_SOFT, false);
            int px = cx + (int) (font.width(who) * 0.75f) + 6;
            for (QuestView.ParticipantView p : q.participants()) {
                // The ready check mark is only added while the quest is open.
                String name = p.name() + (p.ready() && q.status() == QuestStatus.OPEN ? " \u2714" : "");
                // Each entry takes 10 pixels for the face, the scaled name and a 6-pixel gap. The
                // first entry that would overrun the width is replaced by an ellipsis and the rest
                // are skipped.
                int w = 10 + (int) (font.width(name) * 0.75f) + 6;
                if (px + w > cx + width) {
                    small(g, "\u2026", px, y + 3, INK_SOFT, false);
                    break;
                }
                face(g, p.uuid(), px, y + 1, 8);
                small(g, name, px + 10, y + 3, p.ready() ? 0xFF1E6A1E : INK, false);
                px += w;
            }
            y += 11;
        }

        // The sign-off state.
        if (q.status() == QuestStatus.OPEN && q.needsReview()) {
            if (q.approved()) {
                small(g, "\u2714 Approved by " + q.giverName(), cx, y + 2, 0xFF1E6A1E, false);
            } else if (q.submitted()) {
                small(g, "Ready for review: " + q.reviewText(), cx, y + 2, 0xFFA06A00, false);
            }
        }

        if (q.claimable() > 0 || q.collectable() > 0) {
            small(g, "Items are waiting for you in the Items tab.", cx, y + 6, 0xFFA06A00, false);
        }
    }

    /** A scrolling grid of items; clicking a slot takes that stack. */
    private void drawBox(GuiGraphicsExtractor g, QuestView q, String title, String kind,
                         List<ItemStack> items, int cx, int y, int width,
                         int mx, int my) {
        // Nine columns, four rows visible; the rest scrolls.
        int cols = 9, rowsShown = 4;
        // The grid always has at least four rows. 40 stacks need (40 + 8) / 9 = 5 rows, so
        // boxScroll is clamped to 0 or 1.
        int rowsTotal = Math.max(rowsShown, (items.size() + cols - 1) / cols);
        boxScroll = Math.max(0, Math.min(boxScroll, rowsTotal - rowsShown));

        int stacks = items.size();
        int total = items.stream().mapToInt(ItemStack::getCount).sum();
        g.text(font, title, cx, y, INK, false);
        String sub = total + " item" + (total == 1 ? "" : "s") + " \u00b7 click to take";
        small(g, sub, cx + width - (int) (font.width(sub) * 0.75f), y + 2, INK_SOFT, false);

        int gx = cx + (width - cols * 18) / 2;
        // Dark well behind the slots.
        int gy = y + 12;
        g.fill(gx - 2, gy - 2, gx + cols * 18 + 2, gy + rowsShown * 18 + 2, 0xFF3A2A1A);
        for (int r = 0; r < rowsShown; r++) {
            for (int c = 0; c < cols; c++) {
                int sxp = gx + c * 18;
                int syp = gy + r * 18;
                // A slot's index is its row, shifted by the scroll offset, times nine plus its
                // column; one row of scroll shifts every index by 9.
                int i = (r + boxScroll) * cols + c;
                g.fill(sxp, syp, sxp + 18, syp + 18, 0xFF5A4630);
                g.fill(sxp + 1, syp + 1, sxp + 17, syp + 17, 0xFF2E2216);
                // Empty slots are still drawn but add no hit, so clicking them does nothing.
                if (i >= stacks) continue;
                ItemStack st = items.get(i);
                boolean hover = mx >= sxp && mx < sxp + 18 && my >= syp && my < syp + 18;
                if (hover) g.fill(sxp + 1, syp + 1, sxp + 17, syp + 17, 0xFF6A5236);
                g.item(st, sxp + 1, syp + 1);
                g.itemDecorations(font, st, sxp + 1, syp + 1);
                if (hover) g.setTooltipForNextFrame(font, st, mx, my);
                final int index = i;
                // A slot sends "take" with its kind and index, such as "claim:12". The index is
                // the stack's position in the list this frame was drawn from.
                hits.add(new Hit(sxp, syp, sxp + 18, syp + 18,
                        () -> ClientPlayNetworking.send(new Payloads.Action(q.id(), "take", kind + ":" + index))));
            }
        }
        if (rowsTotal > rowsShown) {
            int bx = gx + cols * 18 + 4, bh = rowsShown * 18;
            g.fill(bx, gy, bx + 3, gy + bh, 0x40000000);
            // The thumb is sized to the visible share of rows, at least 8 pixels. With 5 rows the
            // track is 72 pixels and the thumb 72 * 4 / 5 = 57. It slides over the remaining 15
            // pixels as boxScroll goes from 0 to 1.
            int th = Math.max(8, bh * rowsShown / rowsTotal);
            int ty = gy + (bh - th) * boxScroll / (rowsTotal - rowsShown);
            g.fill(bx, ty, bx + 3, ty + th, 0xFF6A4A2A);
            small(g, "scroll for more", gx, gy + bh + 4, INK_SOFT, false);
        }
    }

    private void drawActions(GuiGraphicsExtractor g, QuestView q, int sx, int sy, int mx, int my) {
        // labels and actions are parallel lists: the label at index i belongs to the action at
        // index i, so they must always be added in pairs.
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        int id = q.id();

        // Open quests offer actions by role: the poster can review or take down the quest, others
        // can accept or join it, and participants can turn in, submit, deposit, track or leave.
        if (q.status() == QuestStatus.OPEN) {
            if (q.mine()) {
                if (q.submitted()) {
                    labels.add("Approve");
                    actions.add(() -> ClientPlayNetworking.send(new Payloads.Action(id, "approve", "")));
                    labels.add("Needs Work");
                    actions.add(() -> ClientPlayNetworking.send(new Payloads.Action(id, "reject", "")));
                }
                labels.add("Take Down");
                actions.add(() -> ClientPlayNetworking.send(new Payloads.Action(id, "cancel", "")));
            } else if (!q.accepted()) {
                if (q.canAccept()) {
                    labels.add(q.participants().isEmpty() ? "Accept" : "Join");
                    actions.add(() -> ClientPlayNetworking.send(new Payloads.Action(id, "accept", "")));
                } else {
                    // When the quest can't be accepted, a reason is drawn instead of a button: the
                    // solo holder's name, or who the quest is for.
                    String why = q.mode() == QuestMode.SOLO && !q.participants().isEmpty()
                            ? "Taken by " + q.participants().getFirst().name() + " (solo quest)"
                            : "Only for: " + q.forText();
                    small(g, why, sx + 14, sy + 200 - 21, INK_SOFT, false);
                }
            } else {
                if (q.ready()) {
                    labels.add("Turn In");
                    actions.add(() -> ClientPlayNetworking.send(new Payloads.Action(id, "turnin", "")));
                } else if (q.needsReview() && !q.submitted() && !q.approved()) {
                    labels.add("Ready for Review");
                    actions.add(() -> ClientPlayNetworking.send(new Payloads.Action(id, "submit", "")));
                }
                if (q.canDeposit()) {
                    labels.add("Deposit");
                    actions.add(() -> ClientPlayNetworking.send(new Payloads.Action(id, "deposit", "")));
                }
                labels.add(q.tracked() ? "Untrack" : "Track");
                actions.add(() -> ClientPlayNetworking.send(new Payloads.Action(id, "track", "")));
                labels.add("Leave");
                actions.add(() -> ClientPlayNetworking.send(new Payloads.Action(id, "abandon", "")));
            }
        } else {
            // Collect All takes both the reward and the gathered items.
            if (q.claimable() > 0 || q.collectable() > 0) {
                labels.add("Collect All");
                // Checks the counts of the QuestView captured when the frame was drawn, and sends
                // one take request per kind that has items.
                actions.add(() -> {
                    if (q.claimable() > 0) {
                        ClientPlayNetworking.send(new Payloads.Action(id, "take", "claim:all"));
                    }
                    if (q.collectable() > 0) {
                        ClientPlayNetworking.send(new Payloads.Action(id, "take", "collect:all"));
                    }
                });
            }
            // Removing is only offered once nothing is left to take.
            if (q.claimable() == 0 && q.collectable() == 0) {
                labels.add("Remove");
                actions.add(() -> {
                    ClientPlayNetworking.send(new Payloads.Action(id, "dismiss", ""));
                    // Also closes the sheet right away, without waiting for the updated list.
                    selectedId = -1;
                });
            }
        }

        int bx = sx + 248 - 14;
        // Buttons are placed right to left from the sheet's right edge, starting with the last
        // label, so the list order is the left-to-right order on screen.
        for (int i = labels.size() - 1; i >= 0; i--) {
            String label = labels.get(i);
            int w = font.width(label) + 12;
            bx -= w;
            // Highlighting depends on the label text, so renaming one of these labels also changes
            // whether it is drawn as primary.
            boolean primary = label.equals("Accept") || label.equals("Join") || label.equals("Deposit")
                    || label.startsWith("Collect")
                    || label.equals("Turn In") || label.equals("Approve") || label.equals("Ready for Review");
            plaque(g, bx, sy + 200 - 26, w, 16, label, primary, mx, my, actions.get(i));
            bx -= 4;
        }
    }

    /** A carved plank button. Returns its width so callers can flow several in a row. */
    private int plaque(GuiGraphicsExtractor g, int x, int y, int w, int h, String label,
                       boolean lit, int mx, int my, Runnable action) {
        return plaque(g, x, y, w, h, label, lit, mx, my, 1f, action);
    }

    /** Same, with a label scale; anything but 1 draws the label small. */
    private int plaque(GuiGraphicsExtractor g, int x, int y, int w, int h, String label,
                       boolean lit, int mx, int my, float scale, Runnable action) {
        // Hover follows the pointer position passed in, which is -1 for board controls while the
        // sheet is open.
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + h;
        InkButton.plank(g, x, y, w, h, hover);
        if (lit) {
            // Lit plaques get their own face and highlight.
            g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF6A4424);
            g.horizontalLine(x + 1, x + w - 2, y + 1, 0xFF8A5E34);
        }
        // Lit and hovered plaques both use the bright text colour.
        int color = (lit || hover) ? 0xFFFFE08A : WOOD_TEXT;
        if (scale == 1f) {
            InkButton.fitted(g, font, label, x, w, y + (h - 8) / 2, color, 0);
        } else {
            // At 0.75 scale, 8-pixel text is 6 pixels tall, so (h - 6) / 2 centres it vertically.
            small(g, label, x + w / 2, y + (h - 6) / 2, color, true);
        }
        // Every plaque registers its hit, even when hover is disabled; board plaques are removed
        // again when the sheet's overlay clears the list.
        hits.add(new Hit(x, y, x + w, y + h, action));
        return w;
    }

    /**
     * Draws text at three-quarter size around (x, y). The push and pop keep the scale from
     * affecting anything drawn afterwards.
     */
    private void small(GuiGraphicsExtractor g, String text, int x, int y, int color, boolean centered) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(0.75f, 0.75f);
        // Centring uses half the unscaled width inside the scaled space: a 40-pixel text moves 20
        // units, which is 15 screen pixels left of x.
        int tx = centered ? -font.width(text) / 2 : 0;
        g.text(font, text, tx, 0, color, false);
        g.pose().popMatrix();
    }

    // --- input ---

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is handled. Hits are checked in the order they were added, and the
        // first match runs, so an earlier control wins where two overlap.
        if (event.button() == 0) {
            // Iterate over a copy; an action may change the hit list.
            for (Hit h : List.copyOf(hits)) {
                if (h.contains(event.x(), event.y())) {
                    minecraft.getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
                    h.action().run();
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // With the sheet open, scrolling moves the item grid one row per notch, the instructions
        // three lines, and does nothing on the overview. The render clamps both of these. On the
        // board itself, it flips pages, clamped right here.
        if (selectedId >= 0 && showItems) {
            boxScroll -= (int) Math.signum(scrollY);
        } else if (selectedId >= 0 && showDetails) {
            detailScroll -= (int) Math.signum(scrollY) * 3;
        } else if (selectedId < 0) {
            int pages = Math.max(1, (tabQuests(tab).size() + PER_PAGE - 1) / PER_PAGE);
            page = Math.max(0, Math.min(pages - 1, page - (int) Math.signum(scrollY)));
        }
        // Scroll events are always reported as handled, even when nothing changed.
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape closes the open sheet before the board.
        if (event.key() == InputConstants.KEY_ESCAPE && selectedId >= 0) {
            selectedId = -1;
            return true;
        }
        // The inventory key closes the whole screen, even while a sheet is open.
        if (minecraft.options.keyInventory.matches(event)) { // closes like any container
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
