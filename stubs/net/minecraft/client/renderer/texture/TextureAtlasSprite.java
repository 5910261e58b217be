// Stand-in for Minecraft's TextureAtlasSprite (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
