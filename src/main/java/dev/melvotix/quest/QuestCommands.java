/*
 * Registers the /quests command with Brigadier. The bare command opens the quest board for the
 * calling player, while the list and remove subcommands need gamemaster permission and read or
 * change quests through the QuestManager singleton. Handlers return 1 on success and 0 when no
 * quest has the given id.
 */
package dev.melvotix.quest;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class QuestCommands {
    private QuestCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("quests")
                .executes(ctx -> {
                    // getPlayerOrException throws for a non-player source such as the console, so
                    // only players can open the board.
                    QuestManager.get().openBoard(ctx.getSource().getPlayerOrException());
                    return 1;
                })
                .then(Commands.literal("list")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> {
                            // Prints one line per quest with its id, title, giver and status,
                            // yellow while open and grey otherwise; false keeps these lines
                            // private to the sender.
                            for (Quest q : QuestManager.get().all()) {
                                ctx.getSource().sendSuccess(() -> Component.literal(
                                        "#" + q.id + " " + q.title + " \u2014 " + q.giverName + " [" + q.status + "]")
                                        .withStyle(q.status == QuestStatus.OPEN ? ChatFormatting.YELLOW : ChatFormatting.GRAY),
                                        false);
                            }
                            return 1;
                        }))
                .then(Commands.literal("remove")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("id", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    // The integer(1) bound rejects ids below 1 before this handler
                                    // runs.
                                    int id = IntegerArgumentType.getInteger(ctx, "id");
                                    if (QuestManager.get().remove(id)) {
                                        // Passing true also broadcasts the removal notice to other
                                        // operators.
                                        ctx.getSource().sendSuccess(() -> Component.literal(
                                                "Removed quest #" + id + "; open rewards went back to the giver."), true);
                                        return 1;
                                    }
                                    ctx.getSource().sendFailure(Component.literal("No quest #" + id));
                                    return 0;
                                }))));
    }
}
