// Stand-in for Minecraft's RenderType (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.rendertype;

public final class RenderType {
    private final String name;

    RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
