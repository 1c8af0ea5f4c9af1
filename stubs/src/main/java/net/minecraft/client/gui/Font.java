/*
 * Stand-in for Minecraft's Font: 6 pixels a character, as GuiGraphicsExtractor draws them.
 */
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class Font {
    public int width(Component text) {
        // Every character is 6 wide here; Minecraft's font adds up each glyph's own advance.
        return ChatFormatting.stripFormatting(text.getString()).length() * 6;
    }
}
