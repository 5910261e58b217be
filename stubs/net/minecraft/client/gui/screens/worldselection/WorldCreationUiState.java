// Stand-in for Minecraft's WorldCreationUiState (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui.screens.worldselection;

public class WorldCreationUiState {
    private WorldTypeEntry worldType;

    public WorldTypeEntry getWorldType() {
        return worldType;
    }

    public static class WorldTypeEntry {
    }
}
