/*
 * Shared fixtures for the tests: the one client, the four candidate config paths, and helpers that
 * reset the config, build a fresh server and player, tick the player's level and gather the items
 * lying in it.
 */
package com.cydedex;

import com.cydedex.config.ModConfig;
import com.cydedex.telemetry.PlayerTelemetryHolder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Starts the game once as Fabric does (main, then client entrypoints) and gives each test a fresh
 * config, server and player. Tests run in target/test-run.
 */
final class TestGame {
    static final Minecraft CLIENT = Minecraft.getInstance();
    /**
     * The paths are listed in the order that ModConfig.resolveConfigPath prefers them. They are
     * relative, so they resolve against the working directory.
     */
    static final List<Path> CONFIG_PATHS = List.of(Path.of("config/death_telemetry/config.json"),
            Path.of("config/death_telemetry.json"), Path.of("config/config.json"), Path.of("config.json"));

    /**
     * Deleting every candidate file before load leaves the defaults loaded and the nested file
     * freshly written with them.
     */
    static void resetConfig() throws IOException {
        for (Path path : CONFIG_PATHS) {
            Files.deleteIfExists(path);
        }
        ModConfig.load();
    }

    static ServerPlayer newPlayer() {
        MinecraftServer server = new MinecraftServer();
        // Each call builds its own server, so players from different calls never share a level or
        // its drops.
        return new ServerPlayer(server, server.overworld(), "Steve");
    }

    static PlayerTelemetryHolder holder(ServerPlayer player) {
        // Throws ClassCastException unless the player type implements PlayerTelemetryHolder.
        return (PlayerTelemetryHolder) player;
    }

    static void tick(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each step ticks the player's whole level once rather than the player alone.
            player.level().tick();
        }
    }

    /**
     * Collects every ItemEntity in the level, which is where a death report lands.
     */
    static List<ItemEntity> drops(ServerLevel level) {
        List<ItemEntity> drops = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity drop) {
                drops.add(drop);
            }
        }
        return drops;
    }
}
