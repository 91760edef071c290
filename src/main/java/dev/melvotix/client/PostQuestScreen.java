package dev.melvotix.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.melvotix.MelvoTix;
import dev.melvotix.menu.PostQuestMenu;
import dev.melvotix.net.Payloads;
import dev.melvotix.quest.GoalType;
import dev.melvotix.quest.QuestManager;
import dev.melvotix.quest.QuestMode;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Screen for posting a quest: name, notice, up to four goals, who may take it, instructions and reward. */
public class PostQuestScreen extends AbstractContainerScreen<PostQuestMenu> {


	private static final int INK = 0xFF2E1E10;    // text the player types
	private static final int RUBRIC = 0xFF7A1E10; // headings and field labels
	private static final int FADED = 0xFF7A6448;  // hints and word counts
	private static final int RULE = 0xFF8A6A44;   // underline of an unfocused field
	private static final int BAD = 0xFF9A2010;    // target that is not a known registry id


	private static final Identifier BACKDROP = MelvoTix.id("textures/gui/post.png");
	private static final Identifier WRIT = MelvoTix.id("textures/gui/writ.png");

	/**
	 * Must equal the length of the literal arrays in types, targets and counts, which are written
	 * out for four rows.
	 */
	private static final int ROWS = 4;
	/** Instructions area on the parchment. */
	private static final int AREA_X = 218, AREA_Y = 21, AREA_W = 180, AREA_H = 112;

	/** Instructions area in the expanded writing view. */
	private static final int BIG_X = 28, BIG_Y = 30, BIG_W = 356, BIG_H = 180;

	/** Colour of the carved labels. */
	private static final int WOOD_TEXT = 0xFFD8C39A;



	/**
	 * These fields, not the widgets, hold what the player typed; every rebuild creates new widgets
	 * and refills them from here.
	 */
	private String title="", desc="", details="", forText="";
	/** Goal type id per row; -1 = empty row. */
	private final int[] types = {GoalType.BUILD.ordinal(), -1, -1, -1};
	private final String[] targets = {"","","",""}, counts = {"1","1","1","1"};

	/**
	 * Empty means no error; a non-empty error replaces the reward note.
	 */
	private String error = "";
	private QuestMode mode = QuestMode.TEAM;
	/** Buttons never rebuild the widgets themselves; they set this flag and the next tick does the rebuild. */
	private boolean pendingRebuild;

	private EditBox titleBox, descBox, forBox;
	private InkTextArea detailsBox;

	/** Null for rows without a goal, or without a count. */
	private final EditBox[] targetBoxes = new EditBox[ROWS], countBoxes = new EditBox[ROWS];
	/** Full id offered as completion per target field; Tab applies it. */
	private final String[] fullSuggestion = new String[ROWS];
	// Placeholder text per field, drawn by hand while the field is empty and unfocused.
	private final Map<EditBox, String> hints = new IdentityHashMap<>();
	private boolean expanded, wantExpanded;
	private InkButton doneButton;



	public PostQuestScreen(PostQuestMenu menu, Inventory inv, Component title) {
		super(menu, inv, title, 416, 240);
	}

	/** Shows an error reported by the server. */
	public void setError(String e) {
		this.error = e;
	}

	@Override
	protected void containerTick() {
		if (pendingRebuild) {
			pendingRebuild = false;
			// The view only switches here, right before the rebuild, so init and the render code
			// always agree on which widgets exist.
			expanded = wantExpanded;
			// Rebuilding here instead of inside a button callback keeps the child list from being
			// replaced while a click is still being dispatched through it.
			rebuildWidgets();
		}
	}

	@Override
	protected void init() {
		super.init();
		// Each rebuild makes new boxes; without clearing, the identity map would keep every
		// discarded box.
		hints.clear();
		int x = this.leftPos, y = this.topPos;

		if (expanded) {
			detailsBox = instructions(x + BIG_X, y + BIG_Y, BIG_W, BIG_H);
			// Added without rendering, so super does not draw it below the overlay;
			// extractRenderState draws it after the writ.
			addWidget(detailsBox);
			// Drawn by hand in extractRenderState, above the writ overlay.
			doneButton = new InkButton(x + 340, y + 212, 52, 14, Component.literal("Done"), InkButton.Style.PLAQUE, b -> { wantExpanded = false; pendingRebuild = true; });
			addWidget(doneButton);
			setInitialFocus(detailsBox);
			return;
		}

		titleBox = line(x + 52, y + 22, 148, title, 48, "Name your quest", s -> title = s);
		descBox = line(x + 52, y + 35, 148, desc, 120, "optional", s -> desc = s);

		// Goal rows: the tag button cycles the goal type, then come the target and, for counted types, the count.
		for (int i = 0; i < ROWS; i++) {
			final int row = i;
			int ry = y + 58 + i * 17;
			final boolean on = types[i] >= 0;
			addRenderableWidget(new InkButton(x + 12, ry, 46, 13, Component.literal(on ? GoalType.byId(types[i]).label : "+ goal"),
					on ? InkButton.Style.TAG : InkButton.Style.FADED_TAG, b -> {
				// Cycles -1, 0, 1, … up to the last type, then back to -1; with six types, 5 wraps
				// to -1. The target text is kept across types.
				types[row] = types[row] + 1 >= GoalType.values().length ? -1 : types[row] + 1;
				// Uncounted types reset their count so submit sends 1 for them.
				if (types[row] >= 0 && !GoalType.byId(types[row]).counted) counts[row] = "1";
				pendingRebuild = true;
			}));
			if (!on) {
				targetBoxes[i] = null;
				countBoxes[i] = null;
				continue;
			}
			GoalType kind = GoalType.byId(types[i]);

			// Counted rows leave room for the count: 62+94 = 156, count box 160 to 180. Uncounted
			// rows reach 62+118 = 180. The icon sits at 184.
			targetBoxes[i] = line(x + 62, ry + 1, kind.counted ? 94 : 118, targets[i], 64, kind.hint, s -> {
				targets[row] = s;
				refreshTarget(row);
			});

			if (kind.counted) {
				countBoxes[i] = line(x + 160, ry + 1, 20, counts[i], 4, "", s -> {
					// Strip non-digits; setValue calls this responder again with the clean text.
					String digits = s.replaceAll("\\D", "");
					if (!digits.equals(s)) countBoxes[row].setValue(digits); else counts[row] = s;
				});
			} else countBoxes[i] = null;
			// Needed because the initial value never reaches the responder, and the box must
			// already be stored in targetBoxes.
			refreshTarget(i);
		}

		// Who may take the quest, and the quest mode.
		forBox = line(x + 36, y + 126, 114, forText, 200, "everyone, or names", s -> forText = s);
		InkButton modeButton = new InkButton(x + 154, y + 124, 46, 13, Component.literal(mode.label), InkButton.Style.TAG, b -> { mode = mode.next(); pendingRebuild = true; });
		modeButton.setTooltip(Tooltip.create(Component.literal(mode.tooltip)));
		addRenderableWidget(modeButton);

		detailsBox = instructions(x + AREA_X, y + AREA_Y, AREA_W, AREA_H);
		addRenderableWidget(detailsBox);
		addRenderableWidget(new InkButton(x + 352, y + 8, 50, 11, Component.literal("Expand"), InkButton.Style.PLAQUE, b -> { wantExpanded = true; pendingRebuild = true; }));

		addRenderableWidget(new InkButton(x + 282, y + 164, 124, 24, Component.literal("Pin to the Board"), InkButton.Style.SEAL, b -> submit()));
		setInitialFocus(titleBox);
	}

	private InkTextArea instructions(int x, int y, int w, int h) {
		InkTextArea area = new InkTextArea(this.font, x, y, w, h, Component.literal(
				"Write the instructions here: where it goes, how big, which materials, the style you want, anything the builder should know."));
		area.setCharacterLimit(QuestManager.DETAIL_LIMIT);
		area.setValue(details);
		area.setValueListener(s -> details = s);
		return area;
	}

	/** Borderless single-line field in ink colour; the responder is set after the initial value. */
	private EditBox line(int x, int y, int w, String value, int max, String hint, Consumer<String> onChange) {
		EditBox b = new EditBox(font, x, y, w, 11, Component.literal(hint));
		b.setBordered(false);
		b.setTextShadow(false);
		b.setTextColor(INK);
		b.setMaxLength(max);
		b.setValue(value);
		hints.put(b, hint);
		// Set last so the initial setValue does not fire it; a count responder would otherwise
		// read countBoxes[row] before it is assigned.
		b.setResponder(onChange);
		addRenderableWidget(b);
		return b;
	}

	/** Registry the target of a goal type names, or null for free-text targets. */
	private Registry<?> registryFor(GoalType kind) {
		return switch (kind) {
			case MINE -> BuiltInRegistries.BLOCK;
			case CRAFT, OBTAIN -> BuiltInRegistries.ITEM;
			default -> null;
		};
	}

	/** Marks unknown ids red and offers the shortest matching id as completion. */
	private void refreshTarget(int row) {
		EditBox box = targetBoxes[row];
		if (box == null) return;
		fullSuggestion[row] = null;
		box.setSuggestion(null);

		box.setTextColor(INK);
		GoalType kind = GoalType.byId(types[row]);
		Registry<?> reg = registryFor(kind);
		// Trimmed and lowercased copy; targets[row] itself is left as typed.
		String text = targets[row].trim().toLowerCase(Locale.ROOT);
		if (reg == null || text.isEmpty()) return;

		// Without a namespace, match against the paths only.
		boolean bareAllowed = !text.contains(":");
		// tryParse gives null for text that is not a valid id, which counts as not exact.
		var full = Identifier.tryParse(text);
		boolean exact = full != null && reg.containsKey(full);
		if (!exact) {
			String best = null;
			Identifier bestId = null;
			for (var id : reg.keySet()) {
				String cand = bareAllowed ? id.getPath() : id.toString();
				// Shortest match wins, and equal lengths go to the alphabetically smaller: for
				// text "a", "ab" beats "abc", and "ab" beats "ac".
				if (cand.startsWith(text) && (best == null || cand.length() < best.length() || (cand.length() == best.length() && cand.compareTo(best) < 0))) {
					best = cand;
					bestId = id;
				}
			}
			// Only when the field already holds the normalized text; the suggestion is the rest of
			// best after text.length() characters and is shown after what was typed. Tab fills in
			// the whole id when a bare path belongs to another namespace than the default one.
			if (best != null && targets[row].equals(text)) {
				fullSuggestion[row] = bareAllowed && !bestId.getNamespace().equals("minecraft") ? bestId.toString() : best;
				box.setSuggestion(best.substring(text.length()));
			}
			// Any text that is not an exact id turns red, even when a completion is offered.
			box.setTextColor(BAD);
		}
	}

	/** Icon shown beside a goal row. */
	private ItemStack previewIcon(int row) {
		if (types[row] < 0) return ItemStack.EMPTY;
		GoalType kind = GoalType.byId(types[row]);
		var id = Identifier.tryParse(targets[row].trim().toLowerCase(Locale.ROOT));
		return switch (kind) {
			// Air is filtered so that an air target shows the pickaxe rather than an empty stack.
			case MINE -> BuiltInRegistries.BLOCK.getOptional(id).filter(b -> b != Blocks.AIR).map(b -> new ItemStack(b.asItem())).orElse(new ItemStack(Items.IRON_PICKAXE));
			case CRAFT, OBTAIN -> BuiltInRegistries.ITEM.getOptional(id).map(ItemStack::new).orElse(ItemStack.EMPTY);
			case VISIT -> new ItemStack(Items.COMPASS);
			case BUILD -> new ItemStack(Items.BRICKS);
			case TASK -> new ItemStack(Items.WRITABLE_BOOK);
		};
	}

	private void submit() {
		List<Payloads.GoalSpec> goals = new ArrayList<>();
		for (int i = 0; i < ROWS; i++) {
			if (types[i] < 0) continue;
			int count;
			try {
				// An empty count sends 1. The field holds at most four digits, so parsing cannot
				// overflow. "0" is sent as 0.
				count = counts[i].isEmpty() ? 1 : Integer.parseInt(counts[i]);
			} catch (NumberFormatException e) { count = 1; }
			goals.add(new Payloads.GoalSpec(GoalType.byId(types[i]), targets[i], count));
		}
		// Checked after the goals are collected; nothing is sent while either check fails.
		if (title.isBlank()) { error = "Your quest needs a name."; return; }
		if (goals.isEmpty()) { error = "Add at least one goal."; return; }
		error = "";
		// Targets go out untrimmed, as typed; the server replies with an error through setError.
		ClientPlayNetworking.send(new Payloads.Post(title, desc, details, forText, mode, goals));
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(g, mouseX, mouseY, partialTick);
		int x = leftPos, y = topPos;
		g.blit(RenderPipelines.GUI_TEXTURED, BACKDROP, x, y, 0f, 0f, imageWidth, imageHeight, imageWidth, imageHeight);
		// In the expanded view the form boxes are left over from the previous init and are not
		// drawn.
		if (expanded) return;
		underline(g, titleBox);
		underline(g, descBox);
		underline(g, forBox);
		for (int i = 0; i < ROWS; i++) {
			underline(g, targetBoxes[i]);
			underline(g, countBoxes[i]);
			ItemStack icon = previewIcon(i);
			if (!icon.isEmpty()) g.item(icon, x + 184, y + 56 + i * 17);
		}
	}

	private void underline(GuiGraphicsExtractor g, EditBox box) {
		if (box == null) return;
		String hint = hints.get(box);
		if (hint != null && !hint.isEmpty() && box.getValue().isEmpty() && !box.isFocused()) {
			// Clipped to the field width so a long hint stays within its underline.
			g.text(font, font.plainSubstrByWidth(hint, box.getWidth()),
					box.getX(), box.getY() + 1, FADED, false);
		}
		int line = box.isFocused() ? 0xFF4A2E16 : RULE;
		// y+10 is the bottom pixel row of the 11-high field.
		g.horizontalLine(box.getX(), box.getX() + box.getWidth() - 1, box.getY() + 10, line);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(g, mouseX, mouseY, partialTick);
		// super has already drawn the normal widgets; everything below goes on a higher stratum
		// above them.
		if (!expanded || doneButton == null || detailsBox == null) return;

		// Expanded writing view: the writ is drawn as an overlay above the whole screen.
		g.nextStratum();
		int x = leftPos, y = topPos;
		g.fill(x, y, x + imageWidth, y + imageHeight, 0xA0100804);
		// 14+388+14 = 416 and 6+228+6 = 240, so the writ sits evenly inside the screen.
		int ox = x + 14, oy = y + 6, writWidth = 388;
		g.blit(RenderPipelines.GUI_TEXTURED, WRIT, ox, oy, 0f, 0f, writWidth, 228, writWidth, 228);

		String head = "~ Instructions for " + (title.isBlank() ? "your quest" : title) + " ~";
		centered(g, head, x + imageWidth / 2, y + 16, RUBRIC);
		detailsBox.extractRenderState(g, mouseX, mouseY, partialTick);

		String count = wordCount(details) + " words";
		small(g, count, x + 30, y + 216, FADED);

		doneButton.extractRenderState(g, mouseX, mouseY, partialTick);
	}

	@Override
	protected void extractTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		// Keeps tooltips from the covered screen from showing above the writ.
		if (!expanded) super.extractTooltip(g, mouseX, mouseY);
	}

	/** In the expanded view, mouse input goes only to the Done button and the instructions area. */
	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (!expanded) return super.mouseClicked(event, doubleClick);
		if (doneButton.isMouseOver(event.x(), event.y())) return doneButton.mouseClicked(event, doubleClick);
		// A click anywhere but Done focuses the instructions, even outside the area, and is
		// consumed so nothing beneath reacts.
		setFocused(detailsBox);
		detailsBox.mouseClicked(event, doubleClick);
		return true;
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
		if (!expanded) return super.mouseDragged(event, dx, dy);
		detailsBox.mouseDragged(event, dx, dy);
		return true;
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		if (!expanded) return super.mouseReleased(event);
		detailsBox.mouseReleased(event);
		return true;
	}

	@Override
	public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
		if (!expanded) return super.mouseScrolled(x, y, scrollX, scrollY);
		return detailsBox.mouseScrolled(x, y, scrollX, scrollY);
	}

	protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		if (expanded) return;
		centered(g, "~ Post a Quest ~", 106, 10, RUBRIC);
		g.text(font, "Name:", 12, 23, RUBRIC, false);
		g.text(font, "Notice:", 12, 36, RUBRIC, false);
		g.text(font, "Goals", 12, 47, RUBRIC, false);
		// The Tab hint only matters while some goal takes a registry id.
		boolean ids = false;
		for (int t : types) ids |= t >= 0 && registryFor(GoalType.byId(t)) != null;
		if (ids) {
			String tip = "Tab completes names";
			// small draws at 0.75 scale, so the width is scaled too: a 100 px tip is 75 px wide
			// and starts at 125 to end at 200.
			small(g, tip, 200 - (int)(font.width(tip) * 0.75f), 49, FADED);
		}
		g.text(font, "For:", 12, 127, RUBRIC, false);
		g.text(font, "~ Instructions ~", AREA_X, 10, RUBRIC, false);
		String count = wordCount(details) + " words";
		// Ends at the right edge of the instructions area.
		small(g, count, AREA_X + AREA_W - (int)(font.width(count) * 0.75f), 136, FADED);

		carved(g, "Satchel", 12, 148);
		carved(g, "Reward", 220, 150);

		// The error, at most three lines, takes the place of the reward note.
		if (!error.isEmpty()) {
			var lines = font.split(Component.literal(error), 186);
			for (int i = 0; i < Math.min(3, lines.size()); i++)
				carvedColor(g, lines.get(i), 220, 200 + i * 10, 0xFFE87858);
		} else {
			small(g, "Rewards are held until the quest", 220, 202, 0xFFB8A27A);
			// Any mode other than TEAM and RACE gets the general wording.
			small(g, mode == QuestMode.TEAM ? "is done; the team claims it at a board." : mode == QuestMode.RACE ? "is done; the winner claims it at a board." : "is done; claim it at a board.", 220, 210, 0xFFB8A27A);
		}
	}

	// Text with a dark copy one pixel below, so it looks carved.
	private void carved(GuiGraphicsExtractor g, String s, int x, int y) {
		g.text(font, s, x, y + 1, 0xFF140A04, false);
		g.text(font, s, x, y, WOOD_TEXT, false);
	}

	private void carvedColor(GuiGraphicsExtractor g, FormattedCharSequence s, int x, int y, int color) {
		g.text(font, s, x, y + 1, 0xFF140A04, false);
		g.text(font, s, x, y, color, false);
	}

	private static int wordCount(String s) {
		String t = s.strip();
		// Stripping first keeps leading whitespace from adding an empty token; "  a b " counts 2,
		// and "" counts 0 instead of 1.
		return t.isEmpty() ? 0 : t.split("\\s+").length;
	}

	private void centered(GuiGraphicsExtractor g, String s, int cx, int y, int color) {
		g.text(font, s, cx - font.width(s) / 2, y, color, false);
	}

	/** Text at three quarters of the normal size. */
	private void small(GuiGraphicsExtractor g, String text, int x, int y, int color) {
		g.pose().pushMatrix();
		// Translating before scaling keeps (x, y) in screen units; only the glyphs shrink.
		g.pose().translate(x, y);
		g.pose().scale(0.75f, 0.75f);
		g.text(font, text, 0, 0, color, false);
		g.pose().popMatrix();
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Escape outside the expanded view is handled as usual.
		if (event.key() == InputConstants.KEY_ESCAPE && !expanded) return super.keyPressed(event);
		// Tab in a target field with a completion applies it.
		for (int i = 0; i < ROWS; i++)
			if (event.key() == InputConstants.KEY_TAB && targetBoxes[i] != null && targetBoxes[i].isFocused() && fullSuggestion[i] != null) {
				targetBoxes[i].setValue(fullSuggestion[i]);
				return true;
			}
		// Escape in the expanded view only collapses it.
		if (expanded && event.key() == InputConstants.KEY_ESCAPE) { wantExpanded = false; pendingRebuild = true; return true; }
		// While the instructions have focus they get every key and nothing reaches the screen.
		if (getFocused() == detailsBox && detailsBox.isFocused()) { detailsBox.keyPressed(event); return true; }
		// A focused field keeps keys it can type from reaching the screen.
		if (getFocused() instanceof EditBox box && box.isFocused())
			return box.keyPressed(event) || box.canConsumeInput() || super.keyPressed(event);
		return super.keyPressed(event);
	}
}
