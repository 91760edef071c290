// Stand-in for Minecraft: a single-line text field with a cursor, a length limit, a responder and a grey completion
// suggestion, drawn borderless and without shadow in its text colour, as the mod always sets it.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

public class EditBox extends AbstractWidget {
    private static final int SUGGESTION_COLOR = 0xFF808080;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    /** Index of the first character shown, so the cursor stays inside the box. */
    private int displayPos;
    private int textColor;
    private String suggestion;
    private Consumer<String> responder;
    private long focusedTime = Util.getMillis();

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Both setters ignore their argument, so the box always draws borderless and unshadowed. In
     * Minecraft, a bordered box draws a frame and shifts its text and click position in by 4 px,
     * and the shadow flag changes how its text is drawn.
     */
    public void setBordered(boolean bordered) {}
    public void setTextShadow(boolean shadow) {}
    public void setTextColor(int color) { this.textColor = color; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setSuggestion(String suggestion) { this.suggestion = suggestion; }
    public String getValue() { return value; }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) {
            value = value.substring(0, max);
            cursorPos = Math.min(cursorPos, value.length());
            onValueChange();
        }
    }

    /** Replaces the text (cut to the max length), moves the cursor to the end and tells the responder. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        onValueChange();
    }


    /** Inserts at the cursor as much of text as the max length leaves room for. */
    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0 || text.isEmpty()) return;
        String add = text.length() > room ? text.substring(0, room) : text;
        value = value.substring(0, cursorPos) + add + value.substring(cursorPos);
        moveCursorTo(cursorPos + add.length());
        onValueChange();
    }

    /** Deletes one character before (dir -1) or after (dir 1) the cursor. */
    private void deleteChars(int dir) {
        int from = Math.min(cursorPos, cursorPos + dir), to = Math.max(cursorPos, cursorPos + dir);
        if (from < 0 || to > value.length() || from == to) return;
        value = value.substring(0, from) + value.substring(to);
        moveCursorTo(from);
        onValueChange();
    }

    private void moveCursorTo(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (displayPos > cursorPos) displayPos = cursorPos;
        displayPos = Math.min(displayPos, value.length());
        while (displayPos < cursorPos && font.width(value.substring(displayPos, cursorPos)) > width) displayPos++;
    }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }


    public boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (focused) focusedTime = Util.getMillis();
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.onTextInputFocusChange(this, focused);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        // Only these six keys act here, and the box has no selection. Minecraft's box also selects
        // with Shift, moves by words with Control, and copies, cuts and pastes.
        switch (event.key()) {
            case 259 -> deleteChars(-1);                 // Backspace
            case 261 -> deleteChars(1);                  // Delete
            case 262 -> moveCursorTo(cursorPos + 1);     // Right
            case 263 -> moveCursorTo(cursorPos - 1);     // Left
            case 268 -> moveCursorTo(0);                 // Home
            case 269 -> moveCursorTo(value.length());    // End
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput() || !event.isAllowedChatCharacter()) return false;
        insertText(event.codepointAsString());
        return true;
    }

    /** A click puts the cursor at the clicked character. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int rel = (int) Math.floor(event.x()) - getX();
        String shown = value.substring(displayPos);
        moveCursorTo(displayPos + font.plainSubstrByWidth(shown, Math.max(0, rel)).length());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        String shown = font.plainSubstrByWidth(value.substring(displayPos), width);
        int x = getX(), y = getY();
        if (!shown.isEmpty()) g.text(font, shown, x, y, textColor, false);
        int cursorX = x + font.width(value.substring(displayPos, Math.min(cursorPos, displayPos + shown.length())));
        if (suggestion != null && cursorPos == value.length() && value.length() < maxLength) {
            g.text(font, suggestion, x + font.width(shown), y, SUGGESTION_COLOR, false);
        }
        if (isFocused() && TextCursorUtils.isCursorVisible(Util.getMillis() - focusedTime)) {
            TextCursorUtils.extractInsertCursor(g, cursorX, y - 1, textColor, font.lineHeight + 1);
        }
    }
}
