// Stand-in for Minecraft's TextAlignment (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui;

public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT
}
