/*
 * Checks how ModConfig bounds its values, picks and writes its file and copes with bad files, and
 * how the death drop follows the config and the keepInventory game rule. Each test runs between
 * two calls to TestGame.resetConfig, so no config file or in-memory setting carries over to the
 * next test.
 */
package com.cydedex;

import static com.cydedex.TestGame.CONFIG_PATHS;
import static com.cydedex.TestGame.drops;
import static com.cydedex.TestGame.holder;
import static com.cydedex.TestGame.newPlayer;
import static com.cydedex.TestGame.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydedex.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The config file's rules and the rules of the death drop.
 */
class ConfigAndDropRulesTest {

    /**
     * Running after each test as well as before it leaves no config file behind for test classes
     * that run later.
     */
    @BeforeEach
    @AfterEach
    void resetConfig() throws Exception {
        TestGame.resetConfig();
    }

    @Test
    void sanitizeClampsTheOtherBoundsAndReplacesAZeroThreshold() {
        ModConfig config = new ModConfig();
        config.setSnapshotCount(2);
        config.setSampleIntervalTicks(500);
        config.setFreefallWarningThreshold(0.0);
        // The snapshot count of 2 is raised to its floor of 5 and the interval of 500 cut to its
        // ceiling of 100. A zero threshold becomes -0.6, while JobsTest shows that a positive
        // threshold is negated instead.
        config.sanitize();
        assertEquals(5, config.getSnapshotCount());
        assertEquals(100, config.getSampleIntervalTicks());
        assertEquals(-0.6, config.getFreefallWarningThreshold());
    }

    @Test
    void configPathPrefersNestedThenFlatThenGenericThenWorkingDirectory() throws Exception {
        for (Path path : CONFIG_PATHS) {
            Files.deleteIfExists(path);
        }
        // Files are written from the least preferred path to the most preferred, so each new file
        // must win over every file already present, which proves the whole order.
        for (int i = CONFIG_PATHS.size() - 1; i >= 0; i--) {
            Files.writeString(CONFIG_PATHS.get(i), "{\"snapshotCount\": 30}");
            assertEquals(CONFIG_PATHS.get(i).toAbsolutePath(), ModConfig.resolveConfigPath().toAbsolutePath());
        }
    }

    @Test
    void anotherModsGenericConfigIsNeitherReadNorOverwritten() throws Exception {
        String foreign = "{\"dropOnDeath\": false, \"theme\": \"dark\"}";
        // Only config/config.json and config.json are tried here. The nested file is deleted each
        // round, so load has to look further and then create the nested file again.
        for (Path generic : CONFIG_PATHS.subList(2, 4)) {
            Files.delete(CONFIG_PATHS.get(0));
            Files.writeString(generic, foreign);
            ModConfig.load();
            // The foreign file's dropOnDeath of false is not applied, so the default of true
            // stays.
            assertTrue(ModConfig.get().isDropOnDeath());
            assertEquals(foreign, Files.readString(generic));
            assertTrue(Files.exists(CONFIG_PATHS.get(0)));
            Files.delete(generic);
        }
    }

    @Test
    void malformedFileIsKeptWhileEmptyFileIsReplacedByDefaults() throws Exception {
        Path nested = CONFIG_PATHS.get(0);
        ModConfig.get().setSnapshotCount(50);
        Files.writeString(nested, "{\"snapshotCount\": 50,");
        // A file that does not parse leaves the defaults in force, 20 snapshots, even though 50
        // was set in memory just before, and load leaves the file's text as it was.
        ModConfig.load();
        assertEquals(20, ModConfig.get().getSnapshotCount());
        assertEquals("{\"snapshotCount\": 50,", Files.readString(nested));

        // An empty file gets no such protection: load writes the defaults into it.
        Files.writeString(nested, "");
        ModConfig.load();
        assertTrue(Files.readString(nested).contains("\"snapshotCount\": 20"));
    }

    /**
     * Uses a fresh server and player on each call, ticks ten times so the buffer holds a snapshot,
     * then deals 40 damage to a player with 20 health. The death must have emptied the buffer
     * before the drops are collected.
     */
    private static List<ItemEntity> dropsAfterDeath(boolean keepInventory) {
        ServerPlayer player = newPlayer();
        player.level().getGameRules().set(GameRules.KEEP_INVENTORY, keepInventory);
        tick(player, 10);
        player.hurt(new DamageSource("fall", null, null), 40.0F);
        assertTrue(holder(player).getTelemetryBuffer().isEmpty());
        return drops(player.level());
    }

    @Test
    void dropFollowsDropOnDeathAndKeepInventory() {
        // With dropOnDeath false nothing drops. With it true, keepInventory stops the drop only
        // while respectKeepInventory is also set.
        ModConfig.get().setDropOnDeath(false);
        assertEquals(0, dropsAfterDeath(false).size());

        ModConfig.get().setDropOnDeath(true);
        ModConfig.get().setRespectKeepInventory(true);
        assertEquals(0, dropsAfterDeath(true).size());
        assertEquals(1, dropsAfterDeath(false).size());

        ModConfig.get().setRespectKeepInventory(false);
        assertEquals(1, dropsAfterDeath(true).size());
    }

    @Test
    void loreAndItemFlagsFollowConfig() {
        ModConfig config = ModConfig.get();
        config.setShowVictimInLore(false);
        config.setShowCauseInLore(false);
        config.setShowCoordinatesInLore(false);
        config.setInvulnerableItem(false);
        config.setGlowingItem(true);
        config.setPreventDespawn(false);

        // With all three lore lines switched off, only the usage line is left. Each of the three
        // item flags is set opposite to the default that JobsTest checks on a drop.
        ItemEntity drop = dropsAfterDeath(false).get(0);
        assertEquals(List.of("Use to open the telemetry report"),
                drop.getItem().get(DataComponents.LORE).lines().stream().map(Component::getString).toList());
        assertFalse(drop.isInvulnerable());
        assertTrue(drop.hasGlowingTag());
        assertFalse(drop.hasUnlimitedLifetime());
    }
}
