// Stand-in for Minecraft's GuiGraphicsExtractor (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;

/**
 * Text, blit and textRenderer output is dropped here, unlike Minecraft's, which queues it for
 * drawing.
 */
public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    public ActiveTextCollector textRenderer() {
        return (alignment, x, y, text) -> {
        };
    }

    public void text(Font font, Component text, int x, int y, int color) {
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight, int color) {
    }
}
