// Stand-in for Minecraft's DfRewriteRule (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.densityfunction;

public interface DfRewriteRule {
}
