/*
 * Stand-in for Minecraft's Item: its name key comes from the id set on its properties.
 */
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final String descriptionId;

    public Item(Properties properties) {
        this.descriptionId = properties.id.identifier().toLanguageKey("item");
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    public static class Properties {
        private ResourceKey<Item> id;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /**
         * Ignored here, while Minecraft sets the item's maximum stack size.
         */
        public Properties stacksTo(int maxStackSize) {
            return this;
        }

        /**
         * Ignored here, while Minecraft sets the item's rarity.
         */
        public Properties rarity(Rarity rarity) {
            return this;
        }
    }
}
