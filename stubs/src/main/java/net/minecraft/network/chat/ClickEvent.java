// Stand-in for Minecraft: what clicking a piece of chat does.
package net.minecraft.network.chat;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {}
}
