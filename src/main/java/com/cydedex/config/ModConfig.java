package com.cydedex.config;

import com.cydedex.CydeDexMod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles loading, saving, and runtime representation of the Death Telemetry mod's configuration file.
 */
public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(CydeDexMod.MOD_ID);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Active configuration instance
    private static ModConfig INSTANCE = new ModConfig();

    // Configuration fields
    private int snapshotCount = 20;
    private int sampleIntervalTicks = 10;
    private boolean dropOnDeath = true;
    private boolean invulnerableItem = true;
    private boolean glowingItem = false;
    private boolean preventDespawn = true;
    private boolean respectKeepInventory = false;
    private boolean showVictimInLore = true;
    private boolean showCauseInLore = true;
    private boolean showCoordinatesInLore = true;
    private boolean logDeathCoordinates = true;
    private double freefallWarningThreshold = -0.6;
    private boolean pauseGameOnScreen = false;

    /**
     * Retrieves the current active configuration instance.
     * @return active ModConfig
     */
    public static ModConfig get() {
        // Only reachable if INSTANCE is set to null elsewhere; the field is initialized at class
        // load.
        if (INSTANCE == null) {
            INSTANCE = new ModConfig();
        }
        return INSTANCE;
    }

    /**
     * Resolves the config file path. Prioritizes the nested format: config/death_telemetry/config.json.
     * Falls back to the flat format, a generic config.json in the config directory and one in the working directory,
     * each taken only when it holds this mod's settings alone.
     *
     * @return resolved Path
     */
    public static Path resolveConfigPath() {
        // Any failure, including a missing Fabric loader, falls back to config.json in the working
        // directory.
        try {
            Path configDir = FabricLoader.getInstance().getConfigDir();
            // Primary nested format
            Path subDirConfig = configDir.resolve("death_telemetry").resolve("config.json");
            // Order matters: the first existing file wins, so a nested file hides any flat or
            // generic config.json.
            if (Files.exists(subDirConfig)) return subDirConfig;

            // Flat formats
            Path modConfig = configDir.resolve("death_telemetry.json");
            if (Files.exists(modConfig)) return modConfig;

            // Other mods may own a generic config.json, so it is accepted only if it holds this
            // mod's keys alone.
            Path genericConfig = configDir.resolve("config.json");
            if (Files.exists(genericConfig) && isOwnConfig(genericConfig)) return genericConfig;

            // CWD Fallbacks
            Path rootConfig = Path.of("config.json");
            if (Files.exists(rootConfig) && isOwnConfig(rootConfig)) return rootConfig;

            // When no candidate exists, the nested path is returned so that save() creates
            // config/death_telemetry/config.json.
            return subDirConfig;
        } catch (Throwable t) {
            return Path.of("config.json");
        }
    }

    /**
     * Tells whether a generic config.json is this mod's: a JSON object whose keys are all among
     * this mod's settings.
     */
    private static boolean isOwnConfig(Path path) {
        try (Reader reader = Files.newBufferedReader(path)) {
            Set<String> keys = JsonParser.parseReader(reader).getAsJsonObject().keySet();
            return !keys.isEmpty() && GSON.toJsonTree(new ModConfig()).getAsJsonObject().keySet().containsAll(keys);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads the JSON configuration from disk, falling back to clean defaults.
     */
    public static void load() {
        Path configPath = resolveConfigPath();

        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                // Gson yields null for an empty file, which falls through to the defaults path and
                // overwrites the file.
                ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
                if (loaded != null) {
                    // Clamp values before publishing, so a hand-edited file never reaches callers
                    // out of range.
                    loaded.sanitize();
                    INSTANCE = loaded;
                    LOGGER.info("Loaded configuration from {}", configPath.toAbsolutePath());
                    return;
                }
            } catch (Exception e) {
                // A malformed or unreadable file is logged and left as it is, so the user's edits
                // can be mended and reloaded; defaults are used meanwhile.
                LOGGER.error("Failed to read configuration from {}, using defaults: {}", configPath, e.getMessage());
                INSTANCE = new ModConfig();
                return;
            }
        }

        // Write default config
        INSTANCE = new ModConfig();
        INSTANCE.sanitize();
        save();
    }

    /**
     * Saves the current active configuration to disk.
     */
    public static void save() {
        Path configPath = resolveConfigPath();

        try {
            // A bare relative name such as config.json has no parent, and createDirectories is
            // skipped.
            if (configPath.getParent() != null) {
                Files.createDirectories(configPath.getParent());
            }
            // newBufferedWriter truncates an existing file, so a failure partway through leaves it
            // incomplete.
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(INSTANCE, writer);
            }
            LOGGER.info("Saved configuration to {}", configPath.toAbsolutePath());
        } catch (IOException e) {
            LOGGER.error("Failed to save configuration to {}: {}", configPath, e.getMessage());
        }
    }

    /**
     * Ensures configuration fields fall within safe/sensible bounds.
     */
    public void sanitize() {
        // Clamp range is 5 to 600; values outside it are logged and replaced by the nearest bound.
        if (snapshotCount < 5) {
            LOGGER.warn("snapshotCount {} is too low; clamping to 5", snapshotCount);
            snapshotCount = 5;
        } else if (snapshotCount > 600) {
            LOGGER.warn("snapshotCount {} is too high; clamping to 600", snapshotCount);
            snapshotCount = 600;
        }

        // Clamp range is 1 to 100; an interval of 0 or below would not be a valid sample spacing.
        if (sampleIntervalTicks < 1) {
            LOGGER.warn("sampleIntervalTicks {} is too low; clamping to 1", sampleIntervalTicks);
            sampleIntervalTicks = 1;
        } else if (sampleIntervalTicks > 100) {
            LOGGER.warn("sampleIntervalTicks {} is too high; clamping to 100", sampleIntervalTicks);
            sampleIntervalTicks = 100;
        }

        // The threshold is kept negative: a positive value is flipped, so 0.8 becomes -0.8.
        if (freefallWarningThreshold > 0) {
            freefallWarningThreshold = -Math.abs(freefallWarningThreshold);
        }
        // Zero is replaced by the default rather than kept, so the stored value is never 0. NaN
        // passes both checks unchanged.
        if (freefallWarningThreshold == 0) {
            freefallWarningThreshold = -0.6;
        }
    }

    // Getters and Setters
    public int getSnapshotCount() { return snapshotCount; }
    /**
     * Setters do not call sanitize(), so values set here bypass the clamps until the next load.
     */
    public void setSnapshotCount(int snapshotCount) { this.snapshotCount = snapshotCount; }

    public int getSampleIntervalTicks() { return sampleIntervalTicks; }
    public void setSampleIntervalTicks(int sampleIntervalTicks) { this.sampleIntervalTicks = sampleIntervalTicks; }

    public boolean isDropOnDeath() { return dropOnDeath; }
    public void setDropOnDeath(boolean dropOnDeath) { this.dropOnDeath = dropOnDeath; }

    public boolean isInvulnerableItem() { return invulnerableItem; }
    public void setInvulnerableItem(boolean invulnerableItem) { this.invulnerableItem = invulnerableItem; }

    public boolean isGlowingItem() { return glowingItem; }
    public void setGlowingItem(boolean glowingItem) { this.glowingItem = glowingItem; }

    public boolean isPreventDespawn() { return preventDespawn; }
    public void setPreventDespawn(boolean preventDespawn) { this.preventDespawn = preventDespawn; }

    public boolean isRespectKeepInventory() { return respectKeepInventory; }
    public void setRespectKeepInventory(boolean respectKeepInventory) { this.respectKeepInventory = respectKeepInventory; }

    public boolean isShowVictimInLore() { return showVictimInLore; }
    public void setShowVictimInLore(boolean showVictimInLore) { this.showVictimInLore = showVictimInLore; }

    public boolean isShowCauseInLore() { return showCauseInLore; }
    public void setShowCauseInLore(boolean showCauseInLore) { this.showCauseInLore = showCauseInLore; }

    public boolean isShowCoordinatesInLore() { return showCoordinatesInLore; }
    public void setShowCoordinatesInLore(boolean showCoordinatesInLore) { this.showCoordinatesInLore = showCoordinatesInLore; }

    public boolean isLogDeathCoordinates() { return logDeathCoordinates; }
    public void setLogDeathCoordinates(boolean logDeathCoordinates) { this.logDeathCoordinates = logDeathCoordinates; }

    public double getFreefallWarningThreshold() { return freefallWarningThreshold; }
    public void setFreefallWarningThreshold(double freefallWarningThreshold) { this.freefallWarningThreshold = freefallWarningThreshold; }

    public boolean isPauseGameOnScreen() { return pauseGameOnScreen; }
    public void setPauseGameOnScreen(boolean pauseGameOnScreen) { this.pauseGameOnScreen = pauseGameOnScreen; }
}
