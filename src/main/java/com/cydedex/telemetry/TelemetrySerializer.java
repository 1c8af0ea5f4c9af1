/*
 * Converts a dead player's telemetry into an NBT compound and back, and turns dimension ids into
 * readable names or text components. serialize collects victim identity, time, rounded position, a
 * display-form dimension name, the fatal damage type, the death message, the current sample
 * interval and the buffer's chronological snapshots. Each snapshot carries a damage list only when
 * it has hits. deserialize reads the same keys back into a DeathReportData and fills in defaults
 * for anything missing, so a partial or older tag still decodes. The dimension name passes through
 * formatDimensionName in both directions, and feeding that method its own output gives the same
 * name again.
 */
package com.cydedex.telemetry;

import com.cydedex.config.ModConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public class TelemetrySerializer {

    public static final String KEY_VICTIM_NAME = "VictimName";
    public static final String KEY_VICTIM_UUID = "VictimUUID";
    public static final String KEY_DEATH_TIMESTAMP = "DeathTimestamp";
    public static final String KEY_DEATH_TICK = "DeathTick";
    public static final String KEY_POS_X = "DeathX";
    public static final String KEY_POS_Y = "DeathY";
    public static final String KEY_POS_Z = "DeathZ";
    public static final String KEY_DIMENSION = "Dimension";
    public static final String KEY_FATAL_DAMAGE = "FatalDamageType";
    public static final String KEY_DEATH_MESSAGE = "DeathMessage";
    public static final String KEY_SAMPLE_INTERVAL = "SampleIntervalTicks";
    public static final String KEY_SNAPSHOTS = "Snapshots";

    public static final String KEY_SNAP_TICK = "Tick";
    public static final String KEY_SNAP_TIMESTAMP = "Timestamp";
    public static final String KEY_SNAP_HEALTH = "Health";
    public static final String KEY_SNAP_X_VEL = "XVelocity";
    public static final String KEY_SNAP_Y_VEL = "YVelocity";
    public static final String KEY_SNAP_Z_VEL = "ZVelocity";
    public static final String KEY_SNAP_DAMAGE_LIST = "DamageRecords";
    public static final String KEY_DMG_TYPE = "Type";
    public static final String KEY_DMG_AMOUNT = "Amount";

    /**
     * The timestamp and tick are taken when this method runs, not from the last snapshot.
     */
    public static CompoundTag serialize(ServerPlayer player, PlayerTelemetryHolder holder, DamageSource fatalDamageSource) {
        CompoundTag root = new CompoundTag();

        root.putString(KEY_VICTIM_NAME, player.getName().getString());
        root.putString(KEY_VICTIM_UUID, player.getStringUUID());
        root.putLong(KEY_DEATH_TIMESTAMP, System.currentTimeMillis());
        root.putLong(KEY_DEATH_TICK, player.level().getGameTime());

        // Positions are rounded to two decimal places
        root.putDouble(KEY_POS_X, Math.round(player.getX() * 100.0) / 100.0);
        root.putDouble(KEY_POS_Y, Math.round(player.getY() * 100.0) / 100.0);
        root.putDouble(KEY_POS_Z, Math.round(player.getZ() * 100.0) / 100.0);

        // Stores the display name rather than the raw id. For example, minecraft:the_nether is
        // stored as The Nether.
        root.putString(KEY_DIMENSION, formatDimensionName(player.level().dimension().identifier().toString()));

        // A null damage source is stored as the literal unknown, so the key is always present.
        String fatalType = (fatalDamageSource != null)
                ? TelemetryServerHandler.resolveDamageTypeName(fatalDamageSource)
                : "unknown";
        root.putString(KEY_FATAL_DAMAGE, fatalType);
        root.putString(KEY_DEATH_MESSAGE, player.getCombatTracker().getDeathMessage().getString());
        // Records the interval configured at serialization time alongside the snapshots.
        root.putInt(KEY_SAMPLE_INTERVAL, ModConfig.get().getSampleIntervalTicks());

        ListTag snapshotListTag = new ListTag();
        // Uses the exported copies, oldest first, so the list order matches time order.
        List<TelemetrySnapshot> snapshots = holder.getTelemetryBuffer().exportChronologicalSnapshots();

        for (TelemetrySnapshot snapshot : snapshots) {
            CompoundTag snapTag = new CompoundTag();
            snapTag.putLong(KEY_SNAP_TICK, snapshot.getTick());
            snapTag.putLong(KEY_SNAP_TIMESTAMP, snapshot.getTimestampMillis());
            snapTag.putFloat(KEY_SNAP_HEALTH, snapshot.getHealth());
            snapTag.putDouble(KEY_SNAP_X_VEL, snapshot.getXVelocity());
            snapTag.putDouble(KEY_SNAP_Y_VEL, snapshot.getYVelocity());
            snapTag.putDouble(KEY_SNAP_Z_VEL, snapshot.getZVelocity());

            // Snapshots without hits leave out the damage key entirely. deserialize reads a
            // missing list as empty.
            if (snapshot.hasDamage()) {
                ListTag damageListTag = new ListTag();
                for (DamageRecord record : snapshot.getDamageRecords()) {
                    CompoundTag dmgTag = new CompoundTag();
                    dmgTag.putString(KEY_DMG_TYPE, record.damageTypeId());
                    dmgTag.putFloat(KEY_DMG_AMOUNT, record.amount());
                    damageListTag.add(dmgTag);
                }
                snapTag.put(KEY_SNAP_DAMAGE_LIST, damageListTag);
            }
            snapshotListTag.add(snapTag);
        }

        root.put(KEY_SNAPSHOTS, snapshotListTag);
        return root;
    }

    /**
     * A null tag gives null. Every other missing field falls back to an empty string, zero, or an
     * interval of 10, so decoding never fails because a key is absent.
     */
    public static DeathReportData deserialize(CompoundTag tag) {
        if (tag == null) return null;

        String victimName = tag.getStringOr(KEY_VICTIM_NAME, "");
        String victimUuid = tag.getStringOr(KEY_VICTIM_UUID, "");
        long timestamp = tag.getLongOr(KEY_DEATH_TIMESTAMP, 0L);
        long tick = tag.getLongOr(KEY_DEATH_TICK, 0L);
        double x = tag.getDoubleOr(KEY_POS_X, 0.0);
        double y = tag.getDoubleOr(KEY_POS_Y, 0.0);
        double z = tag.getDoubleOr(KEY_POS_Z, 0.0);
        // Formatting again leaves stored display names unchanged. For example, The Nether
        // lowercases to the nether, misses every case, and is title-cased back to The Nether.
        String dimension = formatDimensionName(tag.getStringOr(KEY_DIMENSION, ""));
        String fatalDamage = tag.getStringOr(KEY_FATAL_DAMAGE, "");
        String deathMessage = tag.getStringOr(KEY_DEATH_MESSAGE, "");
        int interval = tag.getIntOr(KEY_SAMPLE_INTERVAL, 10);

        List<TelemetrySnapshot> snapshots = new ArrayList<>();

        ListTag list = tag.getListOrEmpty(KEY_SNAPSHOTS);
        for (int i = 0; i < list.size(); i++) {
            // An entry that is not a compound reads as an empty compound, which produces a
            // snapshot with all fields zero.
            CompoundTag snapTag = list.getCompoundOrEmpty(i);

            // Every decoded snapshot is a new object, separate from any player's ring buffer.
            TelemetrySnapshot snap = new TelemetrySnapshot();
            snap.set(
                    snapTag.getLongOr(KEY_SNAP_TICK, 0L),
                    snapTag.getLongOr(KEY_SNAP_TIMESTAMP, 0L),
                    snapTag.getFloatOr(KEY_SNAP_HEALTH, 0.0f),
                    snapTag.getDoubleOr(KEY_SNAP_X_VEL, 0.0),
                    snapTag.getDoubleOr(KEY_SNAP_Y_VEL, 0.0),
                    snapTag.getDoubleOr(KEY_SNAP_Z_VEL, 0.0)
            );

            ListTag dmgList = snapTag.getListOrEmpty(KEY_SNAP_DAMAGE_LIST);
            for (int j = 0; j < dmgList.size(); j++) {
                CompoundTag dmgTag = dmgList.getCompoundOrEmpty(j);
                snap.addDamageRecord(
                        dmgTag.getStringOr(KEY_DMG_TYPE, ""),
                        dmgTag.getFloatOr(KEY_DMG_AMOUNT, 0.0f)
                );
            }
            snapshots.add(snap);
        }

        return new DeathReportData(
                victimName, victimUuid, timestamp, tick, x, y, z, dimension, fatalDamage,
                deathMessage, interval, snapshots
        );
    }

    /**
     * Drops the namespace before the first colon. Vanilla paths map to fixed names, and blank or
     * null input becomes Unknown.
     */
    public static String formatDimensionName(String dimensionId) {
        if (dimensionId == null || dimensionId.isBlank()) return "Unknown";
        String path = dimensionId.contains(":") ? dimensionId.substring(dimensionId.indexOf(':') + 1) : dimensionId;
        return switch (path.toLowerCase(Locale.ROOT)) {
            case "overworld" -> "Overworld";
            case "the_nether", "nether" -> "The Nether";
            case "the_end", "end" -> "The End";
            // For example, mymod:crystal_caves-deep splits into crystal, caves and deep and
            // becomes Crystal Caves Deep.
            default -> {
                // Title-case the words of a modded dimension path
                String[] words = path.split("[_\\-\\s.]+");
                StringBuilder sb = new StringBuilder();
                for (String word : words) {
                    // A leading separator produces an empty first word. It is skipped so that no
                    // extra space or index error occurs.
                    if (word.isEmpty()) continue;
                    if (!sb.isEmpty()) sb.append(" ");
                    sb.append(Character.toUpperCase(word.charAt(0)));
                    if (word.length() > 1) sb.append(word.substring(1).toLowerCase(Locale.ROOT));
                }
                // A path made only of separators, such as __, produces no words and is returned
                // unchanged.
                yield sb.isEmpty() ? path : sb.toString();
            }
        };
    }

    /**
     * Lowercases and trims before matching. Forms with spaces like the nether are accepted so that
     * stored display names also map to translation keys.
     */
    public static Component getDimensionComponent(String dimensionId) {
        // Blank input returns the damage-unknown translation key, not a dimension key.
        if (dimensionId == null || dimensionId.isBlank()) return Component.translatable("death_telemetry.damage.unknown");

        String normalized = dimensionId.toLowerCase(Locale.ROOT).trim();
        if (normalized.contains(":")) {
            normalized = normalized.substring(normalized.indexOf(':') + 1);
        }

        if (normalized.equals("overworld")) return Component.translatable("death_telemetry.dimension.overworld");
        if (normalized.equals("the_nether") || normalized.equals("nether") || normalized.equals("the nether")) return Component.translatable("death_telemetry.dimension.the_nether");
        if (normalized.equals("the_end") || normalized.equals("end") || normalized.equals("the end")) return Component.translatable("death_telemetry.dimension.the_end");

        // Dimensions that match no vanilla name are shown as literal title-cased text, because
        // they have no translation key.
        return Component.literal(formatDimensionName(dimensionId));
    }
}
