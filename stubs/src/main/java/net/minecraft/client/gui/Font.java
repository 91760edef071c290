// Stand-in for Minecraft: the GUI font, fixed-width: every character is 6 px wide (7 when bold), lines are 9 px.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public static int charWidth(boolean bold) { return bold ? 7 : 6; }

    public int width(String s) { return s == null ? 0 : s.codePointCount(0, s.length()) * charWidth(false); }

    public int width(FormattedCharSequence s) { return s.text().codePointCount(0, s.text().length()) * charWidth(s.bold()); }

    public int width(Component c) {
        int w = 0;
        for (Run r : runs(c)) w += r.text.codePointCount(0, r.text.length()) * charWidth(r.bold);
        return w;
    }

    /** The longest start of s that fits in maxWidth. */
    public String plainSubstrByWidth(String s, int maxWidth) { return s.substring(0, fit(s, 0, maxWidth, false)); }

    /** The longest start of the component's text that fits in maxWidth, bold parts counting wider. */
    public FormattedText substrByWidth(Component c, int maxWidth) {
        StringBuilder sb = new StringBuilder();
        int room = maxWidth;
        for (Run r : runs(c)) {
            int end = fit(r.text, 0, room, r.bold);
            sb.append(r.text, 0, end);
            if (end < r.text.length()) break;
            room -= r.text.codePointCount(0, end) * charWidth(r.bold);
        }
        return new FormattedText(sb.toString());
    }

    /** Word-wraps the component's text to maxWidth: breaks at spaces, hard-breaks longer words, and at each '\n'. */
    public List<FormattedCharSequence> split(Component c, int maxWidth) {
        String text = c.getString();
        boolean bold = c.getStyle().bold();
        List<FormattedCharSequence> out = new ArrayList<>();
        for (int[] r : wrap(text, maxWidth, bold)) out.add(new FormattedCharSequence(text.substring(r[0], r[1]), bold));
        return out;
    }

    /**
     * The lines of text wrapped to maxWidth, as {begin, end} char indexes into text. A space a line
     * breaks at belongs to neither line; '\n' ends a line and is not part of it.
     */
    public List<int[]> wrap(String text, int maxWidth, boolean bold) {
        List<int[]> out = new ArrayList<>();
        int cw = charWidth(bold);
        int pStart = 0;
        while (true) {
            int nl = text.indexOf('\n', pStart);
            int pEnd = nl < 0 ? text.length() : nl;
            int lineStart = pStart, w = 0, lastSpace = -1, i = pStart;
            while (i < pEnd) {
                int cp = text.codePointAt(i);
                if (w + cw > maxWidth && i > lineStart) {
                    if (cp == ' ') {
                        out.add(new int[]{lineStart, i});
                        lineStart = i + 1;
                        i++;
                        w = 0;
                        lastSpace = -1;
                        continue;
                    }
                    if (lastSpace > lineStart) {
                        out.add(new int[]{lineStart, lastSpace});
                        lineStart = lastSpace + 1;
                        w = text.codePointCount(lineStart, i) * cw;
                    } else {
                        out.add(new int[]{lineStart, i});
                        lineStart = i;
                        w = 0;
                    }
                    lastSpace = -1;
                    continue;
                }
                if (cp == ' ') lastSpace = i;
                w += cw;
                i += Character.charCount(cp);
            }
            out.add(new int[]{lineStart, pEnd});
            if (nl < 0) return out;
            pStart = nl + 1;
        }
    }

    /** The end index of the longest run of s from start that fits in maxWidth. */
    private static int fit(String s, int start, int maxWidth, boolean bold) {
        int w = 0, i = start;
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            if (w + charWidth(bold) > maxWidth) break;
            w += charWidth(bold);
            i += Character.charCount(cp);
        }
        return i;
    }

    private record Run(String text, boolean bold) {}

    /** The component's own text and its siblings', each with its boldness (inherited from the parent). */
    private static List<Run> runs(Component c) {
        List<Run> out = new ArrayList<>();
        collect(c, false, out);
        return out;
    }

    private static void collect(Component c, boolean parentBold, List<Run> out) {
        boolean bold = parentBold || c.getStyle().bold();
        out.add(new Run(c.contentString(), bold));
        for (Component s : c.getSiblings()) collect(s, bold, out);
    }
}
