// Stand-in for Minecraft: the editing model behind a multi-line text box: value, cursor, selection and word-wrapped lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.KeyEvent;

public class MultilineTextField {
    /** A range of the value, begin inclusive, end exclusive. */
    public record StringView(int beginIndex, int endIndex) {}

    private final Font font;
    private final int width;
    private String value = "";
    private int cursor;
    private int selectCursor;
    private boolean selecting;
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = s -> {};
    private Runnable cursorListener = () -> {};
    private final List<StringView> displayLines = new ArrayList<>();

    public MultilineTextField(Font font, int width) {
        this.font = font;
        this.width = width;
        reflowDisplayLines();
    }

    public void setCharacterLimit(int limit) {
        if (limit < 0) throw new IllegalArgumentException("Character limit cannot be negative");
        characterLimit = limit;
    }

    public void setValueListener(Consumer<String> listener) { valueListener = listener; }
    public void setCursorListener(Runnable listener) { cursorListener = listener; }

    /** Replaces the whole text; unless allowOverflowLimit, it is cut to the character limit. */
    public void setValue(String text, boolean allowOverflowLimit) {
        value = allowOverflowLimit || text.length() <= characterLimit ? text : text.substring(0, characterLimit);
        cursor = value.length();
        selectCursor = cursor;
        onValueChange();
    }

    public String value() { return value; }
    public int cursor() { return cursor; }
    public void setSelecting(boolean selecting) { this.selecting = selecting; }
    public boolean hasSelection() { return selectCursor != cursor; }

    public StringView getSelected() { return new StringView(Math.min(selectCursor, cursor), Math.max(selectCursor, cursor)); }


    /** Replaces the selection (or inserts at the cursor) with as much of text as the limit leaves room for. */
    public void insertText(String text) {
        StringView sel = getSelected();
        int room = characterLimit - value.length() + (sel.endIndex() - sel.beginIndex());
        String add = text.length() > Math.max(0, room) ? text.substring(0, Math.max(0, room)) : text;
        value = value.substring(0, sel.beginIndex()) + add + value.substring(sel.endIndex());
        cursor = sel.beginIndex() + add.length();
        selectCursor = cursor;
        onValueChange();
    }

    /** Deletes the selection, or one character before (dir -1) or after (dir 1) the cursor. */
    public void deleteText(int dir) {
        if (!hasSelection()) selectCursor = Math.max(0, Math.min(value.length(), cursor + dir));
        insertText("");
    }

    public boolean keyPressed(KeyEvent event) {
        selecting = event.hasShiftDown();
        switch (event.key()) {
            case 257, 335 -> insertText("\n"); // Enter, keypad Enter
            case 259 -> deleteText(-1);
            case 261 -> deleteText(1);
            case 262 -> seekCursor(cursor + 1);
            case 263 -> seekCursor(cursor - 1);
            case 264 -> seekCursorLine(1);
            case 265 -> seekCursorLine(-1);
            case 268 -> seekCursor(getCursorLineView().beginIndex());
            case 269 -> seekCursor(getCursorLineView().endIndex());
            default -> { return false; }
        }
        return true;
    }

    /** Moves the cursor; the selection follows it unless selecting. */
    public void seekCursor(int pos) {
        cursor = Math.max(0, Math.min(value.length(), pos));
        if (!selecting) selectCursor = cursor;
        cursorListener.run();
    }

    /** Moves the cursor up or down by lines, keeping its x position as near as the text allows. */
    public void seekCursorLine(int delta) {
        int line = getLineAtCursor();
        int target = Math.max(0, Math.min(displayLines.size() - 1, line + delta));
        StringView from = displayLines.get(line);
        int x = font.width(value.substring(from.beginIndex(), cursor));
        seekCursor(columnAt(displayLines.get(target), x));
    }

    /** Puts the cursor at a point in the text's own coordinates: line y / 9, column from x. */
    public void seekCursorToPoint(double x, double y) {
        int line = Math.max(0, Math.min(displayLines.size() - 1, (int) Math.floor(y / font.lineHeight)));
        seekCursor(columnAt(displayLines.get(line), (int) Math.floor(x)));
    }

    /** Selects the run of non-space characters around the cursor. */
    public void selectWordAtCursor() {
        int begin = cursor, end = cursor;
        while (begin > 0 && !Character.isWhitespace(value.charAt(begin - 1))) begin--;
        while (end < value.length() && !Character.isWhitespace(value.charAt(end))) end++;
        selectCursor = begin;
        cursor = end;
        cursorListener.run();
    }

    public int getLineCount() { return displayLines.size(); }

    /** The first line whose range holds the cursor. */
    public int getLineAtCursor() {
        for (int i = 0; i < displayLines.size(); i++) {
            StringView v = displayLines.get(i);
            if (cursor >= v.beginIndex() && cursor <= v.endIndex()) return i;
        }
        return displayLines.size() - 1;
    }

    public StringView getCursorLineView() { return displayLines.get(getLineAtCursor()); }

    public Iterable<StringView> iterateLines() { return List.copyOf(displayLines); }

    private int columnAt(StringView line, int x) {
        String text = value.substring(line.beginIndex(), line.endIndex());
        return line.beginIndex() + font.plainSubstrByWidth(text, Math.max(0, x)).length();
    }

    private void onValueChange() {
        reflowDisplayLines();
        valueListener.accept(value);
        cursorListener.run();
    }

    private void reflowDisplayLines() {
        displayLines.clear();
        for (int[] r : font.wrap(value, width, false)) displayLines.add(new StringView(r[0], r[1]));
    }
}
