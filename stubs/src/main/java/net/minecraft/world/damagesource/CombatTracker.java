/*
 * Stand-in for Minecraft's CombatTracker: the last damage source, for the death message.
 */
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    private final LivingEntity mob;
    private DamageSource lastSource;

    public CombatTracker(LivingEntity mob) {
        this.mob = mob;
    }

    public void recordDamage(DamageSource source) {
        this.lastSource = source;
    }

    /**
     * Names the victim and its last damage source: the attacker's name, else the damage id.
     */
    public Component getDeathMessage() {
        String victim = mob.getName().getString();
        if (lastSource == null) {
            return Component.literal(victim + " died");
        }
        Entity killer = lastSource.getEntity() != null ? lastSource.getEntity() : lastSource.getDirectEntity();
        // Plain English text, unlike Minecraft's translatable death.attack messages.
        return Component.literal(killer != null
                ? victim + " was slain by " + killer.getName().getString()
                : victim + " died from " + lastSource.getMsgId());
    }
}
