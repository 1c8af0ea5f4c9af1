package net.minecraft.world.item;

/**
 * Stand-in for Minecraft's CreativeModeTab: what its contents are built into.
 */
public class CreativeModeTab {
    @FunctionalInterface
    public interface Output {
        void accept(Item item);
    }
}
