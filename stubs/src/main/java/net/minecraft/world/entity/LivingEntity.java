/*
 * Stand-in for Minecraft's LivingEntity: 20 of 20 health, lowered by hurt.
 */
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final CombatTracker combatTracker = new CombatTracker(this);
    private float health = getMaxHealth();

    public LivingEntity(Level level, Component name) {
        super(level, name);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public CombatTracker getCombatTracker() {
        return combatTracker;
    }

    /**
     * Lowers health and notes the source, then fires Fabric API's AFTER_DAMAGE if the entity
     * lives, or AFTER_DEATH when its health reaches 0. A dead entity takes no more damage.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (health <= 0) {
            return false;
        }
        // Unlike Minecraft, there is no armor or invulnerability time: the full amount comes off,
        // floored at 0.
        health = Math.max(0, health - amount);
        combatTracker.recordDamage(source);
        if (health > 0) {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        } else {
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        return true;
    }
}
