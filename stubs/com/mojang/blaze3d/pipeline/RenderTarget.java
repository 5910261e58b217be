// Stand-in for Minecraft's RenderTarget (Minecraft is not served here): only what the mod calls.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
