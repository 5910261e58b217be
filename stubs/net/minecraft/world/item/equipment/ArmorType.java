// Stand-in for Minecraft's ArmorType (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.equipment;

public enum ArmorType {
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS,
    BODY
}
