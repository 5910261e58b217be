// Stand-in for Minecraft's EquipmentSlot (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    FEET,
    LEGS,
    CHEST,
    HEAD
}
