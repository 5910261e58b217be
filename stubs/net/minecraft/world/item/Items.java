// Stand-in for Minecraft's Items (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ColorSet;

/**
 * Registers only a subset of Minecraft's items, with bare properties; an item not registered here
 * is absent from the item registry, while Minecraft registers it.
 */
public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final ColorSet<Item> BED = new ColorSet<>(registerBlock(Blocks.BED.red(), p -> p.stacksTo(1)));
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item JUNGLE_PLANKS = registerBlock(Blocks.JUNGLE_PLANKS);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item BLAZE_POWDER = register("blaze_powder", Item::new, p -> p);
    public static final Item COAL = register("coal", Item::new, p -> p);
    public static final Item COD = register("cod", Item::new, p -> p);
    public static final Item COOKED_COD = register("cooked_cod", Item::new, p -> p);
    public static final Item DIAMOND = register("diamond", Item::new, p -> p);
    public static final Item EMERALD = register("emerald", Item::new, p -> p);
    public static final Item FLINT = register("flint", Item::new, p -> p);
    public static final Item IRON_INGOT = register("iron_ingot", Item::new, p -> p);
    public static final Item NAUTILUS_SHELL = register("nautilus_shell", Item::new, p -> p);
    public static final Item NETHER_WART = register("nether_wart", Item::new, p -> p);
    public static final Item RAW_IRON = register("raw_iron", Item::new, p -> p);
    /**
     * These three are plain items that only stack to one, whereas Minecraft builds them from their
     * own item classes and gives the rod durability and the helmet armour stats.
     */
    public static final Item FISHING_ROD = register("fishing_rod", Item::new, p -> p.stacksTo(1));
    public static final Item POTION = register("potion", Item::new, p -> p.stacksTo(1));
    public static final Item TURTLE_HELMET = register("turtle_helmet", Item::new, p -> p.stacksTo(1));
    public static final Item FILLED_MAP = register("filled_map", MapItem::new, p -> p);
    public static final Item VILLAGER_SPAWN_EGG = register("villager_spawn_egg", SpawnEggItem::new,
            p -> p.spawnEgg(EntityTypes.VILLAGER));

    static {
        // Block items registered here get no field, unlike Minecraft's one public field per item,
        // so code can reach them only through the item registry.
        registerBlock(Blocks.ACACIA_PLANKS);
        registerBlock(Blocks.AMETHYST_BLOCK);
        registerBlock(Blocks.AMETHYST_CLUSTER);
        registerBlock(Blocks.ANCIENT_DEBRIS);
        registerBlock(Blocks.ANDESITE);
        registerBlock(Blocks.AZALEA);
        registerBlock(Blocks.AZALEA_LEAVES);
        registerBlock(Blocks.BAMBOO);
        registerBlock(Blocks.BAMBOO_PLANKS);
        registerBlock(Blocks.BASALT);
        registerBlock(Blocks.BEDROCK);
        registerBlock(Blocks.BIG_DRIPLEAF);
        registerBlock(Blocks.BIRCH_PLANKS);
        registerBlock(Blocks.BLACKSTONE);
        registerBlock(Blocks.BRAIN_CORAL_BLOCK);
        registerBlock(Blocks.BREWING_STAND);
        registerBlock(Blocks.BUBBLE_CORAL_BLOCK);
        registerBlock(Blocks.BUDDING_AMETHYST);
        registerBlock(Blocks.CACTUS);
        registerBlock(Blocks.CALCITE);
        registerBlock(Blocks.CAMPFIRE);
        registerBlock(Blocks.CAVE_VINES);
        registerBlock(Blocks.CHERRY_PLANKS);
        registerBlock(Blocks.CHEST);
        registerBlock(Blocks.CHISELED_TUFF);
        registerBlock(Blocks.CINNABAR);
        registerBlock(Blocks.CLAY);
        registerBlock(Blocks.COAL_ORE);
        registerBlock(Blocks.COARSE_DIRT);
        registerBlock(Blocks.COCOA);
        registerBlock(Blocks.COPPER_ORE);
        registerBlock(Blocks.CRACKED_DEEPSLATE_BRICKS);
        registerBlock(Blocks.CRACKED_DEEPSLATE_TILES);
        registerBlock(Blocks.CRAFTING_TABLE);
        registerBlock(Blocks.DANDELION);
        registerBlock(Blocks.DARK_OAK_PLANKS);
        registerBlock(Blocks.DARK_PRISMARINE);
        registerBlock(Blocks.DARK_PRISMARINE_SLAB);
        registerBlock(Blocks.DARK_PRISMARINE_STAIRS);
        registerBlock(Blocks.DEAD_BUSH);
        registerBlock(Blocks.DEEPSLATE);
        registerBlock(Blocks.DEEPSLATE_BRICKS);
        registerBlock(Blocks.DEEPSLATE_BRICK_SLAB);
        registerBlock(Blocks.DEEPSLATE_BRICK_STAIRS);
        registerBlock(Blocks.DEEPSLATE_COAL_ORE);
        registerBlock(Blocks.DEEPSLATE_COPPER_ORE);
        registerBlock(Blocks.DEEPSLATE_DIAMOND_ORE);
        registerBlock(Blocks.DEEPSLATE_EMERALD_ORE);
        registerBlock(Blocks.DEEPSLATE_GOLD_ORE);
        registerBlock(Blocks.DEEPSLATE_IRON_ORE);
        registerBlock(Blocks.DEEPSLATE_LAPIS_ORE);
        registerBlock(Blocks.DEEPSLATE_REDSTONE_ORE);
        registerBlock(Blocks.DEEPSLATE_TILES);
        registerBlock(Blocks.DEEPSLATE_TILE_SLAB);
        registerBlock(Blocks.DEEPSLATE_TILE_STAIRS);
        registerBlock(Blocks.DIAMOND_ORE);
        registerBlock(Blocks.DIORITE);
        registerBlock(Blocks.DIRT);
        registerBlock(Blocks.DIRT_PATH);
        registerBlock(Blocks.DRIPSTONE_BLOCK);
        registerBlock(Blocks.EMERALD_ORE);
        registerBlock(Blocks.FERN);
        registerBlock(Blocks.FIRE_CORAL_BLOCK);
        registerBlock(Blocks.FLOWERING_AZALEA);
        registerBlock(Blocks.FLOWERING_AZALEA_LEAVES);
        registerBlock(Blocks.FURNACE);
        registerBlock(Blocks.GLOW_LICHEN);
        registerBlock(Blocks.GOLD_BLOCK);
        registerBlock(Blocks.GOLD_ORE);
        registerBlock(Blocks.GRANITE);
        registerBlock(Blocks.GRASS_BLOCK);
        registerBlock(Blocks.GRAVEL);
        registerBlock(Blocks.HANGING_ROOTS);
        registerBlock(Blocks.HOPPER);
        registerBlock(Blocks.HORN_CORAL_BLOCK);
        registerBlock(Blocks.IRON_ORE);
        registerBlock(Blocks.JIGSAW);
        registerBlock(Blocks.JUNGLE_LEAVES);
        registerBlock(Blocks.JUNGLE_LOG);
        registerBlock(Blocks.JUNGLE_SLAB);
        registerBlock(Blocks.JUNGLE_WOOD);
        registerBlock(Blocks.KELP);
        registerBlock(Blocks.LAPIS_ORE);
        registerBlock(Blocks.LARGE_AMETHYST_BUD);
        registerBlock(Blocks.LIGHT);
        registerBlock(Blocks.MAGMA_BLOCK);
        registerBlock(Blocks.MANGROVE_PLANKS);
        registerBlock(Blocks.MEDIUM_AMETHYST_BUD);
        registerBlock(Blocks.MOSSY_COBBLESTONE);
        registerBlock(Blocks.MOSS_BLOCK);
        registerBlock(Blocks.MOSS_CARPET);
        registerBlock(Blocks.MUD);
        registerBlock(Blocks.OAK_FENCE);
        registerBlock(Blocks.OAK_LEAVES);
        registerBlock(Blocks.OAK_LOG);
        registerBlock(Blocks.PALE_OAK_PLANKS);
        registerBlock(Blocks.PODZOL);
        registerBlock(Blocks.POINTED_DRIPSTONE);
        registerBlock(Blocks.POLISHED_DEEPSLATE);
        registerBlock(Blocks.POLISHED_TUFF);
        registerBlock(Blocks.POPLAR_PLANKS);
        registerBlock(Blocks.POPPY);
        registerBlock(Blocks.POTENT_SULFUR);
        registerBlock(Blocks.PRISMARINE);
        registerBlock(Blocks.PRISMARINE_BRICKS);
        registerBlock(Blocks.PRISMARINE_BRICK_SLAB);
        registerBlock(Blocks.PRISMARINE_BRICK_STAIRS);
        registerBlock(Blocks.PRISMARINE_SLAB);
        registerBlock(Blocks.PRISMARINE_STAIRS);
        registerBlock(Blocks.RAW_COPPER_BLOCK);
        registerBlock(Blocks.RAW_GOLD_BLOCK);
        registerBlock(Blocks.RAW_IRON_BLOCK);
        registerBlock(Blocks.REDSTONE_ORE);
        registerBlock(Blocks.REINFORCED_DEEPSLATE);
        registerBlock(Blocks.ROOTED_DIRT);
        registerBlock(Blocks.SAND);
        registerBlock(Blocks.SANDSTONE);
        registerBlock(Blocks.SCULK);
        registerBlock(Blocks.SCULK_CATALYST);
        registerBlock(Blocks.SCULK_SENSOR);
        registerBlock(Blocks.SCULK_SHRIEKER);
        registerBlock(Blocks.SCULK_VEIN);
        registerBlock(Blocks.SEAGRASS);
        registerBlock(Blocks.SEA_LANTERN);
        registerBlock(Blocks.SEA_PICKLE);
        registerBlock(Blocks.SHORT_GRASS);
        registerBlock(Blocks.SMALL_AMETHYST_BUD);
        registerBlock(Blocks.SMALL_DRIPLEAF);
        registerBlock(Blocks.SMOOTH_BASALT);
        registerBlock(Blocks.SOUL_LANTERN);
        registerBlock(Blocks.SOUL_SAND);
        registerBlock(Blocks.SPAWNER);
        registerBlock(Blocks.SPONGE);
        registerBlock(Blocks.SPORE_BLOSSOM);
        registerBlock(Blocks.SPRUCE_PLANKS);
        registerBlock(Blocks.STONE);
        registerBlock(Blocks.SUGAR_CANE);
        registerBlock(Blocks.SULFUR);
        registerBlock(Blocks.SULFUR_SPIKE);
        registerBlock(Blocks.TALL_GRASS);
        registerBlock(Blocks.TORCH);
        registerBlock(Blocks.TRIAL_SPAWNER);
        registerBlock(Blocks.TUBE_CORAL_BLOCK);
        registerBlock(Blocks.TUFF);
        registerBlock(Blocks.TUFF_BRICKS);
        registerBlock(Blocks.TUFF_SLAB);
        registerBlock(Blocks.TUFF_STAIRS);
        registerBlock(Blocks.VAULT);
        registerBlock(Blocks.VINE);
        registerBlock(Blocks.WET_SPONGE);
    }

    private Items() {
    }

    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory,
            Function<Item.Properties, Item.Properties> settings) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        // Skips the block-to-item mapping that Minecraft records for each block item at this
        // point.
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(settings.apply(new Item.Properties().setId(key))));
    }

    private static Item registerBlock(Block block) {
        return registerBlock(block, p -> p);
    }

    private static Item registerBlock(Block block, Function<Item.Properties, Item.Properties> settings) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), p -> new BlockItem(block, p), settings);
    }
}
