/*
 * Stand-in for Minecraft's ChatFormatting: the colours and styles the mod uses.
 */
package net.minecraft;

public enum ChatFormatting {
    GOLD, WHITE, GRAY, DARK_GRAY, RED, YELLOW, ITALIC;

    /**
     * Drops each § and the character after it, the formatting codes the game does not draw.
     */
    public static String stripFormatting(String text) {
        // Any character after § is dropped here; Minecraft strips only valid formatting codes.
        return text.replaceAll("(?s)§.", "");
    }
}
