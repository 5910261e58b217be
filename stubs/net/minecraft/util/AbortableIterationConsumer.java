// Stand-in for Minecraft's AbortableIterationConsumer (Minecraft is not served here): only what the mod calls.
package net.minecraft.util;

public interface AbortableIterationConsumer<T> {
}
