/*
 * Stand-in for Minecraft's CommandSourceStack: who runs a command, with a permission level of 0
 * to 4; answers are printed.
 */
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final String name;
    private final int permissionLevel;

    public CommandSourceStack(String name, int permissionLevel) {
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public PermissionSet permissions() {
        return permission -> permissionLevel >= permission;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored, where the game would also relay the message to operators.
        System.out.println("[to " + name + "] " + ChatFormatting.stripFormatting(message.get().getString()));
    }

    public void sendFailure(Component message) {
        System.out.println("[to " + name + ", in red] " + message.getString());
    }
}
