// Stand-in for Minecraft's StreamEncoder (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O output, T value);
}
