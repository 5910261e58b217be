// Stand-in for Minecraft's RenderPipeline (Minecraft is not served here): only what the mod calls.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String name;

    public RenderPipeline(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
