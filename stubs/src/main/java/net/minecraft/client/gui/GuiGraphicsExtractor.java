// Stand-in for Minecraft: collects what a screen draws in a frame; the stand-in records its texts, item stacks and
// tooltip so the launcher and tests can read the screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.cursor.CursorType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** A text drawn at screen position x, y (the pose already applied). */
    public record DrawnText(String text, int x, int y, int color) {}
    public record DrawnItem(ItemStack stack, int x, int y) {}

    public final List<DrawnText> texts = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    /** The tooltip for this frame, one string per line; empty when there is none. */
    public List<String> tooltip = List.of();

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public Matrix3x2fStack pose() { return pose; }

    // --- layers, the cursor, shapes and textures: nothing reads them, so they are not recorded ---

    public void nextStratum() {}
    public void requestCursor(CursorType type) {}
    public void fill(int x0, int y0, int x1, int y1, int color) {}
    public void horizontalLine(int x0, int x1, int y, int color) {}
    public void verticalLine(int x, int y0, int y1, int color) {}
    public void textHighlight(int x0, int y0, int x1, int y1, boolean invertText) {}
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {}

    // --- text ---

    public void text(Font font, String s, int x, int y, int color, boolean shadow) {
        if (s == null || (color >>> 24) == 0) return;
        int[] r = box(x, y, x + font.width(s), y + font.lineHeight);
        if (visible(r)) texts.add(new DrawnText(s, r[0], r[1], color));
    }

    public void text(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
        if (s == null || (color >>> 24) == 0) return;
        int[] r = box(x, y, x + font.width(s), y + font.lineHeight);
        if (visible(r)) texts.add(new DrawnText(s.text(), r[0], r[1], color));
    }

    public void text(Font font, Component c, int x, int y, int color, boolean shadow) {
        if (c == null || (color >>> 24) == 0) return;
        int[] r = box(x, y, x + font.width(c), y + font.lineHeight);
        if (visible(r)) texts.add(new DrawnText(c.getString(), r[0], r[1], color));
    }

    public void centeredText(Font font, String s, int cx, int y, int color) {
        text(font, s, cx - font.width(s) / 2, y, color, true);
    }

    // --- items ---

    public void item(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        int[] r = box(x, y, x + 16, y + 16);
        if (visible(r)) items.add(new DrawnItem(stack, r[0], r[1]));
    }

    /** The stack count in the slot's bottom-right corner, when more than one. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty() || stack.getCount() <= 1) return;
        String n = String.valueOf(stack.getCount());
        text(font, n, x + 19 - 2 - font.width(n), y + 6 + 3, 0xFFFFFFFF, true);
    }

    // --- tooltips ---

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltip = lines.stream().map(FormattedCharSequence::text).toList();
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip = List.of(text.getString().split("\n", -1));
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        setTooltipForNextFrame(font, stack.getHoverName(), x, y);
    }

    public boolean hasTooltip() { return !tooltip.isEmpty(); }

    // --- clipping ---

    /** Drawing is clipped to this rectangle until the matching disableScissor. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        int[] r = box(x0, y0, x1, y1);
        int[] outer = scissors.peek();
        if (outer != null) r = new int[]{Math.max(r[0], outer[0]), Math.max(r[1], outer[1]), Math.min(r[2], outer[2]), Math.min(r[3], outer[3])};
        scissors.push(r);
    }

    public void disableScissor() { scissors.pop(); }

    /** Every drawn text in draw order, one per line, then the tooltip's lines. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        for (DrawnText t : texts) sb.append(t.text()).append('\n');
        for (String line : tooltip) sb.append(line).append('\n');
        return sb.toString();
    }

    /** The rectangle through the current pose, as {x0, y0, x1, y1} in screen pixels. */
    private int[] box(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(x0, y0, new Vector2f());
        Vector2f b = pose.transformPosition(x1, y1, new Vector2f());
        return new int[]{Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
    }

    private boolean visible(int[] r) {
        int[] s = scissors.peek();
        return s == null || (r[0] < s[2] && r[2] > s[0] && r[1] < s[3] && r[3] > s[1]);
    }
}
