// Stand-in for Minecraft's CommandSource (Minecraft is not served here): only what the mod calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
