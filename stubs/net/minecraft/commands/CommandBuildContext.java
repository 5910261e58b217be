// Stand-in for Minecraft's CommandBuildContext (Minecraft is not served here): only what the mod calls.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public interface CommandBuildContext extends HolderLookup.Provider {
}
