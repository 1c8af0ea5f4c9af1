package net.minecraft.core.component;

/**
 * Stand-in for Minecraft's DataComponentType: a typed key of an item stack's data.
 */
public final class DataComponentType<T> {
}
