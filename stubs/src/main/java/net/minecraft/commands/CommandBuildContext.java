/*
 * Stand-in for Minecraft's CommandBuildContext, handed to command registration.
 */
package net.minecraft.commands;

/**
 * Empty here; the game's context is a registry lookup provider for command arguments.
 */
public interface CommandBuildContext {
}
