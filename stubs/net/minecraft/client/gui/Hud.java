// Stand-in for Minecraft's in-game HUD toggle (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui;

public class Hud {
    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void toggle() {
        hidden = !hidden;
    }
}
