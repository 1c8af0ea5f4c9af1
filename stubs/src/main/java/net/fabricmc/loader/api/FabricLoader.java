/*
 * Stand-in for Fabric Loader's FabricLoader: the config directory and the mods' entrypoints.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.loader.impl.launch.GameClassLoader;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> invokedKeys = new HashSet<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * config/ in the game directory, which is the working directory.
     */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    /**
     * Makes the entrypoints under key of every fabric.mod.json by name through the game's class
     * loader and hands each to invoker; as in a game, each key runs once.
     */
    public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> invoker) {
        if (!invokedKeys.add(key)) {
            return;
        }
        for (JsonObject mod : GameClassLoader.readModJsons()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement className : entrypoints.getAsJsonArray(key)) {
                try {
                    // Only plain class names work here, unlike Fabric, which also takes
                    // Class::member references and entries with an adapter.
                    Class<?> entrypoint = Class.forName(className.getAsString(), true, ClassLoader.getSystemClassLoader());
                    invoker.accept(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not make entrypoint " + className, e);
                }
            }
        }
    }
}
