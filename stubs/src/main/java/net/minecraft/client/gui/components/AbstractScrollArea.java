// Stand-in for Minecraft: a widget whose content is taller than itself and scrolls with the mouse wheel.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractScrollArea extends AbstractWidget {
    public static final int SCROLLBAR_WIDTH = 6;

    /** How wide the scrollbar is and how far one wheel notch scrolls. */
    public record ScrollbarSettings(int scrollbarWidth, int scrollRate) {}

    protected final ScrollbarSettings scrollbarSettings;
    private double scrollAmount;

    public AbstractScrollArea(int x, int y, int width, int height, Component message, ScrollbarSettings settings) {
        super(x, y, width, height, message);
        this.scrollbarSettings = settings;
    }

    public static ScrollbarSettings defaultSettings(int scrollRate) { return new ScrollbarSettings(SCROLLBAR_WIDTH, scrollRate); }

    /** Height of everything inside, scrolled or not. */
    protected abstract int contentHeight();

    public double scrollAmount() { return scrollAmount; }
    public double scrollRate() { return scrollbarSettings.scrollRate(); }
    public int maxScrollAmount() { return Math.max(0, contentHeight() - height); }

    public void setScrollAmount(double amount) { scrollAmount = Math.max(0, Math.min(amount, maxScrollAmount())); }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (!visible) return false;
        setScrollAmount(scrollAmount - scrollY * scrollRate());
        return true;
    }
}
