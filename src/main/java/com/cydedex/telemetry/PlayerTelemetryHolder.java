/*
 * Per-player telemetry operations the server player mixin implements.
 */
package com.cydedex.telemetry;

public interface PlayerTelemetryHolder {

    TelemetryRingBuffer getTelemetryBuffer();

    void recordDamage(String damageTypeId, float amount);

    void tickTelemetry();
    
    void forceSample();

    void resetTelemetry();
}
