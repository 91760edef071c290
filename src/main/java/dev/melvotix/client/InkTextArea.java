/*
 * A scrollable text editor built on MultilineTextField, which holds the text, wraps it, and tracks
 * the cursor and selection. The widget shows each wrapped line LINE px apart, while the field
 * itself assumes 9 px lines. Because of this, getInnerHeight and scrolling use LINE, and mouse
 * positions are converted back into field rows by seekCursorScreen. The field's cursor listener
 * calls scrollToCursor, so every cursor move keeps the caret visible. Drawing runs in this order:
 * ruled lines and the margin, then either the placeholder or the text, then the selection
 * highlight, the caret, and the text input area.
 */
package dev.melvotix.client;

import com.mojang.blaze3d.platform.cursor.CursorTypes;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractScrollArea;
import net.minecraft.client.gui.components.AbstractTextAreaWidget;
import net.minecraft.client.gui.components.MultilineTextField;
import net.minecraft.client.gui.components.TextCursorUtils;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

/** Scrollable multiline ink editor over {@link MultilineTextField}, drawn on ruled lines with a
 *  left margin line; shows a placeholder while empty and unfocused. */
public class InkTextArea extends AbstractTextAreaWidget {
    /**
     * LINE is both the displayed row pitch and the scroll step passed to defaultSettings.
     */
    public static final int LINE = 12;

    private static final int INK = 0xFF2E1E10;
    private static final int FADED = 0xFF7A6448;
    private static final int RULE = 0x66704A28;
    private static final int MARGIN = 0x55902A1A;

    private final Font font;
    private final MultilineTextField field;
    private final Component placeholder;
    /**
     * The caret blink is timed from this value. It is reset on each focus gain, so the blink
     * starts over whenever the area is focused.
     */
    private long focusedTime = Util.getMillis();

    public InkTextArea(Font font, int x, int y, int width, int height, Component placeholder) {
        // The fixed message "Instructions" is what getMessage returns, and it is used as the
        // narration title.
        super(x, y, width, height, Component.literal("Instructions"), AbstractScrollArea.defaultSettings(LINE), false, false);
        this.font = font;
        this.placeholder = placeholder;
        // The wrap width subtracts the inner padding and 2 more px. The placeholder split in
        // extractContents uses the same width, so both wrap identically.
        this.field = new MultilineTextField(font, width - totalInnerPadding() - 2);
        this.field.setCursorListener(this::scrollToCursor);
    }

    public void setCharacterLimit(int limit) { this.field.setCharacterLimit(limit); }
    public void setValue(String value) { this.field.setValue(value, true); }
    public String getValue() { return this.field.value(); }
    public void setValueListener(Consumer<String> listener) { this.field.setValueListener(listener); }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // A double click selects the word at the cursor. A single click enters selecting mode only
        // if shift is held, so a shift-click extends the current selection instead of moving the
        // cursor.
        if (doubleClick) {
            this.field.selectWordAtCursor();
        } else {
            this.field.setSelecting(event.hasShiftDown());
            seekCursorScreen(event.x(), event.y());
        }
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {
        // Selecting is forced on while the cursor moves, so a drag always extends the selection
        // from its anchor. Afterwards the shift state is restored.
        this.field.setSelecting(true);
        seekCursorScreen(event.x(), event.y());
        this.field.setSelecting(event.hasShiftDown());
    }

    private void seekCursorScreen(double x, double y) {
        double localX = x - getX() - innerPadding();
        // Adding the scroll amount turns the screen Y into a content Y, so clicks on a scrolled
        // view land on the right row.
        double localY = y - getY() - innerPadding() + scrollAmount();
        // Map the displayed row (LINE px) onto the field's own 9 px line spacing.
        int row = Math.max(0, Mth.floor(localY / LINE));
        this.field.seekCursorToPoint(localX, row * 9 + 4);
    }

    @Override
    public boolean keyPressed(KeyEvent event) { return this.field.keyPressed(event); }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Typed characters are ignored while the area is hidden or unfocused. Returning false in
        // that case lets other widgets handle the event.
        if (this.visible && isFocused() && event.isAllowedChatCharacter()) {
            this.field.insertText(event.codepointAsString());
            return true;
        }
        return false;
    }

    @Override
    public boolean capturesInput() { return this.visible && isFocused(); }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (focused) this.focusedTime = Util.getMillis();
        // Reports the focus change to the client on both gain and loss, so the client's text input
        // state follows this widget.
        Minecraft.getInstance().onTextInputFocusChange(this, focused);
    }

    @Override
    protected int getInnerHeight() { return LINE * Math.max(1, this.field.getLineCount()); }

    private void scrollToCursor() {
        int line = this.field.getLineAtCursor();
        double top = line * LINE;
        double bottom = top + LINE + totalInnerPadding();
        if (top < scrollAmount()) {
            setScrollAmount(top);
        } else if (bottom > scrollAmount() + height) {
            setScrollAmount(bottom - height);
        }
    }

    @Override
    protected void extractScrollbar(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // No scrollbar is drawn when the content fits and there is nothing to scroll.
        if (maxScrollAmount() <= 0) return;
        int sx = getRight() + 1;
        g.fill(sx + 2, getY(), sx + 3, getBottom(), 0x55704A28);
        // The thumb size is proportional to the visible fraction, with a minimum of 10 px. For
        // example, height 60 and max scroll 60 give a thumb of 60 * 60 / 120 = 30 px.
        int thumbH = Math.max(10, height * height / (height + maxScrollAmount()));
        // The thumb moves through the free track in proportion to the scroll. Continuing the
        // example, a scroll of 30 out of 60 places it (60 - 30) * 0.5 = 15 px down.
        int thumbY = getY() + (int) ((height - thumbH) * (scrollAmount() / maxScrollAmount()));
        g.fill(sx + 1, thumbY, sx + 4, thumbY + thumbH, 0xFF5A3A1E);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int left = getInnerLeft();
        int top = getInnerTop();
        // Enough rows are drawn to reach the bottom of the visible area, so the ruled paper
        // continues below the last line of text.
        int rows = Math.max(this.field.getLineCount(), (height + (int) scrollAmount()) / LINE + 1);
        for (int i = 0; i < rows; i++) {
            // Each rule sits 10 px below its row's top, just under the 8 px glyphs that are drawn
            // at +1.
            int ry = top + i * LINE + 10;
            if (withinContentAreaTopBottom(ry, ry + 1)) g.horizontalLine(getX() + 1, getRight() - 2, ry, RULE);
        }
        // The margin line runs to the bottom of the widget or of the content, whichever is lower,
        // so it never stops short when the content is scrolled.
        g.verticalLine(getX() + 1, getY() - 1, getY() + Math.max(height, getInnerHeight() + totalInnerPadding()), MARGIN);

        String value = this.field.value();
        // The placeholder appears only while the text is empty and the area is unfocused. The
        // early return also skips the caret and the selection.
        if (value.isEmpty() && !isFocused()) {
            List<FormattedCharSequence> lines = this.font.split(this.placeholder, width - totalInnerPadding() - 2);
            for (int i = 0; i < lines.size(); i++) {
                g.text(this.font, lines.get(i), left, top + i * LINE + 1, FADED, false);
            }
            return;
        }

        int cursor = this.field.cursor();
        boolean showCursor = isFocused() && TextCursorUtils.isCursorVisible(Util.getMillis() - this.focusedTime);
        int cursorX = left, cursorY = top + 1;
        int y = top + 1;
        // Rows are drawn LINE px apart, and the caret position is found during this same pass.
        for (MultilineTextField.StringView line : this.field.iterateLines()) {
            String text = value.substring(line.beginIndex(), line.endIndex());
            if (withinContentAreaTopBottom(y, y + LINE)) g.text(this.font, text, left, y, INK, false);
            // A cursor sitting exactly on a wrap point matches both the end of one line and the
            // start of the next. The later match overwrites the earlier one, so the caret is shown
            // at the start of the next line.
            if (cursor >= line.beginIndex() && cursor <= line.endIndex()) {
                cursorX = left + this.font.width(value.substring(line.beginIndex(), cursor));
                cursorY = y;
            }
            y += LINE;
        }
        if (this.field.hasSelection()) {
            MultilineTextField.StringView sel = this.field.getSelected();
            y = top + 1;
            for (MultilineTextField.StringView line : this.field.iterateLines()) {
                // Lines are in order, so once a line starts past the selection's end, no later
                // line can overlap it.
                if (line.beginIndex() > sel.endIndex()) break;
                if (sel.beginIndex() <= line.endIndex() && withinContentAreaTopBottom(y, y + 9)) {
                    // x0 and x1 clamp the selection to the current line's bounds, which lets a
                    // multi-line selection highlight each row separately.
                    int x0 = this.font.width(value.substring(line.beginIndex(), Math.max(sel.beginIndex(), line.beginIndex())));
                    int x1 = this.font.width(value.substring(line.beginIndex(), Math.min(sel.endIndex(), line.endIndex())));
                    // The highlight is at least 2 px wide, so a selected empty line or line break
                    // stays visible.
                    g.textHighlight(left + x0, y - 1, left + Math.max(x1, x0 + 2), y + 9, true);
                }
                y += LINE;
            }
        }
        // The caret is 10 px tall and starts 1 px above the text top, covering the 8 px glyph row.
        if (showCursor) TextCursorUtils.extractInsertCursor(g, cursorX, cursorY - 1, INK, 10);
        if (isHovered()) g.requestCursor(CursorTypes.IBEAM);
        // The text input area follows the caret only while this area takes input, on screen, so
        // the scroll offset the contents are drawn with is taken off.
        if (capturesInput()) {
            int screenY = cursorY - (int) scrollAmount();
            Minecraft.getInstance().textInputManager().setTextInputArea(cursorX, screenY, cursorX + 1, screenY + 10);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narrates the widget's message together with the current text value.
        output.add(NarratedElementType.TITLE, Component.translatable("gui.narrate.editBox", getMessage(), getValue()));
    }
}
