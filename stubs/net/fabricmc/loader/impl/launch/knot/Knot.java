// Stand-in for Fabric Loader's Knot (Fabric Loader is not served here): lists the mods, calls entrypoints.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Knot {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    private static final ClassLoader LOADER = Knot.class.getClassLoader();
    private static final List<JsonObject> MODS = new ArrayList<>();

    private Knot() {
    }

    public static synchronized void init() {
        if (!MODS.isEmpty()) {
            return;
        }
        MODS.addAll(KnotClassLoader.mods());
        List<String> names = new ArrayList<>();
        for (JsonObject mod : MODS) {
            names.add(mod.get("id").getAsString() + " " + mod.get("version").getAsString());
        }
        LOGGER.info("Loading {} mod{}: {}", MODS.size(), MODS.size() == 1 ? "" : "s", String.join(", ", names));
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
                // A value is taken as a plain class name only, while Fabric Loader also accepts
                // Class::member references.
                String value = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString()
                        : entry.getAsString();
                try {
                    invoker.accept(mod.get("id").getAsString(), Class.forName(value, true, LOADER).asSubclass(type)
                            .getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // The first failure ends the stage here, while Fabric Loader runs the
                    // remaining entrypoints and throws the gathered errors afterwards.
                    throw new RuntimeException("Could not execute entrypoint stage '" + name
                            + "' due to errors, provided by '" + mod.get("id").getAsString() + "'", e);
                }
            }
        }
    }
}
