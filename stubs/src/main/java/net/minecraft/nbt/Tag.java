package net.minecraft.nbt;

/**
 * Stand-in for Minecraft's NBT Tag: a value that copies deeply.
 */
public interface Tag {
    Tag copy();
}
