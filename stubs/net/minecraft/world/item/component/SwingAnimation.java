// Stand-in for Minecraft's SwingAnimation (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.component;

public final class SwingAnimation {
    public static final SwingAnimation DEFAULT = new SwingAnimation();

    private SwingAnimation() {
    }
}
