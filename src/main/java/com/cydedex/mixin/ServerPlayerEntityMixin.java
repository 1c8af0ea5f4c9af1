/*
 * Gives every server player a rolling telemetry history by mixing PlayerTelemetryHolder into
 * ServerPlayer. At the end of each player tick, a counter decides when to write a sample of time,
 * health and velocity into the player's ring buffer. Damage reported between samples waits in a
 * pending list and is attached to the next sample written. The buffer's capacity and the sample
 * interval are read from ModConfig. A reset can replace the buffer when the configured capacity
 * has changed.
 */
package com.cydedex.mixin;

import com.cydedex.config.ModConfig;
import com.cydedex.telemetry.DamageRecord;
import com.cydedex.telemetry.PlayerTelemetryHolder;
import com.cydedex.telemetry.TelemetryRingBuffer;
import com.cydedex.telemetry.TelemetrySnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerEntityMixin implements PlayerTelemetryHolder {

    /**
     * Not final, because resetTelemetry swaps in a new buffer when the configured snapshot count
     * differs from the current capacity.
     */
    @Unique
    private TelemetryRingBuffer death_telemetry$buffer =
            new TelemetryRingBuffer(ModConfig.get().getSnapshotCount());

    /**
     * Holds damage recorded since the last sample. It is emptied every time a sample is committed.
     */
    @Unique
    private final List<DamageRecord> death_telemetry$pendingDamage = new ArrayList<>(4);

    @Unique
    private int death_telemetry$tickCounter = 0;

    @Inject(method = "tick", at = @At("TAIL"))
    private void death_telemetry$onPlayerTick(CallbackInfo ci) {
        tickTelemetry();
    }

    /**
     * Uses >= rather than ==, so after the interval is lowered below the current count the next
     * tick samples at once. With an interval of 10, samples land on every tenth tick.
     */
    @Override
    @Unique
    public void tickTelemetry() {
        death_telemetry$tickCounter++;
        if (death_telemetry$tickCounter >= ModConfig.get().getSampleIntervalTicks()) {
            death_telemetry$tickCounter = 0;
            commitSample();
        }
    }

    /**
     * Restarts the interval count so that the next regular sample comes one full interval after
     * this forced one.
     */
    @Override
    @Unique
    public void forceSample() {
        death_telemetry$tickCounter = 0;
        commitSample();
    }

    /**
     * Stores both game time and wall-clock time, because each snapshot keeps both values.
     */
    @Unique
    private void commitSample() {
        ServerPlayer player = (ServerPlayer) (Object) this;
        long currentTick = player.level().getGameTime();
        long currentEpochMs = System.currentTimeMillis();
        float health = player.getHealth();

        double xVelocity = player.getDeltaMovement().x;
        double yVelocity = player.getDeltaMovement().y;
        double zVelocity = player.getDeltaMovement().z;

        // Horizontal speeds under 0.001 are stored as exactly zero, so that a player standing
        // still does not show tiny drift.
        if (Math.abs(xVelocity) < 0.001) xVelocity = 0.0;
        if (Math.abs(zVelocity) < 0.001) zVelocity = 0.0;

        // While the player is on the ground, small downward values from 0 to -0.085 count as
        // standing still. In the air, only magnitudes under 0.001 are zeroed. For example, -0.078
        // on the ground becomes 0, but the same value in mid-air is kept.
        if (player.onGround() && yVelocity <= 0.0 && yVelocity >= -0.085) {
            yVelocity = 0.0;
        } else if (Math.abs(yVelocity) < 0.001) {
            yVelocity = 0.0;
        }

        // The returned object is the buffer's live slot, and damage is attached to it directly, so
        // this has to happen before any further sample is recorded.
        TelemetrySnapshot slot = death_telemetry$buffer.recordSample(
                currentTick,
                currentEpochMs,
                health,
                xVelocity,
                yVelocity,
                zVelocity
        );

        // Every queued hit goes onto the sample just written. Clearing the list afterwards keeps a
        // hit from appearing in two samples.
        if (!death_telemetry$pendingDamage.isEmpty()) {
            for (DamageRecord record : death_telemetry$pendingDamage) {
                slot.addDamageRecord(record.damageTypeId(), record.amount());
            }
            death_telemetry$pendingDamage.clear();
        }
    }

    @Override
    @Unique
    public void recordDamage(String damageTypeId, float amount) {
        death_telemetry$pendingDamage.add(new DamageRecord(damageTypeId, amount));
    }

    @Override
    @Unique
    public TelemetryRingBuffer getTelemetryBuffer() {
        return death_telemetry$buffer;
    }

    @Override
    @Unique
    public void resetTelemetry() {
        death_telemetry$tickCounter = 0;
        death_telemetry$pendingDamage.clear();
        int targetCapacity = ModConfig.get().getSnapshotCount();
        if (death_telemetry$buffer.capacity() != targetCapacity) {
            death_telemetry$buffer = new TelemetryRingBuffer(targetCapacity);
        } else {
            death_telemetry$buffer.clear();
        }
    }
}
