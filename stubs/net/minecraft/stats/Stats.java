// Stand-in for Minecraft's Stats (Minecraft is not served here): only what the mod calls.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {
    public static final StatType<Block> BLOCK_MINED = new StatType<>("mined");
    public static final StatType<Item> ITEM_USED = new StatType<>("used");
    public static final StatType<Identifier> CUSTOM = new StatType<>("custom");
    /**
     * Unlike Minecraft, these ids are neither registered as custom stats nor entered into CUSTOM.
     */
    public static final Identifier PLAY_TIME = Identifier.withDefaultNamespace("play_time");
    public static final Identifier SLEEP_IN_BED = Identifier.withDefaultNamespace("sleep_in_bed");
    public static final Identifier INTERACT_WITH_CAMPFIRE = Identifier.withDefaultNamespace("interact_with_campfire");
    public static final Identifier OPEN_ENDERCHEST = Identifier.withDefaultNamespace("open_enderchest");

    private Stats() {
    }
}
