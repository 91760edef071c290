// Stand-in for Minecraft: components on the wire: text or key, arguments, style and siblings.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = StreamCodec.of(
            ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {}

    private static void write(RegistryFriendlyByteBuf buf, Component c) {
        buf.writeUtf(c.text());
        buf.writeVarInt(c.args() == null ? -1 : c.args().length);
        if (c.args() != null) {
            for (Object a : c.args()) write(buf, a instanceof Component ac ? ac : Component.literal(String.valueOf(a)));
        }
        // Unlike Minecraft, which encodes the whole component through its codec, this stub keeps
        // only colour, bold, underline, a run-command click and a show-text hover; any other style
        // or event is dropped.
        Style s = c.getStyle();
        buf.writeVarInt(s.color() == null ? -1 : s.color().ordinal());
        buf.writeBoolean(s.bold());
        buf.writeBoolean(s.underlined());
        buf.writeUtf(s.clickEvent() instanceof ClickEvent.RunCommand r ? r.command() : "");
        buf.writeBoolean(s.hoverEvent() != null);
        if (s.hoverEvent() instanceof HoverEvent.ShowText t) write(buf, t.value());
        buf.writeVarInt(c.getSiblings().size());
        for (Component sib : c.getSiblings()) write(buf, sib);
    }

    private static Component read(RegistryFriendlyByteBuf buf) {
        String text = buf.readUtf();
        int n = buf.readVarInt();
        Object[] args = n < 0 ? null : new Object[n];
        for (int i = 0; i < n; i++) args[i] = read(buf);
        MutableComponent c = args == null ? Component.literal(text) : Component.translatable(text, args);
        int color = buf.readVarInt();
        Style s = new Style(color < 0 ? null : ChatFormatting.values()[color], buf.readBoolean(), buf.readBoolean(), null, null);
        String command = buf.readUtf();
        if (!command.isEmpty()) s = s.withClickEvent(new ClickEvent.RunCommand(command));
        if (buf.readBoolean()) s = s.withHoverEvent(new HoverEvent.ShowText(read(buf)));
        c.setStyle(s);
        int sibs = buf.readVarInt();
        for (int i = 0; i < sibs; i++) c.append(read(buf));
        return c;
    }
}
