// Stand-in for Minecraft's CriteriaTriggers (Minecraft is not served here): only what the mod calls.
package net.minecraft.advancements.triggers;

public final class CriteriaTriggers {
    public static final PlayerTrigger SLEPT_IN_BED = new PlayerTrigger();
    public static final ItemUsedOnLocationTrigger ITEM_USED_ON_BLOCK = new ItemUsedOnLocationTrigger();
    public static final DefaultBlockInteractionTrigger DEFAULT_BLOCK_USE = new DefaultBlockInteractionTrigger();

    private CriteriaTriggers() {
    }
}
