/*
 * Stand-in for Minecraft's GuiGraphicsExtractor, drawing on an image: ARGB fills, text without its
 * § codes, and the tooltip kept for the end of the frame.
 */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private List<Component> tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        graphics.setColor(new Color(color, true));
        // The font argument and dropShadow are ignored, unlike the game, which draws with the
        // given font and adds a shadow when dropShadow is true. AWT draws text from its baseline,
        // hence y + 8.
        graphics.drawString(ChatFormatting.stripFormatting(text.getString()), x, y + 8);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        this.tooltip = lines;
        this.tooltipX = x;
        this.tooltipY = y;
    }

    public List<Component> getTooltip() {
        return tooltip;
    }

    /**
     * Draws the kept tooltip on top of everything, at the end of the frame.
     */
    public void renderDeferredElements() {
        if (tooltip == null) {
            return;
        }
        Font font = new Font();
        int width = tooltip.stream().mapToInt(font::width).max().orElse(0) + 8;
        int height = tooltip.size() * 10 + 6;
        int x = Math.min(tooltipX + 12, image.getWidth() - width);
        int y = Math.max(0, Math.min(tooltipY - 12, image.getHeight() - height));
        fill(x, y, x + width, y + height, 0xF0100010);
        for (int i = 0; i < tooltip.size(); i++) {
            text(font, tooltip.get(i), x + 4, y + 3 + i * 10, 0xFFFFFFFF, true);
        }
    }

    public void writePng(Path path) throws IOException {
        ImageIO.write(image, "png", path.toFile());
    }
}
