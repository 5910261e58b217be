// Stand-in for Minecraft's Style (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public TextColor getColor() {
        return color;
    }

    public Style applyFormat(ChatFormatting format) {
        return format.getColor() == null ? this : new Style(TextColor.fromRgb(format.getColor()));
    }

    public Style applyTo(Style parent) {
        return color != null ? this : parent;
    }
}
