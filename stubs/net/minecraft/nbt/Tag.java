// Stand-in for Minecraft's Tag (Minecraft is not served here): only what the mod calls.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
