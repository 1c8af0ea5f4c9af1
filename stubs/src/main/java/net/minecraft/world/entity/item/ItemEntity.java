/*
 * Stand-in for Minecraft's ItemEntity: a dropped stack with its pickup delay, invulnerability and
 * lifetime.
 */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay;
    private boolean invulnerable;
    private boolean unlimitedLifetime;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, item.getHoverName());
        this.item = item;
        // Motion stays zero here, while Minecraft gives a new dropped item a small random
        // velocity.
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    /**
     * Nothing lowers this here, unlike Minecraft, which counts it down each tick.
     */
    public int getPickUpDelay() {
        return pickupDelay;
    }

    public void setPermanentlyInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setUnlimitedLifetime() {
        this.unlimitedLifetime = true;
    }

    public boolean hasUnlimitedLifetime() {
        return unlimitedLifetime;
    }
}
