/*
 * Stand-in for Minecraft's GameRules: keepInventory, false unless set.
 */
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>(false);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue);
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }

    public static final class GameRule<T> {
        private final T defaultValue;

        private GameRule(T defaultValue) {
            this.defaultValue = defaultValue;
        }
    }
}
