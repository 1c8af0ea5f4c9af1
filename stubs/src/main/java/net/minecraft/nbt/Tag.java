/*
 * Stand-in for Minecraft's NBT Tag: a value that copies deeply.
 */
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
