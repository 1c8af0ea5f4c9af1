/*
 * Holds a reusable, mutable record of one player's state at a tick plus the damage entries added
 * since the last set call. set overwrites every field and clears the damage list, so it must run
 * before addDamageRecord for a given tick. copyFrom and detachedCopy carry the same data into
 * another instance. The velocity getters report very small values as zero.
 */
package com.cydedex.telemetry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TelemetrySnapshot {
    private long tick = 0;
    private long timestampMillis = 0;
    /**
     * Defaults to 20 until the first set call.
     */
    private float health = 20.0F;
    private double xVelocity = 0.0;
    private double yVelocity = 0.0;
    private double zVelocity = 0.0;
    private final List<DamageRecord> damageRecords = new ArrayList<>(2);

    public TelemetrySnapshot() {
    }

    public void set(long tick, long timestampMillis, float health, double xVelocity, double yVelocity,
            double zVelocity) {
        this.tick = tick;
        this.timestampMillis = timestampMillis;
        this.health = health;
        this.xVelocity = xVelocity;
        this.yVelocity = yVelocity;
        this.zVelocity = zVelocity;
        // Clearing here keeps damage logged for an earlier tick from appearing in the new
        // snapshot.
        this.damageRecords.clear();
    }

    /**
     * Vertical-only form: the horizontal velocities are stored as zero.
     */
    public void set(long tick, long timestampMillis, float health, double yVelocity) {
        set(tick, timestampMillis, health, 0.0, yVelocity, 0.0);
    }

    public void addDamageRecord(String damageTypeId, float amount) {
        this.damageRecords.add(new DamageRecord(damageTypeId, amount));
    }

    public void copyFrom(TelemetrySnapshot other) {
        this.tick = other.tick;
        this.timestampMillis = other.timestampMillis;
        this.health = other.health;
        this.xVelocity = other.xVelocity;
        this.yVelocity = other.yVelocity;
        this.zVelocity = other.zVelocity;
        this.damageRecords.clear();
        // The list is refilled with the same DamageRecord objects; the records themselves are not
        // cloned.
        this.damageRecords.addAll(other.damageRecords);
    }

    /**
     * The copy owns its own list, so a later set or addDamageRecord on this snapshot does not
     * change it.
     */
    public TelemetrySnapshot detachedCopy() {
        TelemetrySnapshot copy = new TelemetrySnapshot();
        copy.copyFrom(this);
        return copy;
    }

    public long getTick() {
        return tick;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public float getHealth() {
        return health;
    }

    public double getXVelocity() {
        // Values under 0.001 in magnitude read as zero, for example 0.0005 gives 0.0.
        if (Math.abs(xVelocity) < 0.001) {
            return 0.0;
        }
        return xVelocity;
    }

    public double getYVelocity() {
        // Small downward values in [-0.085, 0) read as zero, so -0.08 gives 0.0 while -0.09 is
        // returned as is; positive values only hit the 0.001 cutoff below.
        if (yVelocity < 0 && yVelocity >= -0.085) {
            return 0.0;
        }
        if (Math.abs(yVelocity) < 0.001) {
            return 0.0;
        }
        return yVelocity;
    }

    public double getZVelocity() {
        if (Math.abs(zVelocity) < 0.001) {
            return 0.0;
        }
        return zVelocity;
    }

    public List<DamageRecord> getDamageRecords() {
        // Returns a read-only view, not a copy, so it shows later changes to the list.
        return Collections.unmodifiableList(damageRecords);
    }

    public boolean hasDamage() {
        return !damageRecords.isEmpty();
    }
}
