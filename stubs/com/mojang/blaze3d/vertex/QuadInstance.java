// Stand-in for Minecraft's QuadInstance (Minecraft is not served here): only what the mod calls.
package com.mojang.blaze3d.vertex;

public class QuadInstance {
}
