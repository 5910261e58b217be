// Stand-in for Minecraft's WorldCreationUiState (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui.screens.worldselection;

import java.util.List;

public class WorldCreationUiState {
    private WorldTypeEntry worldType;

    public WorldTypeEntry getWorldType() {
        return worldType;
    }

    public List<WorldTypeEntry> getNormalPresetList() {
        return List.of();
    }

    public List<WorldTypeEntry> getAltPresetList() {
        return List.of();
    }

    public static class WorldTypeEntry {
    }
}
