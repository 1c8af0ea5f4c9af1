/*
 * Stand-in for Minecraft's Registry: values by id.
 */
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<T, Identifier> keys = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        // There is no duplicate check, so registering a value again overwrites its id, where the
        // game throws.
        registry.keys.put(value, key.identifier());
        return value;
    }

    public Identifier getKey(T value) {
        return keys.get(value);
    }
}
