// Stand-in for Minecraft's FormattedText (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
