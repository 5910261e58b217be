// Stand-in for Minecraft's EquipmentAsset (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
