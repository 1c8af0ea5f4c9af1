/*
 * Stand-in for the Minecraft client: started on first use, it runs the mods' main entrypoints,
 * then their client ones. It holds the local player, the open screen and a fixed 640x360 GUI.
 */
package net.minecraft.client;

import java.awt.image.BufferedImage;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final int GUI_WIDTH = 640;
    private static final int GUI_HEIGHT = 360;
    private static Minecraft instance;

    public final Level level = new Level(true, Level.OVERWORLD);
    public final Player player = new Player(level, Component.literal("Steve"));
    public Screen screen;

    private Minecraft() {
        instance = this;
        FabricLoader.getInstance().invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        FabricLoader.getInstance().invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
    }

    public static Minecraft getInstance() {
        // Built on the first call here; the game creates its client once at launch.
        return instance != null ? instance : new Minecraft();
    }

    public void setScreenAndShow(Screen screen) {
        setScreen(screen);
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /**
     * The game pauses while an open screen asks it to.
     */
    public boolean isPaused() {
        // The game also needs a single-player server that is not opened to LAN; this ignores that.
        return screen != null && screen.isPauseScreen();
    }

    /**
     * Draws one frame of the open screen with the mouse at the given GUI position.
     */
    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB));
        if (screen != null) {
            screen.renderWithTooltip(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }
}
