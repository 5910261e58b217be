// Stand-in for Minecraft's EmptyFluid (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.material;

public class EmptyFluid extends Fluid {
    @Override
    protected boolean isEmpty() {
        return true;
    }
}
