// Stand-in for Minecraft's ActiveTextCollector (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public interface ActiveTextCollector {
    void accept(TextAlignment alignment, int x, int y, Component text);
}
