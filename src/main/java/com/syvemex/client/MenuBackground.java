/*
 * Draws one frame of the animated title-menu background, covering the whole window at a
 * whole-pixel scale.
 */
package com.syvemex.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Util;

import org.joml.Matrix3x2fStack;

/**
 * The animated menu background: a 480×270 sprite sheet of 8 stacked frames, drawn at
 * a whole-pixel scale large enough to cover the window.
 */
public final class MenuBackground {
    public static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("oceania", "textures/gui/title/ocean_menu.png");
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;
    public static final int FRAMES = 8;
    /**
     * At 130 ms per frame, the eight frames loop every 1040 ms.
     */
    private static final long FRAME_MS = 130L; // ~7.7 fps

    private MenuBackground() {}

    public static void draw(GuiGraphicsExtractor graphics, float partialTick) {
        Window window = Minecraft.getInstance().getWindow();
        double guiScale = window.getGuiScale();
        // Guards the divisions below against a zero or negative GUI scale.
        if (guiScale <= 0.0) guiScale = 1.0;
        int pixelW = window.getWidth();
        int pixelH = window.getHeight();
        if (pixelW <= 0 || pixelH <= 0) return;

        // Whole-pixel integer scale, never below 1, large enough to cover both axes;
        // the offsets are given in GUI units.
        int scale = Math.max(ceilDiv(pixelW, WIDTH), ceilDiv(pixelH, HEIGHT));
        // Example: a 2000×1000 window gives max(5, 4) = 5, so the frame covers 2400×1350 pixels.
        // At GUI scale 2, that is 2.5 GUI units per texel.
        float tScale = (float) (scale / guiScale);
        // The offsets equal the full overflow (−400 and −350 pixels above). The image's right and
        // bottom edges therefore meet the window's, and the excess is cropped from the left and
        // top.
        float tx = (float) ((pixelW - WIDTH * scale) / guiScale);
        float ty = (float) ((pixelH - HEIGHT * scale) / guiScale);

        // For example, 1000 ms gives 1000/130 = 7, and 1040 ms wraps to 0. Frame n starts at texel
        // row n×270 of the 2160-row sheet.
        int frame = (int) ((Util.getMillis() / FRAME_MS) % FRAMES);
        int tint = ARGB.white(1.0F);
        Matrix3x2fStack pose = graphics.pose();
        // Push and pop confine the translate and scale to this one blit.
        pose.pushMatrix();
        pose.translate(tx, ty);
        pose.scale(tScale, tScale);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                0, 0, 0.0F, frame * HEIGHT,
                WIDTH, HEIGHT, WIDTH, HEIGHT * FRAMES, tint);
        pose.popMatrix();
    }

    private static int ceilDiv(int value, int divisor) {
        // Clamped to at least 1 so the scale is never zero.
        return Math.max(1, (value + divisor - 1) / divisor);
    }
}
