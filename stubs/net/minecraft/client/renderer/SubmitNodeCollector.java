// Stand-in for Minecraft's SubmitNodeCollector (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface SubmitNodeCollector {
    /**
     * Minecraft's collector queues these for drawing; here both methods default to doing nothing.
     */
    default void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
    }

    default void submitShapeOutline(PoseStack poseStack, VoxelShape shape, RenderType renderType, int color,
            float lineWidth, boolean renderThroughBlocks) {
    }

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
