/*
 * Sets the mod up at startup in a fixed order: configuration loads before items, the telemetry
 * server handler and the death event handler are registered. It also adds an operator-only
 * /death_telemetry reload command, which calls the same ModConfig.load again while the server is
 * running.
 */
package com.cydedex;

import com.cydedex.config.ModConfig;
import com.cydedex.event.DeathEventHandler;
import com.cydedex.item.ModItems;
import com.cydedex.telemetry.TelemetryServerHandler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point for the Death Telemetry Mod.
 * Initializes configurations, registers items, telemetry handlers and the reload command.
 */
public class CydeDexMod implements ModInitializer {
    /**
     * Also serves as the logger name, so every log line from the mod appears under this id.
     */
    public static final String MOD_ID = "death_telemetry";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Death Telemetry mod [{}]", MOD_ID);

        // Load configurations first
        ModConfig.load();

        // Register items
        ModItems.registerModItems();

        // Register Telemetry handlers and listeners
        TelemetryServerHandler.register();
        DeathEventHandler.register();

        // Register configuration command
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("death_telemetry")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
                .then(Commands.literal("reload")
                    .executes(context -> {
                        ModConfig.load();
                        // The true flag also sends the feedback to other operators and the server
                        // log, and returning 1 tells Brigadier the command succeeded once.
                        context.getSource().sendSuccess(() -> Component.literal("§a[Death Telemetry] Configuration successfully reloaded from config.json."), true);
                        return 1;
                    })
                )
            );
        });
    }
}
