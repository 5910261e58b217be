// Stand-in for Minecraft's Blocks (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block ACACIA_PLANKS = register(new Block(p("acacia_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block AIR = register(new AirBlock(p("air").air().noCollision().replaceable()));
    public static final Block AMETHYST_BLOCK = register(new Block(p("amethyst_block").strength(1.5F, 6.0F)));
    /**
     * Amethyst clusters and the three bud sizes below have no collision and break instantly here;
     * in Minecraft they have a collision shape and need real mining time.
     */
    public static final Block AMETHYST_CLUSTER = register(new Block(p("amethyst_cluster").noCollision().instabreak()));
    /**
     * Minecraft gives ancient debris strength 30 and blast resistance 1200, not these stone
     * values.
     */
    public static final Block ANCIENT_DEBRIS = register(new Block(p("ancient_debris").strength(1.5F, 6.0F)));
    public static final Block ANDESITE = register(new Block(p("andesite").strength(1.5F, 6.0F)));
    public static final Block AZALEA = register(new Block(p("azalea").noCollision().instabreak()));
    /**
     * All leaves here are plain blocks, so they lack Minecraft's distance and persistent
     * properties and never decay.
     */
    public static final Block AZALEA_LEAVES = register(new Block(p("azalea_leaves").strength(0.2F).noOcclusion()));
    /**
     * Minecraft's bamboo has a collision shape and strength 1.0.
     */
    public static final Block BAMBOO = register(new Block(p("bamboo").noCollision().instabreak()));
    public static final Block BAMBOO_PLANKS = register(new Block(p("bamboo_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block BASALT = register(new Block(p("basalt").strength(1.5F, 6.0F)));
    /**
     * Only one bed block, red_bed, is registered; Minecraft has one bed block per dye colour.
     */
    public static final ColorSet<Block> BED = new ColorSet<>(register(new BedBlock(p("red_bed").sound(SoundType.WOOD).strength(0.2F).noOcclusion())));
    public static final Block BEDROCK = register(new Block(p("bedrock").strength(-1.0F, 3600000.0F)));
    public static final Block BIG_DRIPLEAF = register(new Block(p("big_dripleaf").noCollision().instabreak()));
    public static final Block BIG_DRIPLEAF_STEM = register(new Block(p("big_dripleaf_stem").noCollision().instabreak()));
    public static final Block BIRCH_PLANKS = register(new Block(p("birch_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block BLACKSTONE = register(new Block(p("blackstone").strength(1.5F, 6.0F)));
    public static final Block BRAIN_CORAL_BLOCK = register(new Block(p("brain_coral_block").strength(1.5F, 6.0F)));
    public static final Block BREWING_STAND = register(new BrewingStandBlock(p("brewing_stand").strength(0.5F).noOcclusion().lightLevel(state -> 1)));
    public static final Block BUBBLE_COLUMN = register(new BubbleColumnBlock(p("bubble_column").noCollision().replaceable().liquid()));
    public static final Block BUBBLE_CORAL_BLOCK = register(new Block(p("bubble_coral_block").strength(1.5F, 6.0F)));
    public static final Block BUDDING_AMETHYST = register(new Block(p("budding_amethyst").strength(1.5F, 6.0F)));
    /**
     * A full stone-strength cube here; Minecraft's cactus has strength 0.4, a narrower collision
     * box and damages entities that touch it.
     */
    public static final Block CACTUS = register(new Block(p("cactus").strength(1.5F, 6.0F)));
    public static final Block CALCITE = register(new Block(p("calcite").strength(1.5F, 6.0F)));
    public static final Block CAMPFIRE = register(new CampfireBlock(p("campfire").strength(2.0F).sound(SoundType.WOOD).noOcclusion().lightLevel(state -> state.getValue(CampfireBlock.LIT) ? 15 : 0)));
    public static final Block CAVE_VINES = register(new Block(p("cave_vines").noCollision().instabreak()));
    public static final Block CAVE_VINES_PLANT = register(new Block(p("cave_vines_plant").noCollision().instabreak()));
    public static final Block CHERRY_PLANKS = register(new Block(p("cherry_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block CHEST = register(new ChestBlock(p("chest").strength(2.5F).sound(SoundType.WOOD)));
    public static final Block CHISELED_TUFF = register(new Block(p("chiseled_tuff").strength(1.5F, 6.0F)));
    public static final Block CINNABAR = register(new Block(p("cinnabar").strength(1.5F, 6.0F)));
    public static final Block CLAY = register(new Block(p("clay").strength(1.5F, 6.0F)));
    /**
     * Minecraft's overworld ores have strength 3.0 and resistance 3.0, and the deepslate ores
     * below 4.5 and 3.0.
     */
    public static final Block COAL_ORE = register(new Block(p("coal_ore").strength(1.5F, 6.0F)));
    public static final Block COARSE_DIRT = register(new Block(p("coarse_dirt").strength(1.5F, 6.0F)));
    public static final Block COBBLESTONE = register(new Block(p("cobblestone").strength(1.5F, 6.0F)));
    public static final Block COCOA = register(new Block(p("cocoa").noCollision().instabreak()));
    public static final Block COPPER_ORE = register(new Block(p("copper_ore").strength(1.5F, 6.0F)));
    public static final Block CRACKED_DEEPSLATE_BRICKS = register(new Block(p("cracked_deepslate_bricks").strength(1.5F, 6.0F)));
    public static final Block CRACKED_DEEPSLATE_TILES = register(new Block(p("cracked_deepslate_tiles").strength(1.5F, 6.0F)));
    public static final Block CRAFTING_TABLE = register(new Block(p("crafting_table").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block DANDELION = register(new Block(p("dandelion").noCollision().instabreak()));
    public static final Block DARK_OAK_PLANKS = register(new Block(p("dark_oak_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block DARK_PRISMARINE = register(new Block(p("dark_prismarine").strength(1.5F, 6.0F)));
    /**
     * Slabs and stairs here are plain full cubes without the type, half, facing or waterlogged
     * properties Minecraft gives them.
     */
    public static final Block DARK_PRISMARINE_SLAB = register(new Block(p("dark_prismarine_slab").strength(1.5F, 6.0F)));
    public static final Block DARK_PRISMARINE_STAIRS = register(new Block(p("dark_prismarine_stairs").strength(1.5F, 6.0F)));
    public static final Block DEAD_BUSH = register(new Block(p("dead_bush").noCollision().instabreak().replaceable()));
    /**
     * Minecraft's deepslate has strength 3.0.
     */
    public static final Block DEEPSLATE = register(new Block(p("deepslate").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_BRICKS = register(new Block(p("deepslate_bricks").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_BRICK_SLAB = register(new Block(p("deepslate_brick_slab").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_BRICK_STAIRS = register(new Block(p("deepslate_brick_stairs").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_COAL_ORE = register(new Block(p("deepslate_coal_ore").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_COPPER_ORE = register(new Block(p("deepslate_copper_ore").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_DIAMOND_ORE = register(new Block(p("deepslate_diamond_ore").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_EMERALD_ORE = register(new Block(p("deepslate_emerald_ore").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_GOLD_ORE = register(new Block(p("deepslate_gold_ore").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_IRON_ORE = register(new Block(p("deepslate_iron_ore").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_LAPIS_ORE = register(new Block(p("deepslate_lapis_ore").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_REDSTONE_ORE = register(new Block(p("deepslate_redstone_ore").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_TILES = register(new Block(p("deepslate_tiles").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_TILE_SLAB = register(new Block(p("deepslate_tile_slab").strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE_TILE_STAIRS = register(new Block(p("deepslate_tile_stairs").strength(1.5F, 6.0F)));
    public static final Block DIAMOND_ORE = register(new Block(p("diamond_ore").strength(1.5F, 6.0F)));
    public static final Block DIORITE = register(new Block(p("diorite").strength(1.5F, 6.0F)));
    /**
     * Minecraft's dirt breaks at strength 0.5, as do podzol and coarse dirt; these stubs use stone
     * values.
     */
    public static final Block DIRT = register(new Block(p("dirt").strength(1.5F, 6.0F)));
    public static final Block DIRT_PATH = register(new Block(p("dirt_path").strength(1.5F, 6.0F)));
    public static final Block DRIPSTONE_BLOCK = register(new Block(p("dripstone_block").strength(1.5F, 6.0F)));
    public static final Block EMERALD_ORE = register(new Block(p("emerald_ore").strength(1.5F, 6.0F)));
    public static final Block FERN = register(new Block(p("fern").noCollision().instabreak().replaceable()));
    public static final Block FIRE_CORAL_BLOCK = register(new Block(p("fire_coral_block").strength(1.5F, 6.0F)));
    public static final Block FLOWERING_AZALEA = register(new Block(p("flowering_azalea").noCollision().instabreak()));
    public static final Block FLOWERING_AZALEA_LEAVES = register(new Block(p("flowering_azalea_leaves").strength(0.2F).noOcclusion()));
    public static final Block FURNACE = register(new FurnaceBlock(p("furnace").strength(3.5F).lightLevel(state -> state.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0)));
    public static final Block GLOW_LICHEN = register(new MultifaceBlock(p("glow_lichen").noCollision().replaceable().strength(0.2F).lightLevel(state -> 7)));
    /**
     * Minecraft's gold block has strength 3.0.
     */
    public static final Block GOLD_BLOCK = register(new Block(p("gold_block").strength(1.5F, 6.0F)));
    public static final Block GOLD_ORE = register(new Block(p("gold_ore").strength(1.5F, 6.0F)));
    public static final Block GRANITE = register(new Block(p("granite").strength(1.5F, 6.0F)));
    /**
     * Minecraft's grass block has strength 0.6 and a snowy property.
     */
    public static final Block GRASS_BLOCK = register(new Block(p("grass_block").strength(1.5F, 6.0F)));
    /**
     * Gravel is a plain block here, so it does not fall; Minecraft's gravel falls and has strength
     * 0.6.
     */
    public static final Block GRAVEL = register(new Block(p("gravel").strength(1.5F, 6.0F)));
    public static final Block HANGING_ROOTS = register(new Block(p("hanging_roots").noCollision().instabreak().replaceable()));
    public static final Block HOPPER = register(new HopperBlock(p("hopper").strength(3.0F, 4.8F).noOcclusion()));
    public static final Block HORN_CORAL_BLOCK = register(new Block(p("horn_coral_block").strength(1.5F, 6.0F)));
    public static final Block IRON_ORE = register(new Block(p("iron_ore").strength(1.5F, 6.0F)));
    public static final Block JIGSAW = register(new JigsawBlock(p("jigsaw").strength(-1.0F, 3600000.0F)));
    public static final Block JUNGLE_LEAVES = register(new Block(p("jungle_leaves").strength(0.2F).noOcclusion()));
    /**
     * Logs and wood here have no axis property, unlike Minecraft's, which carry one.
     */
    public static final Block JUNGLE_LOG = register(new Block(p("jungle_log").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block JUNGLE_PLANKS = register(new Block(p("jungle_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block JUNGLE_SLAB = register(new Block(p("jungle_slab").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block JUNGLE_WOOD = register(new Block(p("jungle_wood").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block KELP = register(new KelpBlock(p("kelp").noCollision().replaceable().instabreak()));
    public static final Block KELP_PLANT = register(new UnderwaterPlantBlock(p("kelp_plant").noCollision().instabreak()));
    public static final Block LAPIS_ORE = register(new Block(p("lapis_ore").strength(1.5F, 6.0F)));
    public static final Block LARGE_AMETHYST_BUD = register(new Block(p("large_amethyst_bud").noCollision().instabreak()));
    public static final Block LAVA = register(new LiquidBlock(Fluids.LAVA, p("lava").noCollision().replaceable().liquid().strength(100.0F).lightLevel(state -> 15)));
    public static final Block LIGHT = register(new LightBlock(p("light").strength(-1.0F, 3600000.8F).noCollision().replaceable().noTerrainParticles().lightLevel(state -> state.getValue(LightBlock.LEVEL))));
    public static final Block MAGMA_BLOCK = register(new Block(p("magma_block").strength(0.5F).lightLevel(state -> 3)));
    public static final Block MANGROVE_PLANKS = register(new Block(p("mangrove_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block MEDIUM_AMETHYST_BUD = register(new Block(p("medium_amethyst_bud").noCollision().instabreak()));
    public static final Block MOSSY_COBBLESTONE = register(new Block(p("mossy_cobblestone").strength(1.5F, 6.0F)));
    public static final Block MOSS_BLOCK = register(new Block(p("moss_block").strength(1.5F, 6.0F)));
    public static final Block MOSS_CARPET = register(new Block(p("moss_carpet").noCollision().instabreak().replaceable()));
    public static final Block MUD = register(new Block(p("mud").strength(1.5F, 6.0F)));
    public static final Block OAK_FENCE = register(new FenceBlock(p("oak_fence").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block OAK_LEAVES = register(new Block(p("oak_leaves").strength(0.2F).noOcclusion()));
    public static final Block OAK_LOG = register(new Block(p("oak_log").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block OAK_PLANKS = register(new Block(p("oak_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block PALE_OAK_PLANKS = register(new Block(p("pale_oak_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block PODZOL = register(new Block(p("podzol").strength(1.5F, 6.0F)));
    /**
     * Minecraft's pointed dripstone has a collision shape and strength 1.5, not instant breaking.
     */
    public static final Block POINTED_DRIPSTONE = register(new Block(p("pointed_dripstone").noCollision().instabreak()));
    public static final Block POLISHED_DEEPSLATE = register(new Block(p("polished_deepslate").strength(1.5F, 6.0F)));
    public static final Block POLISHED_TUFF = register(new Block(p("polished_tuff").strength(1.5F, 6.0F)));
    public static final Block POPLAR_PLANKS = register(new Block(p("poplar_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block POPPY = register(new Block(p("poppy").noCollision().instabreak()));
    public static final Block POTENT_SULFUR = register(new Block(p("potent_sulfur").strength(1.5F, 6.0F)));
    public static final Block PRISMARINE = register(new Block(p("prismarine").strength(1.5F, 6.0F)));
    public static final Block PRISMARINE_BRICKS = register(new Block(p("prismarine_bricks").strength(1.5F, 6.0F)));
    public static final Block PRISMARINE_BRICK_SLAB = register(new Block(p("prismarine_brick_slab").strength(1.5F, 6.0F)));
    public static final Block PRISMARINE_BRICK_STAIRS = register(new Block(p("prismarine_brick_stairs").strength(1.5F, 6.0F)));
    public static final Block PRISMARINE_SLAB = register(new Block(p("prismarine_slab").strength(1.5F, 6.0F)));
    public static final Block PRISMARINE_STAIRS = register(new Block(p("prismarine_stairs").strength(1.5F, 6.0F)));
    public static final Block RAW_COPPER_BLOCK = register(new Block(p("raw_copper_block").strength(1.5F, 6.0F)));
    public static final Block RAW_GOLD_BLOCK = register(new Block(p("raw_gold_block").strength(1.5F, 6.0F)));
    public static final Block RAW_IRON_BLOCK = register(new Block(p("raw_iron_block").strength(1.5F, 6.0F)));
    public static final Block REDSTONE_ORE = register(new Block(p("redstone_ore").strength(1.5F, 6.0F)));
    public static final Block REINFORCED_DEEPSLATE = register(new Block(p("reinforced_deepslate").strength(55.0F, 1200.0F)));
    public static final Block ROOTED_DIRT = register(new Block(p("rooted_dirt").strength(1.5F, 6.0F)));
    /**
     * Sand here does not fall; Minecraft's sand is a falling block with strength 0.5.
     */
    public static final Block SAND = register(new Block(p("sand").strength(1.5F, 6.0F)));
    public static final Block SANDSTONE = register(new Block(p("sandstone").strength(1.5F, 6.0F)));
    public static final Block SCULK = register(new Block(p("sculk").strength(1.5F, 6.0F)));
    public static final Block SCULK_CATALYST = register(new Block(p("sculk_catalyst").strength(1.5F, 6.0F)));
    public static final Block SCULK_SENSOR = register(new Block(p("sculk_sensor").strength(1.5F, 6.0F)));
    public static final Block SCULK_SHRIEKER = register(new Block(p("sculk_shrieker").strength(1.5F, 6.0F)));
    public static final Block SCULK_VEIN = register(new Block(p("sculk_vein").noCollision().instabreak().replaceable()));
    public static final Block SEAGRASS = register(new UnderwaterPlantBlock(p("seagrass").noCollision().replaceable().instabreak()));
    public static final Block SEA_LANTERN = register(new Block(p("sea_lantern").strength(0.3F).lightLevel(state -> 15)));
    /**
     * A fixed light of 6 here; Minecraft's sea pickle gives 0 when dry and otherwise 3 more per
     * pickle, from 6 for one up to 15 for four.
     */
    public static final Block SEA_PICKLE = register(new UnderwaterPlantBlock(p("sea_pickle").noOcclusion().lightLevel(state -> 6)));
    public static final Block SHORT_GRASS = register(new Block(p("short_grass").noCollision().instabreak().replaceable()));
    public static final Block SMALL_AMETHYST_BUD = register(new Block(p("small_amethyst_bud").noCollision().instabreak()));
    public static final Block SMALL_DRIPLEAF = register(new Block(p("small_dripleaf").noCollision().instabreak()));
    public static final Block SMOOTH_BASALT = register(new Block(p("smooth_basalt").strength(1.5F, 6.0F)));
    public static final Block SOUL_FIRE = register(new SoulFireBlock(p("soul_fire").noCollision().replaceable().instabreak().lightLevel(state -> 10)));
    public static final Block SOUL_LANTERN = register(new Block(p("soul_lantern").strength(3.5F).noOcclusion().lightLevel(state -> 10)));
    /**
     * Minecraft's soul sand has strength 0.5 and slows movement.
     */
    public static final Block SOUL_SAND = register(new Block(p("soul_sand").strength(1.5F, 6.0F)));
    public static final Block SPAWNER = register(new SpawnerBlock(p("spawner").strength(5.0F).noOcclusion()));
    public static final Block SPONGE = register(new Block(p("sponge").strength(1.5F, 6.0F)));
    public static final Block SPORE_BLOSSOM = register(new Block(p("spore_blossom").noCollision().instabreak()));
    public static final Block SPRUCE_PLANKS = register(new Block(p("spruce_planks").strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block STONE = register(new Block(p("stone").strength(1.5F, 6.0F)));
    public static final Block SUGAR_CANE = register(new Block(p("sugar_cane").noCollision().instabreak()));
    public static final Block SULFUR = register(new Block(p("sulfur").strength(1.5F, 6.0F)));
    public static final Block SULFUR_SPIKE = register(new Block(p("sulfur_spike").noCollision().instabreak()));
    public static final Block TALL_GRASS = register(new Block(p("tall_grass").noCollision().instabreak().replaceable()));
    public static final Block TALL_SEAGRASS = register(new UnderwaterPlantBlock(p("tall_seagrass").noCollision().replaceable().instabreak()));
    public static final Block TORCH = register(new Block(p("torch").noCollision().instabreak().sound(SoundType.WOOD).lightLevel(state -> 14)));
    public static final Block TRIAL_SPAWNER = register(new Block(p("trial_spawner").strength(1.5F, 6.0F)));
    public static final Block TUBE_CORAL_BLOCK = register(new Block(p("tube_coral_block").strength(1.5F, 6.0F)));
    public static final Block TUFF = register(new Block(p("tuff").strength(1.5F, 6.0F)));
    public static final Block TUFF_BRICKS = register(new Block(p("tuff_bricks").strength(1.5F, 6.0F)));
    public static final Block TUFF_SLAB = register(new Block(p("tuff_slab").strength(1.5F, 6.0F)));
    public static final Block TUFF_STAIRS = register(new Block(p("tuff_stairs").strength(1.5F, 6.0F)));
    public static final Block VAULT = register(new Block(p("vault").strength(1.5F, 6.0F)));
    public static final Block VINE = register(new Block(p("vine").noCollision().instabreak().replaceable()));
    public static final Block WATER = register(new LiquidBlock(Fluids.WATER, p("water").noCollision().replaceable().liquid().strength(100.0F)));
    public static final Block WET_SPONGE = register(new Block(p("wet_sponge").strength(1.5F, 6.0F)));

    static {
        // Each tag lists only blocks declared here, so LEAVES, LOGS and LUSH_GROUND_REPLACEABLE
        // hold fewer entries than Minecraft's tags of the same name.
        BuiltInRegistries.BLOCK.bindTag(BlockTags.LEAVES,
                List.of(AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES, JUNGLE_LEAVES, OAK_LEAVES));
        BuiltInRegistries.BLOCK.bindTag(BlockTags.LOGS, List.of(JUNGLE_LOG, JUNGLE_WOOD, OAK_LOG));
        BuiltInRegistries.BLOCK.bindTag(BlockTags.CORAL_BLOCKS, List.of(TUBE_CORAL_BLOCK, BRAIN_CORAL_BLOCK,
                BUBBLE_CORAL_BLOCK, FIRE_CORAL_BLOCK, HORN_CORAL_BLOCK));
        BuiltInRegistries.BLOCK.bindTag(BlockTags.LUSH_GROUND_REPLACEABLE, List.of(STONE, GRANITE, DIORITE, ANDESITE,
                TUFF, DEEPSLATE, DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MUD, ROOTED_DIRT, MOSS_BLOCK, CLAY, GRAVEL, SAND));
    }

    private Blocks() {
    }

    private static BlockBehaviour.Properties p(String name) {
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)));
    }

    private static <T extends Block> T register(T block) {
        return Registry.register(BuiltInRegistries.BLOCK, block.key(), block);
    }
}
