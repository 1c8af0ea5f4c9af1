/*
 * Death report decoded from NBT, with victim, place, cause, interval and ordered snapshots.
 */
package com.cydedex.telemetry;

import java.util.List;

public record DeathReportData(
    String victimName,
    String victimUuid,
    long deathTimestamp,
    long deathTick,
    double x,
    double y,
    double z,
    String dimension,
    String fatalDamageType,
    String deathMessage,
    int sampleIntervalTicks,
    List<TelemetrySnapshot> snapshots
) {}
