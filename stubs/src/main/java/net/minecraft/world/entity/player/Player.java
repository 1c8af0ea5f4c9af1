/*
 * Stand-in for Minecraft's Player: the item in hand and the last action-bar message.
 */
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private Component overlayMessage;

    public Player(Level level, Component name) {
        super(level, name);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The hand is ignored, while Minecraft keeps a separate off-hand stack.
        return mainHandItem;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.mainHandItem = stack;
    }

    public void sendOverlayMessage(Component message) {
        this.overlayMessage = message;
    }

    public Component getOverlayMessage() {
        return overlayMessage;
    }
}
