/*
 * Registers the mod's one autopsy report item and adds it to the Tools and Utilities creative tab.
 * The item is registered in the static initializer, so calling registerModItems is what first
 * loads the class and runs that registration, before the tab listener is added.
 */
package com.cydedex.item;

import com.cydedex.CydeDexMod;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class ModItems {

    /**
     * Reports stack to one and are marked uncommon. The factory receives properties that already
     * carry the registry id.
     */
    public static final Item AUTOPSY_REPORT = registerItem("autopsy_report", 
        (settings) -> new AutopsyReportItem(settings.stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * Builds the key under the mod namespace and sets it on the properties before the factory
     * runs, so the item is constructed with its own id. The item is then registered under that
     * same key.
     */
    private static Item registerItem(String name, Function<Item.Properties, Item> itemFactory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(CydeDexMod.MOD_ID, name));
        
        Item.Properties properties = new Item.Properties().setId(key);
        Item item = itemFactory.apply(properties);
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    public static void registerModItems() {
        CydeDexMod.LOGGER.info("Registering items for {}", CydeDexMod.MOD_ID);

        // Register the Autopsy Report item in the Tools and Utilities creative tab
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .register(entries -> entries.accept(AUTOPSY_REPORT));
    }
}
