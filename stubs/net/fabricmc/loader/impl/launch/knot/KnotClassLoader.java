// Stand-in for Fabric Loader's KnotClassLoader (Fabric Loader is not served here): defines the stand-in's and the mod's
// classes through sponge-mixin's transformer, with the mixin configs that fabric.mod.json lists for the side.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class KnotClassLoader extends ClassLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    // The loader and the mixin service are shared with sponge-mixin, so the parent defines them.
    private static final List<String> SHARED = List.of(KnotClassLoader.class.getName(),
            MixinServiceKnot.class.getName(), MixinGlobalPropertyService.class.getName());
    private static final List<JsonObject> MODS = new ArrayList<>();
    private static KnotClassLoader instance;
    private IMixinTransformer transformer;

    static {
        registerAsParallelCapable();
    }

    private KnotClassLoader(ClassLoader parent) {
        super("knot", parent);
    }

    static KnotClassLoader instance() {
        return instance;
    }

    /** The loader for the side ("client" or "server"), set up with its mixin configs on the first call. */
    public static synchronized ClassLoader get(String side) {
        if (instance != null) {
            return instance;
        }
        instance = new KnotClassLoader(KnotClassLoader.class.getClassLoader());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.valueOf(side.toUpperCase()));
        try {
            // Mods come only from fabric.mod.json files on the class path, while Fabric Loader
            // also scans the mods folder and adds built-in mods such as minecraft and java.
            for (URL url : Collections.list(instance.getResources("fabric.mod.json"))) {
                JsonObject mod;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mod = JsonParser.parseReader(reader).getAsJsonObject();
                }
                // Fields such as depends and jars are never read, so no dependency check or nested
                // jar loading happens, unlike Fabric Loader.
                MODS.add(mod);
                if (!mod.has("mixins")) {
                    continue;
                }
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
                    String config = object != null ? object.get("config").getAsString() : entry.getAsString();
                    if (object == null || !object.has("environment")
                            || object.get("environment").getAsString().equals("*")
                            || object.get("environment").getAsString().equalsIgnoreCase(side)) {
                        Mixins.addConfiguration(config);
                        LOGGER.info("Mixin config {} of {} applied by sponge-mixin", config, mod.get("id").getAsString());
                    }
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read fabric.mod.json", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to start the mixin environment", e);
        }
        instance.transformer = MixinServiceKnot.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        return instance;
    }

    /** The fabric.mod.json of each mod on the class path, read when the loader was set up. */
    public static List<JsonObject> mods() {
        return MODS;
    }

    /** Starts {@code mainClass}'s static {@code start(String[])} as defined by the loader for the side. */
    public static void launch(String side, String mainClass, String[] args) throws Throwable {
        ClassLoader loader = get(side);
        Thread.currentThread().setContextClassLoader(loader);
        Method start = Class.forName(mainClass, true, loader).getDeclaredMethod("start", String[].class);
        start.setAccessible(true);
        try {
            start.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                // The class-path directories hold the stand-in, the mod and its tests; the jars are the libraries.
                URL url = SHARED.stream().anyMatch(name::startsWith) ? null
                        : getParent().getResource(name.replace('.', '/') + ".class");
                // Anything in a jar comes unchanged from the parent, whereas Fabric Loader's Knot
                // also defines the game and mod jars itself and applies mixins to them.
                if (url == null || !url.getProtocol().equals("file")) {
                    return super.loadClass(name, resolve);
                }
                byte[] bytes;
                try (InputStream in = url.openStream()) {
                    bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = transformer.transformClassBytes(name, name, null);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }
}
