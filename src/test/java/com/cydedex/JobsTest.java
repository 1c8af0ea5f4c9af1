/*
 * Drives the mod end to end through the test game: registration at start, the config file,
 * sampling each interval, the damage log, the reset on disconnect, the report item dropped on
 * death, the client screen it opens, the reload command and the creative tab. Server-side steps
 * use a fresh ServerPlayer from TestGame. Using an item and the screen go through the one shared
 * client, whose screen is cleared before each test.
 */
package com.cydedex;

import static com.cydedex.TestGame.CLIENT;
import static com.cydedex.TestGame.drops;
import static com.cydedex.TestGame.holder;
import static com.cydedex.TestGame.newPlayer;
import static com.cydedex.TestGame.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydedex.client.CydeDexClient;
import com.cydedex.client.gui.TelemetryReportScreen;
import com.cydedex.config.ModConfig;
import com.cydedex.item.AutopsyReportItem;
import com.cydedex.item.ModItems;
import com.cydedex.telemetry.DamageRecord;
import com.cydedex.telemetry.DeathReportData;
import com.cydedex.telemetry.TelemetrySerializer;
import com.cydedex.telemetry.TelemetrySnapshot;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job of shared/JOBS.md, through the mod as Fabric joins it.
 */
class JobsTest {

    @BeforeEach
    void setUp() throws Exception {
        TestGame.resetConfig();
        // The client is shared by every test, so a screen left open by one test would break the
        // screen checks of the next.
        CLIENT.setScreen(null);
    }

    /**
     * Deals 40 damage to a player with 20 health so it dies, and returns the first dropped stack.
     * With the default config that stack is the report.
     */
    private static ItemStack deathReport(ServerPlayer player) {
        player.hurt(new DamageSource("fall", null, null), 40.0F);
        return drops(player.level()).get(0).getItem();
    }

    /**
     * Puts the stack into the client player's main hand, then calls the item's use on the client
     * level for that same hand.
     */
    private static void use(ItemStack stack) {
        CLIENT.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.getItem().use(CLIENT.level, CLIENT.player, InteractionHand.MAIN_HAND);
    }

    @Test
    void startRegistersTheItemTheCommandAndTheClientHandler() {
        assertEquals("death_telemetry:autopsy_report", BuiltInRegistries.ITEM.getKey(ModItems.AUTOPSY_REPORT).toString());
        ModConfig before = ModConfig.get();
        // Permission level 4 meets the reload command's requirement. A different config object
        // afterwards shows that the command reloaded the config.
        new MinecraftServer().getCommands().performPrefixedCommand(new CommandSourceStack("Admin", 4), "/death_telemetry reload");
        assertNotSame(before, ModConfig.get());
        // The client handler is matched only by its class name, which must be CydeDexClient's own
        // name or start with it, as a nested class's or lambda's does.
        assertTrue(AutopsyReportItem.CLIENT_USE_HANDLER.getClass().getName().startsWith(CydeDexClient.class.getName()));
    }

    @Test
    void configFileIsReadClampedOrWrittenWithDefaults() throws Exception {
        Path nested = TestGame.CONFIG_PATHS.get(0);
        // 1000 snapshots is cut to 600, an interval of 0 is raised to 1, and the positive
        // threshold of 0.8 is negated to -0.8.
        Files.writeString(nested, "{\"snapshotCount\": 1000, \"sampleIntervalTicks\": 0, \"freefallWarningThreshold\": 0.8}");
        ModConfig.load();
        assertEquals(600, ModConfig.get().getSnapshotCount());
        assertEquals(1, ModConfig.get().getSampleIntervalTicks());
        assertEquals(-0.8, ModConfig.get().getFreefallWarningThreshold());

        // With the nested file gone, load falls back to the defaults, 20 snapshots and a 10-tick
        // interval, and writes them back to that path.
        Files.delete(nested);
        ModConfig.load();
        assertEquals(20, ModConfig.get().getSnapshotCount());
        assertTrue(Files.readString(nested).contains("\"sampleIntervalTicks\": 10"));
    }

    @Test
    void samplingCommitsOneSnapshotEachInterval() {
        ServerPlayer player = newPlayer();
        // The player is set airborne with a fixed velocity so that the snapshot's velocity fields
        // can be compared exactly.
        player.setOnGround(false);
        player.setDeltaMovement(new Vec3(0.3, 0.42, -0.2));
        // Nine ticks leave the buffer empty and the tenth commits the first snapshot, stamped with
        // tick 10, which matches the default interval of 10.
        tick(player, 9);
        assertTrue(holder(player).getTelemetryBuffer().isEmpty());
        tick(player, 1);
        List<TelemetrySnapshot> snapshots = holder(player).getTelemetryBuffer().exportChronologicalSnapshots();
        assertEquals(1, snapshots.size());
        TelemetrySnapshot snapshot = snapshots.get(0);
        assertEquals(10, snapshot.getTick());
        assertEquals(20.0F, snapshot.getHealth());
        assertEquals(0.3, snapshot.getXVelocity());
        assertEquals(0.42, snapshot.getYVelocity());
        assertEquals(-0.2, snapshot.getZVelocity());
    }

    @Test
    void damageLandsOnTheNextSnapshotUnderTheAttackersName() {
        ServerPlayer player = newPlayer();
        LivingEntity zombie = new LivingEntity(player.level(), Component.literal("Zombie"));
        // The hit lands before any tick, so it is held until the snapshot at tick 10. That
        // snapshot records it under the attacker's display name, with health 20 - 4 = 16.
        player.hurt(new DamageSource("mob", zombie, zombie), 4.0F);
        tick(player, 10);
        TelemetrySnapshot snapshot = holder(player).getTelemetryBuffer().exportChronologicalSnapshots().get(0);
        assertEquals(List.of(new DamageRecord("Zombie", 4.0F)), snapshot.getDamageRecords());
        assertEquals(16.0F, snapshot.getHealth());
    }

    @Test
    void disconnectResetsTelemetry() {
        ServerPlayer player = newPlayer();
        // Twenty ticks at the 10-tick interval give two snapshots, which the disconnect must then
        // clear.
        tick(player, 20);
        player.connection.onDisconnect();
        assertTrue(holder(player).getTelemetryBuffer().isEmpty());
    }

    @Test
    void deathDropsAReportAboveTheSpot() {
        ServerPlayer player = newPlayer();
        // The position is set before the ticks, so the report's coordinates are 12.0, 64.0, -3.0
        // and the drop appears half a block higher, at y 64.5.
        player.setPos(12.0, 64.0, -3.0);
        tick(player, 10);
        player.hurt(new DamageSource("fall", null, null), 40.0F);

        List<ItemEntity> drops = drops(player.level());
        assertEquals(1, drops.size());
        ItemEntity drop = drops.get(0);
        assertEquals(64.5, drop.getY());
        // The drop defaults checked here are a pickup delay, invulnerability, no despawn and no
        // glow.
        assertTrue(drop.getPickUpDelay() > 0 && drop.isInvulnerable() && drop.hasUnlimitedLifetime() && !drop.hasGlowingTag());

        ItemStack stack = drop.getItem();
        DeathReportData data = TelemetrySerializer.deserialize(AutopsyReportItem.getTelemetryData(stack));
        assertEquals("Steve", data.victimName());
        assertEquals("Fall", data.fatalDamageType());
        // Ten ticks give only one snapshot, so the second one comes from the death itself.
        assertEquals(2, data.snapshots().size());
        assertEquals("Steve's Autopsy Report", stack.getHoverName().getString());
        assertEquals(List.of(ChatFormatting.GOLD), stack.getHoverName().getStyle());
        assertEquals(List.of("Victim: Steve", "Cause: Steve died from fall", "Coordinates: 12.0, 64.0, -3.0",
                "Use to open the telemetry report"),
                stack.get(DataComponents.LORE).lines().stream().map(Component::getString).toList());
        // The death also empties the live buffer once the report has taken its data.
        assertTrue(holder(player).getTelemetryBuffer().isEmpty());
    }

    @Test
    void usingAReportOpensTheScreenOrShowsTheEmptyMessage() {
        // A report from a real death carries telemetry and opens the screen. A bare new item
        // carries none, so it opens no screen and shows a red overlay message instead.
        use(deathReport(newPlayer()));
        assertInstanceOf(TelemetryReportScreen.class, CLIENT.screen);

        CLIENT.setScreen(null);
        use(new ItemStack(ModItems.AUTOPSY_REPORT));
        assertNull(CLIENT.screen);
        assertEquals("This Autopsy Report holds no telemetry", CLIENT.player.getOverlayMessage().getString());
        assertEquals(List.of(ChatFormatting.RED), CLIENT.player.getOverlayMessage().getStyle());
    }

    @Test
    void reportScreenShowsTheColumnTooltipPausesOnlyIfSetAndCloses() {
        ServerPlayer player = newPlayer();
        // This 3-damage flyIntoWall hit comes before the ten ticks, so it lands in the tick-10
        // snapshot with health 17 and the label Kinetic Energy. deathReport then kills the same
        // player.
        player.hurt(new DamageSource("flyIntoWall", null, null), 3.0F);
        tick(player, 10);
        use(deathReport(player));

        // Two columns of 174 px from x 146: the mouse is over the first.
        List<String> tooltip = CLIENT.renderFrame(200, 130).getTooltip().stream().map(Component::getString).toList();
        assertEquals(List.of("0.5 s before death", "Health: 17.0", "Y Velocity: 0.00 ", "X Velocity: 0.00, Z Velocity: 0.00",
                "Damage taken:", " - Kinetic Energy: 3.0"), tooltip);
        // The pause check reads the config each time, so changing the setting while the screen is
        // open changes isPaused at once.
        assertFalse(CLIENT.isPaused());
        ModConfig.get().setPauseGameOnScreen(true);
        assertTrue(CLIENT.isPaused());

        CLIENT.screen.mouseClicked(471, 301);
        assertNull(CLIENT.screen);
    }

    @Test
    void reloadCommandIsForAdminsOnly() throws Exception {
        MinecraftServer server = new MinecraftServer();
        Files.writeString(TestGame.CONFIG_PATHS.get(0), "{\"snapshotCount\": 30}");
        // Level 2 falls short of the command's requirement, so the file's value of 30 is not
        // loaded and 20 stays. Level 3 is enough.
        server.getCommands().performPrefixedCommand(new CommandSourceStack("Steve", 2), "/death_telemetry reload");
        assertEquals(20, ModConfig.get().getSnapshotCount());

        server.getCommands().performPrefixedCommand(new CommandSourceStack("Admin", 3), "/death_telemetry reload");
        assertEquals(30, ModConfig.get().getSnapshotCount());
        // A player created after the reload gets a buffer sized from the new snapshot count.
        assertEquals(30, holder(newPlayer()).getTelemetryBuffer().capacity());
    }

    @Test
    void toolsAndUtilitiesTabListsTheReport() {
        // In the test game the tools tab holds nothing but the report, so the list has exactly one
        // entry.
        assertEquals(List.of(ModItems.AUTOPSY_REPORT), CreativeModeTabs.buildContents(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .stream().map(ItemStack::getItem).toList());
    }
}
