/*
 * Stand-in for Minecraft's Permissions: levels run 0 to 4.
 */
package net.minecraft.server.permissions;

public final class Permissions {
    public static final int COMMANDS_ADMIN = 3;
}
