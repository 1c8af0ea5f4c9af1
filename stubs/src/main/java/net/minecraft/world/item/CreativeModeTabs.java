/*
 * Stand-in for Minecraft's CreativeModeTabs: the Tools &amp; Utilities tab, whose contents are
 * built when the creative inventory shows it.
 */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities"));

    /**
     * Builds the tab's contents, firing Fabric API's modifyOutputEvent for it.
     */
    public static List<ItemStack> buildContents(ResourceKey<CreativeModeTab> tab) {
        // Starts empty, so only mods' entries appear, not Minecraft's own items.
        List<ItemStack> contents = new ArrayList<>();
        CreativeModeTabEvents.modifyOutputEvent(tab).invoker().modifyOutput(item -> contents.add(new ItemStack(item)));
        return contents;
    }
}
