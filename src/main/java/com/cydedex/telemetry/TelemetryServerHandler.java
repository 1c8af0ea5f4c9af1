/*
 * Hooks server damage and disconnect events to feed per-player telemetry, and turns a damage
 * source into a readable label. When a server player that also implements PlayerTelemetryHolder
 * takes damage, the source is resolved to a name and recorded with the applied amount. On
 * disconnect, that player's telemetry is reset. A name comes from the attacking entity, then the
 * direct entity, then the message id run through a fixed table. getDamageTypeComponent maps raw
 * ids or that table's English labels to translation keys; anything unmatched becomes a literal of
 * the formatted name.
 */
package com.cydedex.telemetry;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public class TelemetryServerHandler {
    /**
     * Call once during server setup: each call registers another pair of listeners, so every hit
     * would be recorded once per call.
     */
    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken,
                blocked) -> {
            // The pattern requires both a ServerPlayer and the telemetry holder, so mobs and
            // players without the holder are skipped.
            if (entity instanceof ServerPlayer player && player instanceof PlayerTelemetryHolder holder) {
                String damageTypeName = resolveDamageTypeName(source);
                // Records damageTaken rather than baseDamageTaken; the blocked flag is not
                // consulted.
                holder.recordDamage(damageTypeName, damageTaken);
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // handler.getPlayer() gives the player on this connection, so only that player's
            // telemetry is cleared.
            ServerPlayer player = handler.getPlayer();
            if (player instanceof PlayerTelemetryHolder holder) {
                holder.resetTelemetry();
            }
        });
    }

    /**
     * Names are tried in priority order: the causing entity, then the direct entity, then the
     * message id. For example, an arrow shot by a skeleton resolves to the skeleton's name rather
     * than "Arrow".
     */
    public static String resolveDamageTypeName(DamageSource source) {
        if (source == null)
            return "Unknown";

        // Extract name from attacking entity or projectile
        if (source.getEntity() != null) {
            String name = source.getEntity().getName().getString();
            // A null or blank name falls through to the next candidate instead of being recorded.
            if (name != null && !name.isBlank()) {
                return name;
            }
        }
        if (source.getDirectEntity() != null) {
            String directName = source.getDirectEntity().getName().getString();
            if (directName != null && !directName.isBlank()) {
                return directName;
            }
        }

        // Reached for sources without a usable entity name, such as fall or lava damage.
        return formatEnvironmentalDamageName(source.getMsgId());
    }

    /**
     * Maps a damage message id to an English label. Known ids use the table below, and others are
     * split and title-cased, so "minecraft:hot_floor" misses the "hotFloor" case and becomes "Hot
     * Floor".
     */
    public static String formatEnvironmentalDamageName(String msgId) {
        if (msgId == null || msgId.isBlank())
            return "Unknown";

        // Strips everything up to the first colon, so "mymod:acid_rain" is matched as "acid_rain".
        String key = msgId.contains(":") ? msgId.substring(msgId.indexOf(':') + 1) : msgId;

        return switch (key) {
            case "inFire":
            case "onFire":
                yield "Fire";
            case "campfire":
                yield "Campfire";
            case "lava":
                yield "Lava";
            case "hotFloor":
                yield "Magma Block";
            case "inWall":
            case "cramming":
                yield "Suffocation";
            case "drown":
                yield "Drowning";
            case "starve":
                yield "Starvation";
            case "cactus":
                yield "Cactus";
            case "fall":
                yield "Fall";
            case "flyIntoWall":
                yield "Kinetic Energy";
            case "outOfWorld":
                yield "The Void";
            case "generic":
            case "genericKill":
                yield "Generic Damage";
            case "magic":
            case "indirectMagic":
                yield "Magic";
            case "wither":
                yield "Wither";
            case "fallingStalactite":
            case "stalagmite":
                yield "Pointed Dripstone";
            case "fallingBlock":
                yield "Falling Block";
            case "fallingAnvil":
                yield "Anvil";
            case "dryOut":
                yield "Dehydration";
            case "sweetBerryBush":
                yield "Sweet Berry Bush";
            case "freeze":
                yield "Freezing";
            case "lightningBolt":
                yield "Lightning Bolt";
            case "explosion":
            case "explosion.player":
                yield "Explosion";
            // Shares the Explosion label, so recorded entries cannot tell this source apart from
            // ordinary explosions.
            case "badRespawnPoint":
                yield "Explosion";
            case "dragonBreath":
                yield "Dragon's Breath";
            case "sonic_boom":
                yield "Sonic Boom";
            case "mob":
                yield "Mob";
            case "player":
                yield "Player";
            case "arrow":
                yield "Arrow";
            case "trident":
                yield "Trident";
            case "fireball":
                yield "Fireball";
            case "witherSkull":
                yield "Wither Skull";
            case "thorns":
                yield "Thorns";
            default:
                // Splits on underscores, hyphens, whitespace and dots, but not on camel case:
                // "acid_rain" gives "Acid Rain", while "someThing" gives "SomeThing", because only
                // the first letter of each piece is changed.
                String[] words = key.split("[_\\-\\s.]+");
                StringBuilder sb = new StringBuilder();
                for (String s : words) {
                    // Empty pieces appear when the key starts with a separator, for example "_x"
                    // splits into "" and "x"; they are skipped so no stray space is added.
                    if (!s.isEmpty()) {
                        if (!sb.isEmpty())
                            sb.append(" ");
                        sb.append(Character.toUpperCase(s.charAt(0)));
                        if (s.length() > 1)
                            sb.append(s.substring(1));
                    }
                }
                // A key made only of separators, such as "..", yields no words, so the raw key is
                // returned unchanged.
                yield sb.isEmpty() ? key : sb.toString();
        };
    }

    /**
     * Accepts both raw ids and the English labels produced by formatEnvironmentalDamageName,
     * because recorded damage holds those labels. Entity names like "Skeleton" match no case and
     * come back as literals.
     */
    public static Component getDamageTypeComponent(String msgId) {
        if (msgId == null || msgId.isBlank())
            return Component.translatable("death_telemetry.damage.unknown");

        String key = msgId.contains(":") ? msgId.substring(msgId.indexOf(':') + 1) : msgId;

        return switch (key) {
            case "inFire":
            case "onFire":
            // English label cases sit beside each raw id so stored labels translate the same way
            // as the id they came from.
            case "Fire":
                yield Component.translatable("death_telemetry.damage.fire");
            case "campfire":
            case "Campfire":
                yield Component.translatable("death_telemetry.damage.campfire");
            case "lava":
            case "Lava":
                yield Component.translatable("death_telemetry.damage.lava");
            case "hotFloor":
            case "Magma Block":
                yield Component.translatable("death_telemetry.damage.magma_block");
            case "inWall":
            case "cramming":
            case "Suffocation":
                yield Component.translatable("death_telemetry.damage.suffocation");
            case "drown":
            case "Drowning":
                yield Component.translatable("death_telemetry.damage.drowning");
            case "starve":
            case "Starvation":
                yield Component.translatable("death_telemetry.damage.starvation");
            case "cactus":
            case "Cactus":
                yield Component.translatable("death_telemetry.damage.cactus");
            case "fall":
            case "Fall":
                yield Component.translatable("death_telemetry.damage.fall");
            case "flyIntoWall":
            case "Kinetic Energy":
                yield Component.translatable("death_telemetry.damage.kinetic");
            case "outOfWorld":
            case "The Void":
                yield Component.translatable("death_telemetry.damage.void");
            case "generic":
            case "genericKill":
            case "Generic Damage":
                yield Component.translatable("death_telemetry.damage.generic");
            case "magic":
            case "indirectMagic":
            case "Magic":
                yield Component.translatable("death_telemetry.damage.magic");
            case "wither":
            case "Wither":
                yield Component.translatable("death_telemetry.damage.wither");
            case "fallingStalactite":
            case "stalagmite":
            case "Pointed Dripstone":
                yield Component.translatable("death_telemetry.damage.dripstone");
            case "fallingBlock":
            case "Falling Block":
                yield Component.translatable("death_telemetry.damage.falling_block");
            case "fallingAnvil":
            case "Anvil":
                yield Component.translatable("death_telemetry.damage.anvil");
            case "dryOut":
            case "Dehydration":
                yield Component.translatable("death_telemetry.damage.dehydration");
            case "sweetBerryBush":
            case "Sweet Berry Bush":
                yield Component.translatable("death_telemetry.damage.sweet_berry_bush");
            case "freeze":
            case "Freezing":
                yield Component.translatable("death_telemetry.damage.freeze");
            case "lightningBolt":
            case "Lightning Bolt":
                yield Component.translatable("death_telemetry.damage.lightning");
            case "explosion":
            case "explosion.player":
            case "badRespawnPoint":
            case "Explosion":
                yield Component.translatable("death_telemetry.damage.explosion");
            case "dragonBreath":
            case "Dragon's Breath":
                yield Component.translatable("death_telemetry.damage.dragon_breath");
            case "sonic_boom":
            case "Sonic Boom":
                yield Component.translatable("death_telemetry.damage.sonic_boom");
            case "mob":
            case "Mob":
                yield Component.translatable("death_telemetry.damage.mob");
            case "player":
            case "Player":
                yield Component.translatable("death_telemetry.damage.player");
            case "arrow":
            case "Arrow":
                yield Component.translatable("death_telemetry.damage.arrow");
            case "trident":
            case "Trident":
                yield Component.translatable("death_telemetry.damage.trident");
            case "fireball":
            case "Fireball":
                yield Component.translatable("death_telemetry.damage.fireball");
            case "witherSkull":
            case "Wither Skull":
                yield Component.translatable("death_telemetry.damage.wither_skull");
            case "thorns":
            case "Thorns":
                yield Component.translatable("death_telemetry.damage.thorns");
            default:
                // Passes the full msgId, not the stripped key; the formatter strips the namespace
                // itself, so the literal text is the same either way.
                yield Component.literal(formatEnvironmentalDamageName(msgId));
        };
    }
}
