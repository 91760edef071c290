// Stand-in for Minecraft: the style of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    public Style withColor(ChatFormatting c) { return new Style(c, bold, underlined, clickEvent, hoverEvent); }
    public Style withBold(boolean b) { return new Style(color, b, underlined, clickEvent, hoverEvent); }
    public Style withUnderlined(boolean u) { return new Style(color, bold, u, clickEvent, hoverEvent); }
    public Style withClickEvent(ClickEvent e) { return new Style(color, bold, underlined, e, hoverEvent); }
    public Style withHoverEvent(HoverEvent e) { return new Style(color, bold, underlined, clickEvent, e); }

    public Style applyFormat(ChatFormatting f) {
        // Every format other than BOLD becomes the colour, even UNDERLINE, whereas Minecraft's
        // applyFormat sets underlined for that format.
        return f == ChatFormatting.BOLD ? withBold(true) : withColor(f);
    }
}
