// Stand-in for Fabric Loader's Knot (Fabric Loader is not served here): reads fabric.mod.json, calls entrypoints.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.fabricmc.api.EnvType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Knot {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    private static final ClassLoader LOADER = Knot.class.getClassLoader();
    private static final List<JsonObject> MODS = new ArrayList<>();

    private Knot() {
    }

    public static synchronized void init(EnvType env) {
        if (!MODS.isEmpty()) {
            return;
        }
        try {
            for (URL url : Collections.list(LOADER.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    MODS.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read fabric.mod.json", e);
        }
        List<String> names = new ArrayList<>();
        for (JsonObject mod : MODS) {
            names.add(mod.get("id").getAsString() + " " + mod.get("version").getAsString());
        }
        LOGGER.info("Loading {} mod{}: {}", MODS.size(), MODS.size() == 1 ? "" : "s", String.join(", ", names));
        for (JsonObject mod : MODS) {
            if (mod.has("mixins")) {
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString()
                            : entry.getAsString();
                    String side = entry.isJsonObject() && entry.getAsJsonObject().has("environment")
                            ? entry.getAsJsonObject().get("environment").getAsString() : "*";
                    if (side.equals("*") || side.equalsIgnoreCase(env.name())) {
                        checkMixinConfig(config, env);
                    }
                }
            }
        }
    }

    private static void checkMixinConfig(String name, EnvType env) {
        JsonObject config;
        try (InputStream in = LOADER.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("Mixin config " + name + " does not exist");
            }
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read mixin config " + name, e);
        }
        boolean required = !config.has("required") || config.get("required").getAsBoolean();
        String pkg = config.get("package").getAsString();
        int count = 0;
        for (String list : new String[] {"mixins", env == EnvType.CLIENT ? "client" : "server"}) {
            if (!config.has(list)) {
                continue;
            }
            for (JsonElement mixin : config.getAsJsonArray(list)) {
                String className = pkg + "." + mixin.getAsString();
                if (LOADER.getResource(className.replace('.', '/') + ".class") == null) {
                    if (required) {
                        throw new IllegalStateException("The specified mixin '" + className + "' was not found");
                    }
                    LOGGER.warn("The specified mixin '{}' was not found", className);
                }
                count++;
            }
        }
        LOGGER.info("Mixin config {}: {} mixins listed (the stand-in does not apply mixins)", name, count);
    }

    public static <T> void invoke(String name, Class<T> type, Consumer<? super T> invoker) {
        invokeByMod(name, type, (modId, entrypoint) -> invoker.accept(entrypoint));
    }

    public static <T> void invokeByMod(String name, Class<T> type, BiConsumer<String, ? super T> invoker) {
        for (JsonObject mod : MODS) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(name)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(name)) {
                String value = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString()
                        : entry.getAsString();
                try {
                    invoker.accept(mod.get("id").getAsString(), Class.forName(value, true, LOADER).asSubclass(type)
                            .getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException | RuntimeException e) {
                    throw new RuntimeException("Could not execute entrypoint stage '" + name
                            + "' due to errors, provided by '" + mod.get("id").getAsString() + "'", e);
                }
            }
        }
    }
}
