// Stand-in for Minecraft: a scrolling text area with inner padding; contents are drawn scrolled and clipped, then the scrollbar.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractTextAreaWidget extends AbstractScrollArea {
    private final boolean showBackground, showDecorations;

    public AbstractTextAreaWidget(int x, int y, int width, int height, Component message, ScrollbarSettings settings,
                                  boolean showBackground, boolean showDecorations) {
        super(x, y, width, height, message, settings);
        this.showBackground = showBackground;
        this.showDecorations = showDecorations;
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
        if (showBackground) {
            g.fill(getX(), getY(), getRight(), getBottom(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(getX() + 1, getY() + 1, getRight() - 1, getBottom() - 1, 0xFF000000);
        }
        g.enableScissor(getX() + 1, getY() + 1, getRight() - 1, getBottom() - 1);
        g.pose().pushMatrix();
        g.pose().translate(0, (float) -scrollAmount());
        extractContents(g, mouseX, mouseY, partialTick);
        g.pose().popMatrix();
        g.disableScissor();
        extractScrollbar(g, mouseX, mouseY);
        if (showDecorations && scrollbarVisible()) {
            // A shade at whichever edge has more text beyond it.
            if (scrollAmount() > 0) g.fill(getX() + 1, getY() + 1, getRight() - 1, getY() + 3, 0x40000000);
            if (scrollAmount() < maxScrollAmount()) g.fill(getX() + 1, getBottom() - 3, getRight() - 1, getBottom() - 1, 0x40000000);
        }
    }

    /** A thumb to the right of the area, sized to the visible share of the content. */
    protected void extractScrollbar(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (!scrollbarVisible()) return;
        int x = getRight(), w = scrollbarSettings.scrollbarWidth();
        int thumb = Math.max(8, height * height / contentHeight());
        int y = getY() + (int) ((height - thumb) * scrollAmount() / maxScrollAmount());
        g.fill(x, getY(), x + w, getBottom(), 0xFF000000);
        g.fill(x, y, x + w, y + thumb, 0xFF808080);
    }

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);
}
