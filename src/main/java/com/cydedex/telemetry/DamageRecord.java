/*
 * One damage event: type identifier and amount.
 */
package com.cydedex.telemetry;

public record DamageRecord(
    String damageTypeId,
    float amount
) {}
