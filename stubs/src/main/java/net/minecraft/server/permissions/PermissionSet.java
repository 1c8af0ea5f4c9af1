package net.minecraft.server.permissions;

/**
 * Stand-in for Minecraft's PermissionSet.
 */
@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(int permission);
}
