/*
 * Stand-in for Minecraft's Commands: builds the server's command tree, firing Fabric API's
 * CommandRegistrationCallback, and runs typed commands.
 */
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // The build context is null here, where the game passes a real one.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, CommandSelection.INTEGRATED);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /**
     * Runs a command as typed in chat; a refused or unknown one is answered in red.
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    public enum CommandSelection {
        INTEGRATED
    }
}
