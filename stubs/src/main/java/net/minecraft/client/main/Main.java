/*
 * Stand-in for the game's launch, and the example: starts the stand-in client and an integrated
 * server, and plays one short scripted game in which Steve is hit by a zombie and falls to his
 * death. Everything printed about the report is what the mod computed.
 */
package net.minecraft.client.main;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's Main, which reads its launch arguments and starts the real client, this one
 * ignores args and runs a fixed script. It lists the creative tab, ticks Steve for 140 ticks with
 * a zombie hit at tick 45, and deals a 34-point fall hit. It then hands each dropped item to the
 * client player and uses it, draws a frame and clicks it, and runs the reload command as an
 * operator and as a non-operator.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        Minecraft client = Minecraft.getInstance();
        ItemStack blankReport = null;
        for (ItemStack stack : CreativeModeTabs.buildContents(CreativeModeTabs.TOOLS_AND_UTILITIES)) {
            System.out.println("Tools & Utilities tab lists: " + stack.getHoverName().getString()
                    + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")");
            blankReport = stack;
        }

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer steve = new ServerPlayer(server, level, "Steve");
        steve.setPos(100.0, 80.0, -40.0);
        LivingEntity zombie = new LivingEntity(level, Component.literal("Zombie"));

        System.out.println("Steve walks for 2 s, is hit by a zombie, runs, then falls from a cliff.");
        for (int tick = 1; tick <= 140; tick++) {
            if (tick <= 40) {
                steve.setDeltaMovement(new Vec3(0.2, -0.0784, 0.05));
            } else if (tick <= 100) {
                steve.setDeltaMovement(new Vec3(-0.25, -0.0784, 0.3));
            } else {
                steve.setOnGround(false);
                // After tick 100 the downward speed grows by 0.08 a tick: tick 120 gives -1.6 and
                // tick 140 gives -3.2, so the -3.9 floor is never reached.
                steve.setDeltaMovement(new Vec3(0.05, Math.max(-3.9, -0.08 * (tick - 100)), 0.0));
            }
            if (tick == 45) {
                steve.hurt(new DamageSource("mob", zombie, zombie), 6.0F);
            }
            level.tick();
        }
        steve.hurt(new DamageSource("fall", null, null), 34.0F);

        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity drop) {
                ItemStack report = drop.getItem();
                System.out.printf("Dropped at %.2f, %.2f, %.2f: %s %s%n", drop.getX(), drop.getY(), drop.getZ(),
                        report.getHoverName().getString(), report.getHoverName().getStyle());
                for (Component line : report.get(DataComponents.LORE).lines()) {
                    System.out.println("  lore: " + line.getString() + " " + line.getStyle());
                }
                System.out.println("  pickup delay " + drop.getPickUpDelay() + ", invulnerable " + drop.isInvulnerable()
                        + ", glowing " + drop.hasGlowingTag() + ", never despawns " + drop.hasUnlimitedLifetime());

                client.player.setItemInHand(InteractionHand.MAIN_HAND, report);
                report.getItem().use(client.level, client.player, InteractionHand.MAIN_HAND);
            }
        }

        System.out.println("Open screen: " + (client.screen == null ? "none" : client.screen.getTitle().getString())
                + ", game paused: " + client.isPaused());
        GuiGraphicsExtractor frame = client.renderFrame(490, 140);
        Path png = Path.of("report-screen.png").toAbsolutePath();
        frame.writePng(png);
        System.out.println("Frame with the mouse over the last column written to " + png);
        for (Component line : frame.getTooltip()) {
            System.out.println("  tooltip: " + line.getString());
        }
        client.screen.mouseClicked(471, 301);
        System.out.println("After clicking Close the screen is " + (client.screen == null ? "closed" : "still open"));

        client.player.setItemInHand(InteractionHand.MAIN_HAND, blankReport);
        blankReport.getItem().use(client.level, client.player, InteractionHand.MAIN_HAND);
        System.out.println("Using a blank report: screen " + (client.screen == null ? "none" : "open")
                + ", action bar: " + client.player.getOverlayMessage().getString() + " " + client.player.getOverlayMessage().getStyle());

        System.out.println("Admin runs /death_telemetry reload:");
        server.getCommands().performPrefixedCommand(new CommandSourceStack("Admin", 4), "/death_telemetry reload");
        System.out.println("Steve, no operator, runs /death_telemetry reload:");
        server.getCommands().performPrefixedCommand(new CommandSourceStack("Steve", 0), "/death_telemetry reload");
        steve.connection.onDisconnect();
        System.out.println("Steve disconnects.");
    }
}
