/*
 * Stand-in for Minecraft's ServerLevel: game time, game rules and the entities in the world; a
 * tick advances the time and ticks each player.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level {
    private final GameRules gameRules = new GameRules();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public ServerLevel(ResourceKey<Level> dimension) {
        super(false, dimension);
    }

    public long getGameTime() {
        return gameTime;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            // Only players tick here; Minecraft ticks every entity.
            if (entity instanceof ServerPlayer player) {
                player.tick();
            }
        }
    }
}
