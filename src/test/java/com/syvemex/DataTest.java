/*
 * Checks the JSON data shipped under the test classpath's data folder by decoding it with the
 * game's and the mod's codecs, then checking that files which name each other by id agree.
 * Template pools are registered first so the rest can refer to them. A recursive walk over every
 * JSON file then decodes each object whose type, function or condition is in the oceania namespace
 * and records which registry and id it used. The exact set of recorded pairs is asserted at the
 * end.
 */
package com.syvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

import org.junit.jupiter.api.Test;

/** The shipped worldgen and loot JSON, read through the codecs the mod registers. */
class DataTest {
    /** Which of the mod's type registries a file's "type" names, by the folder of the file. */
    private static final Map<String, List<String>> TYPES = Map.of(
            "worldgen/structure", List.of("structure"),
            "worldgen/placed_feature", List.of("placement"),
            "worldgen/configured_feature", List.of("feature"),
            "worldgen/noise_settings", List.of("density_function", "material_condition"));

    /**
     * Pools must be registered before the walk, since objects that name a pool by id resolve it
     * through these registry ops.
     */
    @Test
    void everyShippedFileDecodesThroughTheModsCodecs() throws Exception {
        StandIn.mod();
        Path data = Path.of(DataTest.class.getResource("/data").toURI());
        RegistryAccess access = RegistryAccess.fromRegistryOfRegistries(
                new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root"))));
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, access);
        Registry<StructureTemplatePool> pools = access.lookupOrThrow(Registries.TEMPLATE_POOL);
        Path poolDir = data.resolve("oceania/worldgen/template_pool");
        for (Path file : files(poolDir)) {
            // The id is the path below the pool folder without its extension, with separators
            // turned to forward slashes so ids do not depend on the platform; for example
            // village/houses.json gives Oceania.id("village/houses").
            String path = poolDir.relativize(file).toString().replace('\\', '/').replace(".json", "");
            Registry.register(pools, Oceania.id(path), StructureTemplatePool.DIRECT_CODEC.parse(ops, read(file)).getOrThrow());
        }

        Set<String> decoded = new TreeSet<>();
        for (Path file : files(data)) {
            // The kind is the file's folder relative to data with its first segment (the
            // namespace) removed. For example, oceania/worldgen/placed_feature gives
            // worldgen/placed_feature, which selects an entry of TYPES.
            String kind = data.relativize(file.getParent()).toString().replace('\\', '/').replaceFirst("^[^/]+/", "");
            walk(read(file), kind, ops, decoded, file);
        }
        // This set must match exactly, so a mod type that no shipped file uses, or a new one,
        // fails here until the set is updated.
        assertEquals(Set.of("feature oceania:atoll_cactus", "feature oceania:cave_pool", "feature oceania:tall_kelp",
                "feature oceania:underwater_magma", "feature oceania:vent", "placement oceania:column_biome",
                "placement oceania:floor_depth", "density_function oceania:field", "material_condition oceania:floor_depth",
                "structure oceania:hut_village"), decoded);
        // The walk only decodes objects of the mod's own types, so the overworld noise settings
        // file is also parsed whole through the game's codec.
        NoiseGeneratorSettings.DIRECT_CODEC.parse(ops, read(data.resolve("minecraft/worldgen/noise_settings/overworld.json")))
                .getOrThrow();

        // The ids the files name among themselves are shipped, and the village's own grid is its set's.
        Path worldgen = data.resolve("oceania/worldgen");
        JsonObject set = read(worldgen.resolve("structure_set/hut_villages.json")).getAsJsonObject();
        // Only the set's first structure entry is compared, and it is looked up under
        // worldgen/structure by the path of its id.
        JsonObject village = read(worldgen.resolve(shipped(set.getAsJsonArray("structures").get(0)
                .getAsJsonObject().get("structure"), "structure"))).getAsJsonObject();
        for (String key : List.of("spacing", "separation", "salt")) {
            // The key is passed as the assertion message, so a failure names the field that
            // differs.
            assertEquals(set.getAsJsonObject("placement").get(key), village.get(key), key);
        }
        for (JsonElement point : read(data.resolve("minecraft/dimension/overworld.json")).getAsJsonObject()
                .getAsJsonObject("generator").getAsJsonObject("biome_source").getAsJsonArray("biomes")) {
            // The lookup drops the namespace, so every biome the dimension lists must exist as a
            // file in the oceania biome folder.
            assertTrue(Files.exists(worldgen.resolve(shipped(point.getAsJsonObject().get("biome"), "biome"))));
        }
        for (Path biome : files(worldgen.resolve("biome"))) {
            for (JsonElement step : read(biome).getAsJsonObject().getAsJsonArray("features")) {
                for (JsonElement feature : step.getAsJsonArray()) {
                    // Features from other namespaces are skipped, since only the mod's placed and
                    // configured features are shipped here.
                    if (!feature.getAsString().startsWith("oceania:")) continue;
                    Path placed = worldgen.resolve(shipped(feature, "placed_feature"));
                    // Reading the placed feature throws if its file is missing, and the assertion
                    // then checks that the configured feature it names is shipped too.
                    assertTrue(Files.exists(worldgen.resolve(shipped(
                            read(placed).getAsJsonObject().get("feature"), "configured_feature"))), placed.toString());
                }
            }
        }
    }

    /** Decodes every object whose type (or loot function or condition) is one of the mod's. */
    private static void walk(JsonElement json, String kind, RegistryOps<JsonElement> ops, Set<String> decoded, Path file) {
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> walk(e, kind, ops, decoded, file));
            return;
        }
        if (!json.isJsonObject()) return;
        JsonObject object = json.getAsJsonObject();
        for (String key : List.of("type", "function", "condition")) {
            JsonElement type = object.get(key);
            // && binds tighter than ||, so the last clause skips only a "type" key in a folder
            // with no TYPES entry. Loot function and condition keys are checked in any folder.
            if (type == null || !type.isJsonPrimitive() || !type.getAsString().startsWith("oceania:")
                    || key.equals("type") && !TYPES.containsKey(kind)) continue;
            Identifier id = Identifier.parse(type.getAsString());
            List<String> registries = switch (key) {
                case "function" -> List.of("loot_function");
                case "condition" -> List.of("loot_condition");
                default -> TYPES.get(kind);
            };
            // Registries are tried in TYPES order and the first with a codec wins; for noise
            // settings, density_function is tried before material_condition.
            String registry = registries.stream().filter(r -> codec(r, id) != null).findFirst().orElse(null);
            assertNotNull(registry, file + ": no codec for " + id);
            // The whole object is parsed, not just the value under the key, because the type's map
            // codec reads its fields next to the type key.
            codec(registry, id).codec().parse(ops, object).getOrThrow(m -> new AssertionError(file + ": " + m));
            decoded.add(registry + " " + id);
        }
        // Every value is walked after decoding, so mod objects nested inside one already parsed
        // are decoded and recorded too.
        object.entrySet().forEach(e -> walk(e.getValue(), kind, ops, decoded, file));
    }

    /**
     * Returns null when the registry holds no type under that id; the default branch serves
     * loot_condition.
     */
    private static MapCodec<?> codec(String registry, Identifier id) {
        return switch (registry) {
            case "structure" -> BuiltInRegistries.STRUCTURE_TYPE.getOptional(id).map(StructureType::codec).orElse(null);
            case "placement" -> BuiltInRegistries.PLACEMENT_MODIFIER_TYPE.getValue(id);
            case "feature" -> BuiltInRegistries.FEATURE_TYPE.getValue(id);
            case "density_function" -> BuiltInRegistries.DENSITY_FUNCTION_TYPE.getValue(id);
            case "material_condition" -> BuiltInRegistries.MATERIAL_CONDITION_TYPE.getValue(id);
            case "loot_function" -> BuiltInRegistries.LOOT_FUNCTION_TYPE.getValue(id);
            default -> BuiltInRegistries.LOOT_CONDITION_TYPE.getValue(id);
        };
    }

    private static String shipped(JsonElement id, String folder) {
        // The namespace is dropped, so "oceania:hut_village" with folder "structure" gives
        // "structure/hut_village.json".
        return folder + "/" + Identifier.parse(id.getAsString()).getPath() + ".json";
    }

    private static List<Path> files(Path dir) throws Exception {
        try (Stream<Path> walk = Files.walk(dir)) {
            // Sorting gives a fixed order across platforms, and try-with-resources closes the
            // directory stream.
            return walk.filter(p -> p.toString().endsWith(".json")).sorted().toList();
        }
    }

    private static JsonElement read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file));
    }
}
