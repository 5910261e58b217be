// Stand-in for Minecraft's HolderLookup (Minecraft is not served here): only what the mod calls.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface Provider extends HolderGetter.Provider {
    }
}
