/*
 * Draws a parchment-themed button face in one of four styles in place of the vanilla button look.
 * extractContents paints the chosen style's background and then passes the label to fitted, which
 * either centers the label or scales it down to fit. PLAQUE and SEAL share the plank background.
 * Hovering or keyboard focus switches each style to brighter or darker colours. fitted and plank
 * are static and package-visible, so they do not depend on any button instance.
 */
package dev.melvotix.client;

import dev.melvotix.MelvoTix;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Parchment-styled button: {@code TAG} (dark filled), {@code FADED_TAG} (dotted outline),
 *  {@code PLAQUE} (wooden plaque), {@code SEAL} (wooden plaque led by a wax seal). */
public class InkButton extends Button {
    /**
     * Inside the switch, SEAL means the enum constant; elsewhere in this class the simple name
     * SEAL resolves to this texture id, which is what the blit call draws.
     */
    private static final Identifier SEAL = MelvoTix.id("textures/gui/seal.png");
    public enum Style { TAG, FADED_TAG, PLAQUE, SEAL }

    private final Style style;

    public InkButton(int x, int y, int w, int h, Component label, Style style, OnPress onPress) {
        super(x, y, w, h, label, onPress, DEFAULT_NARRATION);
        this.style = style;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        // Focus counts the same as hover, so keyboard navigation highlights a button just as the
        // mouse does.
        boolean hot = this.isHoveredOrFocused();
        String label = getMessage().getString();
        switch (style) {
            case TAG -> {
                g.fill(x, y, x + w, y + h, 0xFF24140A);
                g.fill(x + 1, y + 1, x + w - 1, y + h - 1, hot ? 0xFF6A4228 : 0xFF553320);
                g.horizontalLine(x + 1, x + w - 2, y + 1, hot ? 0xFF8A5A36 : 0xFF6E4630);
                // Centers an 8 px glyph row and shifts it 1 px down. For example, with h = 20 the
                // text is drawn at y + 7.
                fitted(g, font, label, x, w, y + (h - 8) / 2 + 1, hot ? 0xFFFFE08A : 0xFFE8D2A4, 0);
            }
            case FADED_TAG -> {
                // When idle, the dots use alpha 0x80, so the outline is half transparent until the
                // button is hot.
                int c = hot ? 0xFF553320 : 0x80704A28;
                // Each 3 px step draws a 2 px dash followed by a 1 px gap. Math.min clamps the
                // last dash to the edge, so with w = 10 the dashes start at x, x+3, x+6 and x+9,
                // and the last one is 1 px long.
                for (int i = x; i < x + w; i += 3) {
                    g.horizontalLine(i, Math.min(i + 1, x + w - 1), y, c);
                    g.horizontalLine(i, Math.min(i + 1, x + w - 1), y + h - 1, c);
                }
                for (int i = y; i < y + h; i += 3) {
                    g.verticalLine(x, i, Math.min(i + 1, y + h - 1), c);
                    g.verticalLine(x + w - 1, i, Math.min(i + 1, y + h - 1), c);
                }
                fitted(g, font, label, x, w, y + (h - 8) / 2 + 1, hot ? 0xFF2E1E10 : 0xFF7A6448, 0);
            }
            case PLAQUE -> {
                plank(g, x, y, w, h, hot);
                fitted(g, font, label, x, w, y + (h - 8) / 2 + 1, hot ? 0xFFFFE08A : 0xFFD8C39A, 0);
            }
            case SEAL -> {
                plank(g, x, y, w, h, hot);
                // The 20x20 seal sits 3 px in from the left and is centered vertically. The label
                // area therefore starts at x + 26 and is 26 px narrower.
                g.blit(RenderPipelines.GUI_TEXTURED, SEAL, x + 3, y + (h - 20) / 2, 0, 0, 20, 20, 20, 20);
                // The label is drawn first in near-black, 1 px lower through dy, and then in its
                // face colour on top. Together the two passes form a drop shadow.
                fitted(g, font, label, x + 26, w - 26, y + (h - 8) / 2, 0xFF140A04, 1); // shadow
                fitted(g, font, label, x + 26, w - 26, y + (h - 8) / 2, hot ? 0xFFFFE08A : 0xFFE3C170, 0);
            }
        }
    }

    /** Centers {@code label}, shrinking it only when it wouldn't fit at full size. */
    static void fitted(GuiGraphicsExtractor g, Font font, String label, int x, int w, int y, int color, int dy) {
        // The room is 4 px less than the width, which leaves 2 px of padding on each side.
        int tw = font.width(label), room = w - 4;
        if (tw <= room) {
            g.text(font, label, x + (w - tw) / 2, y + dy, color, false);
            return;
        }
        // This point is reached only when tw > room, so the scale is below 1. For example, room =
        // 76 and tw = 95 give scale 0.8. The vertical offset is then (8 - 6.4) / 2 = 0.8, which
        // keeps the shrunken text centered on the 8 px row.
        float scale = room / (float) tw;
        // The push and pop keep the translate and scale from leaking into later draw calls.
        g.pose().pushMatrix();
        g.pose().translate(x + 2, y + dy + (8f - 8f * scale) / 2f);
        g.pose().scale(scale, scale);
        g.text(font, label, 0, 0, color, false);
        g.pose().popMatrix();
    }

    /**
     * Draws a 1 px dark border around a body fill. Inside the border, a lighter top row and a
     * darker bottom row give the plank a bevelled edge.
     */
    static void plank(GuiGraphicsExtractor g, int x, int y, int w, int h, boolean hot) {
        g.fill(x, y, x + w, y + h, 0xFF140A04);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, hot ? 0xFF5A3A22 : 0xFF3E2716);
        g.horizontalLine(x + 1, x + w - 2, y + 1, hot ? 0xFF7A5230 : 0xFF563820);
        g.horizontalLine(x + 1, x + w - 2, y + h - 2, 0xFF2A180C);
    }
}
