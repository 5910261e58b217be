// Stand-in for Minecraft's DedicatedServerProperties (Minecraft is not served here): server.properties.
package net.minecraft.server.dedicated;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DedicatedServerProperties {
    static final String FLAT_OCEAN = "{\"layers\":[{\"block\":\"minecraft:bedrock\",\"height\":1},"
            + "{\"block\":\"minecraft:stone\",\"height\":104},{\"block\":\"minecraft:water\",\"height\":22}],"
            + "\"biome\":\"minecraft:ocean\"}";

    public final long levelSeed;
    public final String levelType;
    public final List<BlockState> layers = new ArrayList<>();
    public final Identifier biome;

    private DedicatedServerProperties(Properties properties) {
        String seed = properties.getProperty("level-seed", "").trim();
        this.levelSeed = seed.isEmpty() ? new Random().nextLong() : parseSeed(seed);
        // Defaults to flat here; Minecraft's default level type is minecraft:normal.
        this.levelType = properties.getProperty("level-type", "minecraft:flat").trim();
        String settings = properties.getProperty("generator-settings", "").trim();
        JsonObject json = JsonParser.parseString(settings.isEmpty() || settings.equals("{}") ? FLAT_OCEAN : settings)
                .getAsJsonObject();
        JsonArray layerList = json.has("layers") ? json.getAsJsonArray("layers")
                : JsonParser.parseString(FLAT_OCEAN).getAsJsonObject().getAsJsonArray("layers");
        for (JsonElement element : layerList) {
            JsonObject layer = element.getAsJsonObject();
            Identifier id = Identifier.parse(layer.get("block").getAsString());
            Block block = BuiltInRegistries.BLOCK.getOptional(id)
                    .orElseThrow(() -> new IllegalArgumentException("Unknown block in generator-settings: " + id));
            int height = layer.has("height") ? layer.get("height").getAsInt() : 1;
            for (int i = 0; i < height; i++) {
                layers.add(block.defaultBlockState());
            }
        }
        this.biome = Identifier.parse(json.has("biome") ? json.get("biome").getAsString() : "minecraft:plains");
    }

    private static long parseSeed(String seed) {
        try {
            return Long.parseLong(seed);
        } catch (NumberFormatException e) {
            return seed.hashCode();
        }
    }

    public boolean isFlat() {
        return levelType.equals("flat") || levelType.equals("minecraft:flat");
    }

    public static DedicatedServerProperties fromFile(Path path) {
        Properties properties = new Properties();
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    properties.load(reader);
                }
            } else {
                // A missing file gets just these three keys, with a flat ocean preset; Minecraft
                // writes out every known property with its defaults.
                properties.setProperty("level-seed", "");
                properties.setProperty("level-type", "minecraft:flat");
                properties.setProperty("generator-settings", FLAT_OCEAN);
                try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    properties.store(writer, "Minecraft server properties");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to load properties from file: " + path, e);
        }
        return new DedicatedServerProperties(properties);
    }
}
