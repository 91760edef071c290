// Stand-in for Minecraft: a text component, literal or translatable, with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The literal text, or the translation key of a translatable component. */
    String text();
    /** Null for a literal component; the arguments of a translatable one. */
    Object[] args();
    Style getStyle();
    List<Component> getSiblings();

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }

    /** This component's own text, translated through the language files. */
    default String contentString() {
        if (args() == null) return text();
        Object[] a = args().clone();
        for (int i = 0; i < a.length; i++) if (a[i] instanceof Component c) a[i] = c.getString();
        return Language.get(text(), a);
    }

    default String getString() {
        StringBuilder sb = new StringBuilder(contentString());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    default MutableComponent copy() {
        MutableComponent c = new MutableComponent(text(), args());
        c.setStyle(getStyle());
        getSiblings().forEach(s -> c.append(s.copy()));
        return c;
    }
}
