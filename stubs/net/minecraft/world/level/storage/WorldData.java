// Stand-in for Minecraft's WorldData (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Lifecycle;

public interface WorldData {
    Lifecycle worldGenSettingsLifecycle();
}
