// Stand-in for Minecraft's RenderTypes (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType SOLID_MOVING_BLOCK = new RenderType("solid_moving_block");
    private static final RenderType CUTOUT_MOVING_BLOCK = new RenderType("cutout_moving_block");
    private static final RenderType TRANSLUCENT_MOVING_BLOCK = new RenderType("translucent_moving_block");
    private static final RenderType LINES_TRANSLUCENT = new RenderType("lines_translucent");
    private static final RenderType LINES_TRANSLUCENT_NO_DEPTH_WRITE = new RenderType("lines_translucent_no_depth_write");

    private RenderTypes() {
    }

    /**
     * Each call builds a new RenderType with no equality defined, so the same texture never gives
     * the same instance, unlike Minecraft's cached factories.
     */
    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout[" + texture + "]");
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return new RenderType("entity_translucent_emissive[" + texture + "]");
    }

    public static RenderType crumbling(Identifier texture) {
        return new RenderType("crumbling[" + texture + "]");
    }

    public static RenderType solidMovingBlock() {
        return SOLID_MOVING_BLOCK;
    }

    public static RenderType cutoutMovingBlock() {
        return CUTOUT_MOVING_BLOCK;
    }

    public static RenderType translucentMovingBlock() {
        return TRANSLUCENT_MOVING_BLOCK;
    }

    public static RenderType linesTranslucent() {
        return LINES_TRANSLUCENT;
    }

    public static RenderType linesTranslucentNoDepthWrite() {
        return LINES_TRANSLUCENT_NO_DEPTH_WRITE;
    }
}
