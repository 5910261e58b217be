// Stand-in for Minecraft's AbstractContainerMenu (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }
}
