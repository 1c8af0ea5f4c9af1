/*
 * Runs on every server-side living-entity death and acts only on players whose object also
 * implements PlayerTelemetryHolder. For each one it records the fatal damage and a final sample,
 * then checks the config read once from ModConfig.get() at the start of handling. Unless the
 * config suppresses it, the telemetry is serialized into an Autopsy Report item dropped where the
 * player died, with a name and lore. Each of the three exit paths ends in resetTelemetry, so the
 * next life starts with cleared telemetry.
 */
package com.cydedex.event;

import com.cydedex.CydeDexMod;
import com.cydedex.config.ModConfig;
import com.cydedex.item.AutopsyReportItem;
import com.cydedex.item.ModItems;
import com.cydedex.telemetry.PlayerTelemetryHolder;
import com.cydedex.telemetry.TelemetrySerializer;
import com.cydedex.telemetry.TelemetryServerHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Handles player death events to serialize black box telemetry into a dropped Autopsy Report item.
 */
public class DeathEventHandler {

    /**
     * Registers death interception callbacks.
     */
    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof ServerPlayer player && player instanceof PlayerTelemetryHolder holder) {
                handlePlayerDeath(player, holder, damageSource);
            }
        });
    }

    /**
     * Recording the damage and forcing a sample come before serialization, so the serialized
     * frames already contain the death. That work is still done, then discarded, when the drop is
     * suppressed.
     */
    private static void handlePlayerDeath(ServerPlayer player, PlayerTelemetryHolder holder, DamageSource damageSource) {
        ModConfig config = ModConfig.get();

        // 1. Include the lethal damage cause in the frame telemetry
        if (damageSource != null) {
            String fatalTypeName = TelemetryServerHandler.resolveDamageTypeName(damageSource);
            // The amount recorded is the player's max health, not the damage the hit dealt. A null
            // source skips this record entirely.
            holder.recordDamage(fatalTypeName, player.getMaxHealth());
        }

        // 2. Force an immediate sample on death
        holder.forceSample();

        // 3. Pre-flight safety checks
        if (!config.isDropOnDeath()) {
            holder.resetTelemetry();
            return;
        }

        if (config.isRespectKeepInventory()) {
            Boolean keepInv = player.level().getGameRules().get(GameRules.KEEP_INVENTORY);
            // Comparing through Boolean.TRUE.equals treats a null rule value as false, so the
            // report still drops in that case.
            if (Boolean.TRUE.equals(keepInv)) {
                holder.resetTelemetry();
                return;
            }
        }

        // 4. Serialize frames to tag
        CompoundTag telemetryTag = TelemetrySerializer.serialize(player, holder, damageSource);

        // 5. Construct Autopsy Report ItemStack
        ItemStack blackBoxStack = new ItemStack(ModItems.AUTOPSY_REPORT);
        AutopsyReportItem.setTelemetryData(blackBoxStack, telemetryTag);

        String victimName = player.getName().getString();
        // The death message comes from the combat tracker and is flattened to plain text for the
        // cause line.
        String deathMessage = player.getCombatTracker().getDeathMessage().getString();

        // The victim name fills the translation argument, so the shown title follows the client's
        // language file.
        blackBoxStack.set(DataComponents.CUSTOM_NAME,
                Component.translatable("item.death_telemetry.autopsy_report.custom_name", victimName)
                        .withStyle(ChatFormatting.GOLD));

        // 6. Item Lore
        List<Component> loreLines = new ArrayList<>();
        if (config.isShowVictimInLore()) {
            loreLines.add(Component.translatable("item.death_telemetry.autopsy_report.lore.victim", Component.literal(victimName).withStyle(ChatFormatting.WHITE))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (config.isShowCauseInLore()) {
            loreLines.add(Component.translatable("item.death_telemetry.autopsy_report.lore.cause", Component.literal(deathMessage).withStyle(ChatFormatting.RED))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (config.isShowCoordinatesInLore()) {
            loreLines.add(Component.translatable("item.death_telemetry.autopsy_report.lore.coordinates",
                    Component.literal(String.format(Locale.ROOT, "%.1f, %.1f, %.1f", player.getX(), player.getY(), player.getZ()))
                            .withStyle(ChatFormatting.YELLOW))
                    .withStyle(ChatFormatting.GRAY));
        }
        // The help line is always appended last, so the lore is never empty even when all three
        // optional lines are off.
        loreLines.add(Component.translatable("item.death_telemetry.autopsy_report.lore.help")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

        blackBoxStack.set(DataComponents.LORE, new ItemLore(loreLines));

        // 7. Drop ItemEntity
        ServerLevel world = player.level();
        double spawnX = player.getX();
        // The item spawns half a block above the player's feet.
        double spawnY = player.getY() + 0.5;
        double spawnZ = player.getZ();

        ItemEntity itemEntity = new ItemEntity(world, spawnX, spawnY, spawnZ, blackBoxStack);
        // The default pickup delay stops the stack from being collected the instant it appears.
        itemEntity.setDefaultPickUpDelay();

        if (config.isInvulnerableItem()) {
            itemEntity.setPermanentlyInvulnerable(true);
        }
        if (config.isGlowingItem()) {
            itemEntity.setGlowingTag(true);
        }
        if (config.isPreventDespawn()) {
            itemEntity.setUnlimitedLifetime();
        }

        world.addFreshEntity(itemEntity);

        if (config.isLogDeathCoordinates()) {
            // The logged Y includes the 0.5 offset, so it is the spawn point rather than the exact
            // death position.
            CydeDexMod.LOGGER.info("Spawned Autopsy Report black box for {} at ({}, {}, {}) in {}",
                    victimName, spawnX, spawnY, spawnZ, world.dimension().identifier());
        }

        // 8. Reset the collected telemetry
        holder.resetTelemetry();
    }
}
