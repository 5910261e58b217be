// Stand-in for Minecraft's FormattedCharSequence (Minecraft is not served here): only what the mod calls.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
