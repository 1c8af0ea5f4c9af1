/*
 * Stand-in for Minecraft's CreativeModeTab: what its contents are built into.
 */
package net.minecraft.world.item;

public class CreativeModeTab {
    @FunctionalInterface
    public interface Output {
        void accept(Item item);
    }
}
