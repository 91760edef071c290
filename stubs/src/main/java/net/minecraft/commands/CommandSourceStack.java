// Stand-in for Minecraft: who runs a command, a player or the server console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    /** player is null for the console, which has every permission. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public PermissionSet permissions() { return player == null ? new PermissionSet(4) : player.permissions(); }
    public String getTextName() { return player == null ? "Server" : player.getGameProfile().name(); }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** To the source; with broadcast, also to the other operators online. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        Component c = message.get();
        send(c);
        // Unlike Minecraft, no game rule such as sendCommandFeedback or logAdminCommands is
        // checked here, and a broadcast from a player does not also go to the server console.
        if (!broadcast) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p != player && p.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                p.sendSystemMessage(Component.translatable("chat.type.admin", getTextName(), c).withStyle(ChatFormatting.GRAY));
            }
        }
    }

    public void sendFailure(Component message) { send(Component.literal("").append(message).withStyle(ChatFormatting.RED)); }

    private void send(Component c) {
        if (player != null) player.sendSystemMessage(c); else server.console.add(c);
    }
}
