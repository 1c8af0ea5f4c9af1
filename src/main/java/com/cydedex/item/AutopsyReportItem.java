/*
 * Marks an item stack as an autopsy report by storing a telemetry compound under one key of the
 * stack's custom data component, and reads that compound back. Using the item never changes the
 * stack; only the client reacts. A stack holding the key goes to a swappable client handler, and
 * one without it shows a red overlay message. The static helpers are the only code here that reads
 * or writes that key.
 */
package com.cydedex.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class AutopsyReportItem extends Item {

    public static final String NBT_KEY_TELEMETRY = "CydeDex";
    public static final String NBT_KEY_VICTIM_NAME = "VictimName";
    public static final String NBT_KEY_DEATH_TIME = "DeathTimestamp";

    /**
     * Defaults to doing nothing. Because it is a mutable static, the client side can assign the
     * handler that shows a report.
     */
    public static Consumer<ItemStack> CLIENT_USE_HANDLER = stack -> {};

    public AutopsyReportItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns SUCCESS on both sides, but only the client branch does anything, and it never
     * modifies or consumes the stack.
     */
    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        ItemStack stack = user.getItemInHand(hand);

        if (world.isClientSide()) {
            if (hasTelemetryData(stack)) {
                CLIENT_USE_HANDLER.accept(stack);
            } else {
                user.sendOverlayMessage(
                        Component.translatable("item.death_telemetry.autopsy_report.empty")
                                .withStyle(ChatFormatting.RED)
                );
            }
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * Empty stacks and stacks without custom data count as having no report. The key only has to
     * be present for this to return true.
     */
    public static boolean hasTelemetryData(ItemStack stack) {
        if (stack.isEmpty()) return false;
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        return customData != null && customData.copyTag().contains(NBT_KEY_TELEMETRY);
    }

    /**
     * Returns null when no report is stored. If the key holds something other than a compound, it
     * returns an empty compound instead. The result comes from a copied tag, so editing it does
     * not change the stack.
     */
    public static CompoundTag getTelemetryData(ItemStack stack) {
        if (!hasTelemetryData(stack)) return null;
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return null;
        return customData.copyTag().getCompoundOrEmpty(NBT_KEY_TELEMETRY);
    }

    /**
     * Starts from a copy of any existing custom data so that other keys on the stack survive. It
     * then replaces only the telemetry entry and writes a new component back, since the stored
     * component is not edited in place.
     */
    public static void setTelemetryData(ItemStack stack, CompoundTag telemetryData) {
        CustomData current = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag rootNbt = (current != null) ? current.copyTag() : new CompoundTag();
        rootNbt.put(NBT_KEY_TELEMETRY, telemetryData);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(rootNbt));
    }
}
