// Stand-in for Minecraft's EnderDragonPart (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragonPart {
}
