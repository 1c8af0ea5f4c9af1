package net.minecraft.server.permissions;

/**
 * Stand-in for Minecraft's Permissions: levels run 0 to 4.
 */
public final class Permissions {
    public static final int COMMANDS_ADMIN = 3;
}
