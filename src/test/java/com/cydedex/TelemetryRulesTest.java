/*
 * Pins down the rules that sampling, the damage log and the report rest on. These cover the ring
 * buffer's order after it wraps and is cleared, snapshot slots that are reused while detached
 * copies keep their data, a forced sample restarting the interval, the NBT round trip and its
 * defaults, and the display names for dimensions and damage. Each test starts from the default
 * config via TestGame.resetConfig.
 */
package com.cydedex;

import static com.cydedex.TestGame.holder;
import static com.cydedex.TestGame.newPlayer;
import static com.cydedex.TestGame.tick;
import static com.cydedex.telemetry.TelemetrySerializer.formatDimensionName;
import static com.cydedex.telemetry.TelemetrySerializer.getDimensionComponent;
import static com.cydedex.telemetry.TelemetryServerHandler.formatEnvironmentalDamageName;
import static com.cydedex.telemetry.TelemetryServerHandler.getDamageTypeComponent;
import static com.cydedex.telemetry.TelemetryServerHandler.resolveDamageTypeName;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cydedex.telemetry.DamageRecord;
import com.cydedex.telemetry.DeathReportData;
import com.cydedex.telemetry.TelemetryRingBuffer;
import com.cydedex.telemetry.TelemetrySerializer;
import com.cydedex.telemetry.TelemetrySnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules sampling, the damage log and the report rest on.
 */
class TelemetryRulesTest {

    @BeforeEach
    void setUp() throws Exception {
        TestGame.resetConfig();
    }

    /**
     * Collects ticks through forEachChronological, so the list shows the order the buffer itself
     * reports, oldest first.
     */
    private static List<Long> ticks(TelemetryRingBuffer buffer) {
        List<Long> ticks = new ArrayList<>();
        buffer.forEachChronological(snapshot -> ticks.add(snapshot.getTick()));
        return ticks;
    }

    @Test
    void ringBufferStaysChronologicalAfterWrappingAndClearing() {
        TelemetryRingBuffer buffer = new TelemetryRingBuffer(3);
        // Five samples in three slots overwrite ticks 1 and 2, and the oldest surviving tick, 3,
        // must still come first.
        for (long tick = 1; tick <= 5; tick++) {
            buffer.recordSample(tick, 0L, 20.0F, 0.0);
        }
        assertEquals(List.of(3L, 4L, 5L), ticks(buffer));

        // After clear, only new samples count: nothing written before the clear shows up again,
        // although the slots were written.
        buffer.clear();
        buffer.recordSample(6L, 0L, 20.0F, 0.0);
        buffer.recordSample(7L, 0L, 20.0F, 0.0);
        assertEquals(List.of(6L, 7L), ticks(buffer));
    }

    @Test
    void snapshotSetDropsOldDamageWhileADetachedCopyKeepsIt() {
        TelemetrySnapshot slot = new TelemetrySnapshot();
        // set reuses the slot for a new sample and drops its damage. The copy taken before that
        // must keep its own record list to still hold the Lava hit.
        slot.set(1L, 0L, 20.0F, 0.0);
        slot.addDamageRecord("Lava", 4.0F);
        TelemetrySnapshot copy = slot.detachedCopy();
        slot.set(2L, 0L, 16.0F, 0.0);

        assertFalse(slot.hasDamage());
        assertEquals(1L, copy.getTick());
        assertEquals(List.of(new DamageRecord("Lava", 4.0F)), copy.getDamageRecords());
    }

    @Test
    void forcedSampleRestartsTheInterval() {
        ServerPlayer player = newPlayer();
        // The forced sample at tick 5 counts as one snapshot and restarts the count. The next
        // comes ten ticks later: nine ticks add none and the tenth adds the second.
        tick(player, 5);
        holder(player).forceSample();
        tick(player, 9);
        assertEquals(1, holder(player).getTelemetryBuffer().size());
        tick(player, 1);
        assertEquals(2, holder(player).getTelemetryBuffer().size());
    }

    @Test
    void serializerRoundTripKeepsSamplesAndDamageWithPositionsRounded() {
        ServerPlayer player = newPlayer();
        player.setOnGround(false);
        player.setDeltaMovement(new Vec3(0.5, -1.2, 0.25));
        player.hurt(new DamageSource("lava", null, null), 2.5F);
        tick(player, 10);
        // The player moves after the last tick, so serialize reads the live position. 12.3456
        // rounds to 12.35 and -8.004 to -8.0, which is two decimal places.
        player.setPos(12.3456, 70.0, -8.004);

        // A null fatal source is passed, which gives the fatal damage type unknown. The lava hit
        // is stored under the label Lava.
        DeathReportData data = TelemetrySerializer.deserialize(TelemetrySerializer.serialize(player, holder(player), null));
        assertEquals("Steve", data.victimName());
        assertEquals(12.35, data.x());
        assertEquals(-8.0, data.z());
        assertEquals("Overworld", data.dimension());
        assertEquals("unknown", data.fatalDamageType());
        TelemetrySnapshot snapshot = data.snapshots().get(0);
        assertEquals(List.of(0.5, -1.2, 0.25), List.of(snapshot.getXVelocity(), snapshot.getYVelocity(), snapshot.getZVelocity()));
        assertEquals(List.of(new DamageRecord("Lava", 2.5F)), snapshot.getDamageRecords());
    }

    @Test
    void tagWithoutKeysDecodesWithDefaults() {
        // A snapshot tag with no keys decodes to zero health and no damage. A report tag with no
        // keys falls back to an empty victim, the Unknown dimension and a 10-tick interval.
        CompoundTag tag = new CompoundTag();
        ListTag snapshots = new ListTag();
        snapshots.add(new CompoundTag());
        tag.put(TelemetrySerializer.KEY_SNAPSHOTS, snapshots);

        DeathReportData data = TelemetrySerializer.deserialize(tag);
        assertEquals("", data.victimName());
        assertEquals("Unknown", data.dimension());
        assertEquals(10, data.sampleIntervalTicks());
        assertEquals(0.0F, data.snapshots().get(0).getHealth());
        assertFalse(data.snapshots().get(0).hasDamage());
    }

    @Test
    void dimensionNamesForVanillaFormattedAndModdedIds() {
        // A namespaced id loses its namespace, has _ and - turned into spaces and each word
        // capitalised. A name that is already readable passes through unchanged, and a blank id
        // gives Unknown.
        assertEquals("The Nether", formatDimensionName("minecraft:the_nether"));
        assertEquals("The Nether", formatDimensionName("The Nether"));
        assertEquals("Deep Dark Caves", formatDimensionName("mymod:deep_dark-caves"));
        assertEquals("The End", getDimensionComponent("The End").getString());
        assertEquals("Sky Lands", getDimensionComponent("mymod:sky_lands").getString());
        assertEquals("Unknown", getDimensionComponent(" ").getString());
    }

    @Test
    void damageNameComesFromTheAttackerThenTheProjectileThenTheId() {
        Entity skeleton = new Entity(null, Component.literal("Skeleton"));
        Entity arrow = new Entity(null, Component.literal("Arrow"));
        Entity unnamed = new Entity(null, Component.literal(" "));
        // The attacker's name wins. A blank attacker name falls through to the projectile's name,
        // and with neither entity the label of the damage id is used, so flyIntoWall gives Kinetic
        // Energy.
        assertEquals("Skeleton", resolveDamageTypeName(new DamageSource("arrow", arrow, skeleton)));
        assertEquals("Arrow", resolveDamageTypeName(new DamageSource("arrow", arrow, unnamed)));
        assertEquals("Kinetic Energy", resolveDamageTypeName(new DamageSource("flyIntoWall", null, null)));
    }

    @Test
    void damageLabelsAndTranslationsForNamespacedAndUnlistedIds() {
        // An unlisted id is formatted the same way as a dimension id. A known id such as
        // flyIntoWall maps to its label, and a label that is already formatted is kept as it is.
        assertEquals("Lava", formatEnvironmentalDamageName("minecraft:lava"));
        assertEquals("Acid Rain", formatEnvironmentalDamageName("mymod:acid_rain"));
        assertEquals("Kinetic Energy", getDamageTypeComponent("flyIntoWall").getString());
        assertEquals("Kinetic Energy", getDamageTypeComponent("Kinetic Energy").getString());
        assertEquals("Acid Rain", getDamageTypeComponent("mymod:acid_rain").getString());
    }
}
