// Stand-in for Minecraft's Permission (Minecraft is not served here): only what the mod calls.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
