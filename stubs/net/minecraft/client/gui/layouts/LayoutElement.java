// Stand-in for Minecraft's LayoutElement (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
}
