// Stand-in for Minecraft: a scrolling text area with inner padding; contents are drawn scrolled and clipped, then the scrollbar.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractTextAreaWidget extends AbstractScrollArea {
    /** The mod's text area shows no background and no decorations, so neither is drawn. */
    public AbstractTextAreaWidget(int x, int y, int width, int height, Component message, ScrollbarSettings settings,
                                  boolean showBackground, boolean showDecorations) {
        super(x, y, width, height, message, settings);
    }

    protected int innerPadding() { return 4; }
    protected int totalInnerPadding() { return innerPadding() * 2; }
    protected int getInnerLeft() { return getX() + innerPadding(); }
    protected int getInnerTop() { return getY() + innerPadding(); }
    protected abstract int getInnerHeight();

    @Override
    protected int contentHeight() { return getInnerHeight() + totalInnerPadding(); }

    /** Whether content rows top to bottom (unscrolled coordinates) show inside the area at the current scroll. */
    protected boolean withinContentAreaTopBottom(int top, int bottom) {
        return bottom - scrollAmount() >= getY() && top - scrollAmount() <= getY() + height;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.enableScissor(getX() + 1, getY() + 1, getRight() - 1, getBottom() - 1);
        g.pose().pushMatrix();
        g.pose().translate(0, (float) -scrollAmount());
        extractContents(g, mouseX, mouseY, partialTick);
        g.pose().popMatrix();
        g.disableScissor();
        extractScrollbar(g, mouseX, mouseY);
    }

    /** The scrollbar; the mod's text area draws its own. */
    protected void extractScrollbar(GuiGraphicsExtractor g, int mouseX, int mouseY) {}

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);
}
